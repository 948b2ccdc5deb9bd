/*
 * Maps PendingStatRecord objects to rows of the StatisticsDeliverModel table through DBFlow,
 * storing an auto-assigned integer _id, a data text and an integer type. Property constants name
 * the columns for queries. The typed bind methods fill ContentValues or the numbered placeholders
 * of the fixed SQL strings, and loadFromCursor reads a row back into a record. The untyped
 * overrides cast and forward to the typed methods, so an object of another class fails with
 * ClassCastException. ContentValues carry _id only once the record has a positive id.
 */
package com.mirovex.v1.databases.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class StatisticsDeliverModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter { 
    public static final Property<Integer> id = new Property<>(PendingStatRecord.class, "_id");

    public static final Property<String> data = new Property<>(PendingStatRecord.class, "data");

    public static final Property<Integer> type = new Property<>(PendingStatRecord.class, "type");

    /**
     * The order _id, data, type mirrors the columns of getCompiledStatementQuery.
     */
    public static final IProperty[] allColumns = new IProperty[]{id, data, type};

    // Untyped overrides of the base adapter, forwarding to the typed methods below.
    @Override
    public void bindToContentValues(ContentValues values, Object o) {
        bindToContentValues(values, (PendingStatRecord) o);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object o) {
        bindToStatement(statement, (PendingStatRecord) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int i) {
        // The caller's offset i shifts both placeholders; with i = 0, data takes 1 and type takes
        // 2, the two placeholders of getInsertStatementQuery.
        bindToStatementAt(statement, (PendingStatRecord) o, i);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (PendingStatRecord) o);
    }

    @Override
    public void updateAutoIncrement(Object o, Number number) {
        // Stores the key the database assigned into the record, narrowed to int by setId.
        setId((PendingStatRecord) o, number);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper database) {
        return exists((PendingStatRecord) o, database);
    }

    @Override
    public Number getAutoIncrementingId(Object o) {
        return getId((PendingStatRecord) o);
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object o) {
        return primaryKeyCondition((PendingStatRecord) o);
    }

    @Override
    public void bindToInsertValues(ContentValues values, Object o) {
        bindToInsertValues(values, (PendingStatRecord) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (PendingStatRecord) o);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindToUpdateStatement(statement, (PendingStatRecord) o);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }
 
    public StatisticsDeliverModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition config) {
        super(config);
    }
 
    @Override
    public final Class<PendingStatRecord> getModelClass() {
        return PendingStatRecord.class;
    }
 
    @Override
    public final String getTableName() {
        return "`StatisticsDeliverModel`";
    }
 
    public final PendingStatRecord newModel() {
        return new PendingStatRecord();
    }
 
    @Override
    public final ConflictAction getInsertOnConflictAction() {
        // Matches the OR REPLACE in the query strings: a record saved with an _id already in the
        // table overwrites that row instead of failing.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final Property getProperty(String str) {
        // A bare name and a backtick-quoted name both match after quoteIfNeeded; anything else
        // throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`_id`":
                return id;
            case "`data`":
                return data;
            case "`type`":
                return type;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void setId(PendingStatRecord PendingStatRecord, Number number) {
        // intValue keeps only the low 32 bits of a row id beyond int range.
        PendingStatRecord.setId(number.intValue());
    }
 
    public final Number getId(PendingStatRecord PendingStatRecord) {
        return PendingStatRecord.getId();
    }
 
    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final ModelSaver<PendingStatRecord> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumns;
    }

    public final void bindToInsertValues(ContentValues contentValues, PendingStatRecord PendingStatRecord) {
        contentValues.put("`data`", PendingStatRecord.getData());
        // type is boxed as Integer and stored in the INTEGER column; a null data string is stored
        // as NULL.
        contentValues.put("`type`", Integer.valueOf(PendingStatRecord.getType()));
    }

    public final void bindToContentValues(ContentValues contentValues, PendingStatRecord PendingStatRecord) {
        // A record with id 0 or less leaves _id out, so a row inserted from these values gets its
        // key from SQLite; a positive id is written as an explicit key.
        if (PendingStatRecord.getId() > 0) {
            contentValues.put("`_id`", Integer.valueOf(PendingStatRecord.getId()));
        }
        bindToInsertValues(contentValues, PendingStatRecord);
    }
 
    public final void bindToStatementAt(DatabaseStatement statement, PendingStatRecord PendingStatRecord, int i) {
        statement.bindStringOrNull(1 + i, PendingStatRecord.getData());
        // type is an int widened to long for bindLong, so any int value round-trips unchanged.
        statement.bindLong(2 + i, PendingStatRecord.getType());
    }

 
    public final void bindToStatement(DatabaseStatement statement, PendingStatRecord PendingStatRecord) {
        statement.bindLong(1, PendingStatRecord.getId());
        // With offset 1, data moves to placeholder 2 and type to 3, after _id on 1, matching the
        // three placeholders of getCompiledStatementQuery.
        bindToStatementAt(statement, PendingStatRecord, 1);
    }

    // The id is bound twice: once for SET and once for the WHERE clause.
    public final void bindToUpdateStatement(DatabaseStatement statement, PendingStatRecord PendingStatRecord) {
        statement.bindLong(1, PendingStatRecord.getId());
        statement.bindStringOrNull(2, PendingStatRecord.getData());
        // Order follows getUpdateStatementQuery: _id, data and type fill the SET list at 1 to 3,
        // then the WHERE _id takes 4.
        statement.bindLong(3, PendingStatRecord.getType());
        statement.bindLong(4, PendingStatRecord.getId());
    }
 
    public final void bindToDeleteStatement(DatabaseStatement statement, PendingStatRecord PendingStatRecord) {
        statement.bindLong(1, PendingStatRecord.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`data`,`type`) VALUES (?,?)";
    }
 
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`_id`,`data`,`type`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `StatisticsDeliverModel` SET `_id`=?,`data`=?,`type`=? WHERE `_id`=?";
    }
 
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `StatisticsDeliverModel` WHERE `_id`=?";
    }
 
    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; data and type have no
        // constraints, so duplicates and NULLs are accepted.
        return "CREATE TABLE IF NOT EXISTS `StatisticsDeliverModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT, `type` INTEGER)";
    }
 
    public final void loadFromCursor(FlowCursor cursor, PendingStatRecord PendingStatRecord) {
        // A NULL or missing column falls back to the FlowCursor default: 0 for _id and type, null
        // for data.
        PendingStatRecord.setId(cursor.getIntOrDefault("_id"));
        PendingStatRecord.setData(cursor.getStringOrDefault("data"));
        PendingStatRecord.setType(cursor.getIntOrDefault("type"));
    }
 
    public final boolean exists(PendingStatRecord PendingStatRecord, DatabaseWrapper database) {
        // Ids of 0 or below are treated as not stored and skip the count query; a positive id is
        // looked up by its _id condition.
        return PendingStatRecord.getId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(PendingStatRecord.class)
                .where(primaryKeyCondition(PendingStatRecord)).hasData(database);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup primaryKeyCondition(PendingStatRecord PendingStatRecord) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup i = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        // One condition, _id equal to the record's id; exists and getPrimaryConditionClause both
        // build on it.
        i.and(id.eq(Integer.valueOf(PendingStatRecord.getId())));
        return i;
    }
}
