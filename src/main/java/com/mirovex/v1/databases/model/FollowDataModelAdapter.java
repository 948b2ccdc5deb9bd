/*
 * Tells DBFlow how FollowDataModel is stored: the five column properties, the SQL to create the
 * table and to insert, update and delete rows, and how fields go into statements and ContentValues
 * and come back from a cursor. Each bind method follows the placeholder order of its SQL string,
 * with _id first whenever it appears. The auto-increment _id is the only key. The saver reads it
 * through getAutoIncrementingId and stores the value SQLite assigns through updateAutoIncrement.
 * FollowDataModel builds its queries with the CATE_ID, USER_ID and CACHE_INDEX properties declared
 * here.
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
 * Maps {@link FollowDataModel} to the `FollowDataModel` table: columns, statements and SQL.
 */
public final class FollowDataModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<FollowDataModel> {

    /**
     * The names must match the columns in the CREATE TABLE statement in getCreationQuery(), since
     * conditions built from them are compared against that table.
     */
    public static final Property<Integer> ID = new Property<>(FollowDataModel.class, "_id");

    public static final Property<String> CATE_ID = new Property<>(FollowDataModel.class, "cateId");

    public static final Property<String> CATE_DATA = new Property<>(FollowDataModel.class, "cateData");

    public static final Property<Integer> CACHE_INDEX = new Property<>(FollowDataModel.class, "cacheIndex");

    public static final Property<String> USER_ID = new Property<>(FollowDataModel.class, "userId");

