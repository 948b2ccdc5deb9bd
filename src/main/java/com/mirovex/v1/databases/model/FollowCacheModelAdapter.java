/*
 * Tells DBFlow how FollowCacheModel maps to its SQLite table: the four column properties, the SQL
 * to create the table and to insert, update and delete rows, and how fields are bound into those
 * statements or read back from a cursor. Each bind method must stay in step with its SQL string,
 * one value per placeholder position, with _id first whenever it is included. Rows are identified
 * by the auto-increment _id, which the saver reads through getAutoIncrementingId and writes back
 * through updateAutoIncrement. Inserts and updates both resolve conflicts with REPLACE.
 */
package com.mirovex.v1.databases.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps {@link FollowCacheModel} to the `FollowCacheModel` table: columns, statements and SQL.
 */
public final class FollowCacheModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<FollowCacheModel> {

    /**
     * The names must match the columns in the CREATE TABLE statement in getCreationQuery(), since
     * conditions built from them are compared against that table.
     */
    public static final Property<Integer> ID = new Property<>(FollowCacheModel.class, "_id");

    public static final Property<String> UID = new Property<>(FollowCacheModel.class, "uid");

    public static final Property<Integer> CACHE_TYPE = new Property<>(FollowCacheModel.class, "cacheType");

    public static final Property<String> CACHE_DATA = new Property<>(FollowCacheModel.class, "cacheData");

