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
public final class FollowCacheModelAdapter extends com.raizlabs.android.dbflow.structure.g_2<FollowCacheModel> {

    /**
     * The names must match the columns in the CREATE TABLE statement in m(), since conditions
     * built from them are compared against that table.
     */
    public static final Property<Integer> ID = new Property<>(FollowCacheModel.class, "_id");

    public static final Property<String> UID = new Property<>(FollowCacheModel.class, "uid");

    public static final Property<Integer> CACHE_TYPE = new Property<>(FollowCacheModel.class, "cacheType");

    public static final Property<String> CACHE_DATA = new Property<>(FollowCacheModel.class, "cacheData");

    /**
     * Kept in the same order as the columns in the table definition.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,UID,CACHE_TYPE,CACHE_DATA};

    @Override
    public final Class<FollowCacheModel> a() {
        return FollowCacheModel.class;
    }

    @Override
    public final String b() {
        return "`FollowCacheModel`";
    }

    // creates an empty model
    @Override
    public final FollowCacheModel n() {
        return new FollowCacheModel();
    }

    /**
     * Both insert and update replace a conflicting row, which matches the OR REPLACE in the SQL
     * strings below.
     */
    @Override
    public final ConflictAction d() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction e() {
        return ConflictAction.REPLACE;
    }

    // column property by quoted column name
    @SuppressWarnings("unchecked")
    @Override
    public final Property a(String columnName) {
        Property conditionBuilder;
        // The cases use the backtick-quoted column names. Any other name throws
        // IllegalArgumentException instead of returning null.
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
    public final void a(FollowCacheModel followDataModel, Number id) {
        // The generated id is narrowed to int to fit rowId.
        followDataModel.setRowId(id.intValue());
    }

    // returns the row id
    @Override
    public final Number a_(FollowCacheModel followDataModel) {
        return followDataModel.getRowId();
    }

    @Override
    public final String f() {
        return "_id";
    }

    @Override
    public final ModelSaver<FollowCacheModel> g() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] h() {
        return ALL_COLUMN_PROPERTIES;
    }

    // values without the _id column
    @Override
    public final void b(ContentValues contentValues, FollowCacheModel followDataModel) {
        contentValues.put("`uid`", followDataModel.getUid());
        contentValues.put("`cacheType`", followDataModel.getCacheType());
        contentValues.put("`cacheData`", followDataModel.getCacheData());
    }

    // values including the _id column
    @Override
    public final void a(ContentValues contentValues, FollowCacheModel followDataModel) {
        contentValues.put("`_id`", followDataModel.getRowId());
        b(contentValues, followDataModel);
    }

    // binds the non-id columns after the given offset
    @Override
    public final void a(DatabaseStatement databaseStatement, FollowCacheModel followDataModel, int start) {
        // Bind positions are 1-based and offset by start. With start 0 the three columns bind to
        // 1, 2 and 3 for i(). With start 1 they bind to 2, 3 and 4, after _id at 1, for j().
        databaseStatement.bindStringOrNull(start + 1, followDataModel.getUid());
        databaseStatement.bindLong(start + 2, followDataModel.getCacheType());
        databaseStatement.bindStringOrNull(start + 3, followDataModel.getCacheData());
    }

    // binds the insert statement including _id
    @Override
    public final void a(DatabaseStatement databaseStatement, FollowCacheModel followDataModel) {
        databaseStatement.bindLong(1, followDataModel.getRowId());
        a(databaseStatement, followDataModel, 1);
    }

    // binds the update statement, the last argument being the WHERE _id
    @Override
    public final void c(DatabaseStatement databaseStatement, FollowCacheModel followDataModel) {
        // The statement has five arguments. The first four fill SET and the fifth is the WHERE
        // _id. Both _id values come from rowId, so the row keeps its id.
        databaseStatement.bindLong(1, followDataModel.getRowId());
        databaseStatement.bindStringOrNull(2, followDataModel.getUid());
        databaseStatement.bindLong(3, followDataModel.getCacheType());
        databaseStatement.bindStringOrNull(4, followDataModel.getCacheData());
        databaseStatement.bindLong(5, followDataModel.getRowId());
    }

    // binds the delete statement
    @Override
    public final void b(DatabaseStatement databaseStatement, FollowCacheModel followDataModel) {
        databaseStatement.bindLong( 1, followDataModel.getRowId());
    }

    @Override
    public final String i() {
        // _id is left out so that SQLite assigns it through AUTOINCREMENT.
        return "INSERT OR REPLACE INTO `FollowCacheModel`(`uid`,`cacheType`,`cacheData`) VALUES (?,?,?)";
    }

    @Override
    public final String j() {
        return "INSERT OR REPLACE INTO `FollowCacheModel`(`_id`,`uid`,`cacheType`,`cacheData`) VALUES (?,?,?,?)";
    }

    @Override
    public final String k() {
        return "UPDATE OR REPLACE `FollowCacheModel` SET `_id`=?,`uid`=?,`cacheType`=?,`cacheData`=? WHERE `_id`=?";
    }

    @Override
    public final String l() {
        return "DELETE FROM `FollowCacheModel` WHERE `_id`=?";
    }

    @Override
    public final String m() {
        // The only unique column is _id. A second row with the same uid and cacheType is not
        // rejected here; replaceCache keeps such rows apart by deleting first.
        return "CREATE TABLE IF NOT EXISTS `FollowCacheModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `cacheType` INTEGER, `cacheData` TEXT)";
    }

    // fills the model from the cursor
    @Override
    public final void a(FlowCursor cursor, FollowCacheModel followDataModel) {
        followDataModel.setRowId(cursor.getIntOrDefault("_id"));
        followDataModel.setUid(cursor.getStringOrDefault("uid"));
        followDataModel.setCacheType(cursor.getIntOrDefault("cacheType"));
        followDataModel.setCacheData(cursor.getStringOrDefault("cacheData"));
    }

    // whether a row with this model's _id exists
    @Override
    public final boolean a(FollowCacheModel followDataModel, DatabaseWrapper wrapper) {
        // A rowId of 0 or less means the model was never saved. The lookup is then skipped and the
        // result is false.
        return followDataModel.getRowId() > 0 && SQLite.selectCountOf()
                .from(FollowCacheModel.class)
                .where(b(followDataModel))
                .hasData(wrapper);
    }

    // WHERE clause on the primary key
    @Override
    public final OperatorGroup b(FollowCacheModel followDataModel) {
        OperatorGroup conditionClause = OperatorGroup.clause();
        // Matches on _id alone. Both the exists check and row identity rely on this condition.
        conditionClause.and(ID.eq(followDataModel.getRowId()));
        return conditionClause;
    }

    public FollowCacheModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