    /**
     * The column order, _id followed by cateId, cateData, cacheIndex and userId, matches the
     * compiled insert statement and the creation query.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,CATE_ID,CATE_DATA,CACHE_INDEX,USER_ID};

    @Override
    public final Class<FollowDataModel> getModelClass() {
        return FollowDataModel.class;
    }

    @Override
    public final String getTableName() {
        return "`FollowDataModel`";
    }

    // creates an empty model
    @Override
    public final FollowDataModel newInstance() {
        return new FollowDataModel();
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        // REPLACE agrees with the OR REPLACE in the insert and update SQL. With only _id
        // constrained, a conflict can only be a second row with the same _id, which then replaces
        // the first.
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
        // The name is quoted before matching, so cateId and `cateId` give the same property. An
        // unknown name throws IllegalArgumentException rather than returning null.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`_id`":
                conditionBuilder = ID;
                break;
            case "`cateId`":
                conditionBuilder = CATE_ID;
                break;
            case "`cateData`":
                conditionBuilder = CATE_DATA;
                break;
            case "`cacheIndex`":
                conditionBuilder = CACHE_INDEX;
                break;
            case "`userId`":
                conditionBuilder = USER_ID;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return conditionBuilder;
    }

    // stores the generated row id
    @Override
    public final void updateAutoIncrement(FollowDataModel followDataModel, Number id) {
        // intValue narrows the Number the saver passes in to fit the int rowId.
        followDataModel.setRowId(id.intValue());
    }

    // returns the row id
    @Override
    public final Number getAutoIncrementingId(FollowDataModel followDataModel) {
        return followDataModel.getRowId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final ModelSaver<FollowDataModel> createSingleModelSaver() {
        // This saver uses getAutoIncrementingId to decide, model by model, whether to bind _id. A
        // rowId of 0 leaves _id to SQLite, and the new value comes back through
        // updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    // values without the _id column
    @Override
    public final void bindToInsertValues(ContentValues contentValues, FollowDataModel followDataModel) {
        contentValues.put("`cateId`", followDataModel.getCateId());
        contentValues.put("`cateData`", followDataModel.getCateData());
        // cacheIndex goes into the INTEGER column and the other three values into TEXT columns, as
        // getCreationQuery declares them.
        contentValues.put("`cacheIndex`", followDataModel.getCacheIndex());
        contentValues.put("`userId`", followDataModel.getUserId());
    }

    // values including the _id column
    @Override
    public final void bindToContentValues(ContentValues contentValues, FollowDataModel followDataModel) {
        // Putting _id first and then delegating keeps the four data columns in a single place.
        contentValues.put("`_id`", followDataModel.getRowId());
        bindToInsertValues(contentValues, followDataModel);
    }

    // binds the non-id columns after the given offset
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, FollowDataModel followDataModel, int start) {
        // Bind positions are 1-based and offset by start. With start 0 the four columns bind to 1
        // through 4 for getInsertStatementQuery(). With start 1 they bind to 2 through 5, after _id
        // at 1, for getCompiledStatementQuery().
        databaseStatement.bindStringOrNull(start + 1, followDataModel.getCateId());
        databaseStatement.bindStringOrNull(start + 2, followDataModel.getCateData());
        // cacheIndex uses bindLong because its column is INTEGER. The text fields use
        // bindStringOrNull so that a null field becomes SQL NULL.
        databaseStatement.bindLong(start + 3, followDataModel.getCacheIndex());
        databaseStatement.bindStringOrNull(start + 4, followDataModel.getUserId());
    }

    // binds the insert statement including _id
    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, FollowDataModel followDataModel) {
        databaseStatement.bindLong(1, followDataModel.getRowId());
        // Offset 1 moves the four data columns to positions 2 to 5, right after _id at 1, matching
        // getCompiledStatementQuery.
        bindToInsertStatement(databaseStatement, followDataModel, 1);
    }

    // binds the update statement, the last argument being the WHERE _id
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FollowDataModel followDataModel) {
        // Positions 1 to 5 are the SET values of getUpdateStatementQuery and position 6 is the
        // WHERE _id. Binding the same rowId in both places keeps _id unchanged. For example, rowId
        // 7 binds 7 at positions 1 and 6.
        databaseStatement.bindLong(1, followDataModel.getRowId());
        databaseStatement.bindStringOrNull(2, followDataModel.getCateId());
        databaseStatement.bindStringOrNull(3, followDataModel.getCateData());
        databaseStatement.bindLong(4, followDataModel.getCacheIndex());
        databaseStatement.bindStringOrNull(5, followDataModel.getUserId());
        databaseStatement.bindLong(6, followDataModel.getRowId());
    }

    // binds the delete statement
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FollowDataModel followDataModel) {
        // Binds the sole placeholder of getDeleteStatementQuery to this model's _id.
        databaseStatement.bindLong( 1, followDataModel.getRowId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `FollowDataModel`(`cateId`,`cateData`,`cacheIndex`,`userId`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `FollowDataModel`(`_id`,`cateId`,`cateData`,`cacheIndex`,`userId`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `FollowDataModel` SET `_id`=?,`cateId`=?,`cateData`=?,`cacheIndex`=?,`userId`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FollowDataModel` WHERE `_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Only _id carries a constraint, so rows with the same cateId and userId can exist side by
        // side. FollowDataModel tells them apart by cacheIndex.
        return "CREATE TABLE IF NOT EXISTS `FollowDataModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cateId` TEXT, `cateData` TEXT, `cacheIndex` INTEGER, `userId` TEXT)";
    }

    // fills the model from the cursor
    @Override
    public final void loadFromCursor(FlowCursor cursor, FollowDataModel followDataModel) {
        // Each column is read by name, with a default when the value is null: 0 for the int
        // columns and null for the strings.
        followDataModel.setRowId(cursor.getIntOrDefault("_id"));
        followDataModel.setCateId(cursor.getStringOrDefault("cateId"));
        followDataModel.setCateData(cursor.getStringOrDefault("cateData"));
        followDataModel.setCacheIndex(cursor.getIntOrDefault("cacheIndex"));
        followDataModel.setUserId(cursor.getStringOrDefault("userId"));
    }

    // whether a row with this model's _id exists
    @Override
    public final boolean exists(FollowDataModel followDataModel, DatabaseWrapper wrapper) {
        // A model with rowId 0 counts as absent without touching the database. Otherwise a count
        // query on the primary key clause gives the answer.
        return followDataModel.getRowId() > 0 && SQLite.selectCountOf()
                .from(FollowDataModel.class)
                .where(getPrimaryConditionClause(followDataModel))
                .hasData(wrapper);
    }

    // WHERE clause on the primary key
    @Override
    public final OperatorGroup getPrimaryConditionClause(FollowDataModel followDataModel) {
        OperatorGroup conditionClause = OperatorGroup.clause();
        // _id is the whole primary key, so this one equality condition selects the model's row.
        conditionClause.and(ID.eq(followDataModel.getRowId()));
        return conditionClause;
    }

    public FollowDataModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        // Passes the owning database definition on to ModelAdapter.
        super(databaseDefinition);
    }
}