    /**
     * Columns are listed in table order, _id first, the same order getCompiledStatementQuery uses.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,UID,CACHE_TYPE,CACHE_DATA};

    @Override
    public final Class<FollowCacheModel> getModelClass() {
        return FollowCacheModel.class;
    }

    @Override
    public final String getTableName() {
        return "`FollowCacheModel`";
    }

    // creates an empty model
    @Override
    public final FollowCacheModel newInstance() {
        return new FollowCacheModel();
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        // REPLACE agrees with the OR REPLACE in the insert and update SQL below. Since _id is the
        // only key, a conflict can only come from a statement that carries an existing _id.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    // column property by quoted column name
    @SuppressWarnings("unchecked")
    @Override
    public final Property getProperty(String columnName) {
        Property conditionBuilder;
        // The input is quoted before matching, so uid and `uid` reach the same case. Any other
        // name, including a column of another table, throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`_id`":
                conditionBuilder = ID;
                break;
            case "`uid`":
                conditionBuilder = UID;
                break;
            case "`cacheType`":
                conditionBuilder = CACHE_TYPE;
                break;
            case "`cacheData`":
                conditionBuilder = CACHE_DATA;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return conditionBuilder;
    }

    // stores the generated row id
    @Override
    public final void updateAutoIncrement(FollowCacheModel followDataModel, Number id) {
        // The saver passes the new id as a Number, and intValue narrows it to fit the int rowId.
        followDataModel.setRowId(id.intValue());
    }

    // returns the row id
    @Override
    public final Number getAutoIncrementingId(FollowCacheModel followDataModel) {
        return followDataModel.getRowId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final ModelSaver<FollowCacheModel> createSingleModelSaver() {
        // This saver checks whether the model already has an id above 0 to decide between the
        // statement with _id and the one without. A fresh model with rowId 0 therefore gets its id
        // from SQLite.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    // values without the _id column
    @Override
    public final void bindToInsertValues(ContentValues contentValues, FollowCacheModel followDataModel) {
        contentValues.put("`uid`", followDataModel.getUid());
        contentValues.put("`cacheType`", followDataModel.getCacheType());
        contentValues.put("`cacheData`", followDataModel.getCacheData());
    }

    // values including the _id column
    @Override
    public final void bindToContentValues(ContentValues contentValues, FollowCacheModel followDataModel) {
        // _id is put ahead of the other three values. All keys use the same backtick-quoted
        // spelling as the SQL strings.
        contentValues.put("`_id`", followDataModel.getRowId());
        bindToInsertValues(contentValues, followDataModel);
    }

    // binds the non-id columns after the given offset
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, FollowCacheModel followDataModel, int start) {
        // Bind positions are 1-based and offset by start. With start 0 the three columns bind to 1,
        // 2 and 3 for getInsertStatementQuery(). With start 1 they bind to 2, 3 and 4, after _id at
        // 1, for getCompiledStatementQuery().
        databaseStatement.bindStringOrNull(start + 1, followDataModel.getUid());
        databaseStatement.bindLong(start + 2, followDataModel.getCacheType());
        databaseStatement.bindStringOrNull(start + 3, followDataModel.getCacheData());
    }

    // binds the insert statement including _id
    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, FollowCacheModel followDataModel) {
        databaseStatement.bindLong(1, followDataModel.getRowId());
        // Offset 1 moves uid, cacheType and cacheData to positions 2 to 4, after _id at 1, as
        // getCompiledStatementQuery lists them.
        bindToInsertStatement(databaseStatement, followDataModel, 1);
    }

    // binds the update statement, the last argument being the WHERE _id
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FollowCacheModel followDataModel) {
        // Positions 1 to 4 fill the SET list of getUpdateStatementQuery and position 5 fills WHERE
        // _id. Both take the same rowId, so an update never changes the row's _id. For example,
        // rowId 3 binds 3 at positions 1 and 5.
        databaseStatement.bindLong(1, followDataModel.getRowId());
        databaseStatement.bindStringOrNull(2, followDataModel.getUid());
        databaseStatement.bindLong(3, followDataModel.getCacheType());
        databaseStatement.bindStringOrNull(4, followDataModel.getCacheData());
        databaseStatement.bindLong(5, followDataModel.getRowId());
    }

    // binds the delete statement
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FollowCacheModel followDataModel) {
        // The single placeholder is the _id in getDeleteStatementQuery, so only the row with this
        // model's id is removed.
        databaseStatement.bindLong( 1, followDataModel.getRowId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `FollowCacheModel`(`uid`,`cacheType`,`cacheData`) VALUES (?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `FollowCacheModel`(`_id`,`uid`,`cacheType`,`cacheData`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `FollowCacheModel` SET `_id`=?,`uid`=?,`cacheType`=?,`cacheData`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FollowCacheModel` WHERE `_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Only _id is constrained, while uid and cacheType are plain columns. Several rows may
        // therefore share a uid and type, and INSERT OR REPLACE never merges them.
        return "CREATE TABLE IF NOT EXISTS `FollowCacheModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `cacheType` INTEGER, `cacheData` TEXT)";
    }

    // fills the model from the cursor
    @Override
    public final void loadFromCursor(FlowCursor cursor, FollowCacheModel followDataModel) {
        // Columns are read by name, so their position in the query does not matter. A null column
        // gives the cursor's default instead: 0 for the int columns and null for the text ones.
        followDataModel.setRowId(cursor.getIntOrDefault("_id"));
        followDataModel.setUid(cursor.getStringOrDefault("uid"));
        followDataModel.setCacheType(cursor.getIntOrDefault("cacheType"));
        followDataModel.setCacheData(cursor.getStringOrDefault("cacheData"));
    }

    // whether a row with this model's _id exists
    @Override
    public final boolean exists(FollowCacheModel followDataModel, DatabaseWrapper wrapper) {
        // A rowId of 0 or below gives false without running a query. Otherwise a count over the
        // primary key clause decides.
        return followDataModel.getRowId() > 0 && SQLite.selectCountOf()
                .from(FollowCacheModel.class)
                .where(getPrimaryConditionClause(followDataModel))
                .hasData(wrapper);
    }

    // WHERE clause on the primary key
    @Override
    public final OperatorGroup getPrimaryConditionClause(FollowCacheModel followDataModel) {
        OperatorGroup conditionClause = OperatorGroup.clause();
        // The primary key is _id alone, so one equality condition identifies the row.
        conditionClause.and(ID.eq(followDataModel.getRowId()));
        return conditionClause;
    }

    public FollowCacheModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        // Passes the database definition that owns this table on to ModelAdapter.
        super(databaseDefinition);
    }
}
