/*
 * Maps IdTextModel objects to rows of the SearchModel table through DBFlow, storing an
 * auto-assigned integer _id and a keyWord text column filled from the model's text. The Property
 * constants name the columns for query building and name lookup. The typed bind methods copy model
 * fields into ContentValues or into the numbered placeholders of the fixed SQL strings, and
 * loadFromCursor copies a row back. Each bind method must fill exactly the placeholders of the
 * query it is paired with, so changing a column means editing the bind methods, the queries, the
 * creation SQL and allColumns together.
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

public final class SearchModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter { 
    public static final Property<Integer> id = new Property<>(IdTextModel.class, "_id");

    public static final Property<String> keyWord = new Property<>(IdTextModel.class, "keyWord");

    /**
     * Column order matches the compiled insert query: _id first, then keyWord.
     */
    public static final IProperty[] allColumns = new IProperty[]{id, keyWord};

    // Untyped overrides of the base adapter, forwarding to the typed methods below.
    @Override
    public void bindToContentValues(ContentValues values, Object o) {
        bindToContentValues(values, (IdTextModel) o);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object o) {
        bindToStatement(statement, (IdTextModel) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int i) {
        // The offset i comes from the caller; with i = 0, keyWord lands on placeholder 1, the only
        // one in getInsertStatementQuery.
        bindToStatementAt(statement, (IdTextModel) o, i);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (IdTextModel) o);
    }

    @Override
    public void updateAutoIncrement(Object o, Number number) {
        // Writes the key the database assigned back into the model, narrowed to int by setId.
        setId((IdTextModel) o, number);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper database) {
        return exists((IdTextModel) o, database);
    }

    @Override
    public Number getAutoIncrementingId(Object o) {
        return getId((IdTextModel) o);
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object o) {
        return primaryKeyCondition((IdTextModel) o);
    }

    @Override
    public void bindToInsertValues(ContentValues values, Object o) {
        bindToInsertValues(values, (IdTextModel) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (IdTextModel) o);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindToUpdateStatement(statement, (IdTextModel) o);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }
 
    public SearchModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition config) {
        super(config);
    }
 
    @Override
    public final Class<IdTextModel> getModelClass() {
        return IdTextModel.class;
    }
 
    @Override
    public final String getTableName() {
        return "`SearchModel`";
    }
 
    public final IdTextModel newModel() {
        return new IdTextModel();
    }
 
    @Override
    public final ConflictAction getInsertOnConflictAction() {
        // The OR REPLACE in the statements overrides the table's ON CONFLICT FAIL on keyWord in
        // SQLite, so saving a keyword that already exists deletes the older row and stores the new
        // one instead of failing.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final Property getProperty(String str) {
        // quoteIfNeeded wraps a bare name in backticks, so both "keyWord" and "`keyWord`" match;
        // any other name, including another table's column, throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`_id`":
                return id;
            case "`keyWord`":
                return keyWord;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void setId(IdTextModel IdTextModel, Number number) {
        // intValue keeps only the low 32 bits of a row id beyond int range.
        IdTextModel.setId(number.intValue());
    }
 
    public final Number getId(IdTextModel IdTextModel) {
        return IdTextModel.getId();
    }
 
    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final ModelSaver<IdTextModel> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumns;
    }

    public final void bindToInsertValues(ContentValues contentValues, IdTextModel IdTextModel) {
        // Leaves _id out, so a row inserted from these values alone gets its key from SQLite.
        contentValues.put("`keyWord`", IdTextModel.getText());
    }

    public final void bindToContentValues(ContentValues contentValues, IdTextModel IdTextModel) {
        // The id is put even when it is 0, so these values always carry an explicit key.
        contentValues.put("`_id`", Integer.valueOf(IdTextModel.getId()));
        bindToInsertValues(contentValues, IdTextModel);
    }
 
    public final void bindToStatementAt(DatabaseStatement statement, IdTextModel IdTextModel, int i) {
        statement.bindStringOrNull(1 + i, IdTextModel.getText());
    }

 
    public final void bindToStatement(DatabaseStatement statement, IdTextModel IdTextModel) {
        statement.bindLong(1, IdTextModel.getId());
        // Offset 1 shifts keyWord to placeholder 2, after _id on placeholder 1, matching the two
        // placeholders of getCompiledStatementQuery.
        bindToStatementAt(statement, IdTextModel, 1);
    }

    // The id is bound twice: once for SET and once for the WHERE clause.
    public final void bindToUpdateStatement(DatabaseStatement statement, IdTextModel IdTextModel) {
        statement.bindLong(1, IdTextModel.getId());
        // Placeholder order follows getUpdateStatementQuery: 1 is the SET _id, 2 the keyWord, 3
        // the WHERE _id.
        statement.bindStringOrNull(2, IdTextModel.getText());
        statement.bindLong(3, IdTextModel.getId());
    }
 
    public final void bindToDeleteStatement(DatabaseStatement statement, IdTextModel IdTextModel) {
        statement.bindLong(1, IdTextModel.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `SearchModel`(`keyWord`) VALUES (?)";
    }
 
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `SearchModel`(`_id`,`keyWord`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `SearchModel` SET `_id`=?,`keyWord`=? WHERE `_id`=?";
    }
 
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SearchModel` WHERE `_id`=?";
    }
 
    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, and the UNIQUE constraint
        // lets each non-null keyword appear in at most one row.
        return "CREATE TABLE IF NOT EXISTS `SearchModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `keyWord` TEXT UNIQUE ON CONFLICT FAIL)";
    }
 
    public final void loadFromCursor(FlowCursor cursor, IdTextModel IdTextModel) {
        // A NULL or absent column gives the FlowCursor default: 0 for _id and null for the text.
        IdTextModel.setId(cursor.getIntOrDefault("_id"));
        IdTextModel.setText(cursor.getStringOrDefault("keyWord"));
    }
 
    public final boolean exists(IdTextModel IdTextModel, DatabaseWrapper database) {
        // An id of 0 or below counts as not stored and returns false without running the count
        // query; otherwise it asks whether any row matches the _id condition.
        return IdTextModel.getId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(IdTextModel.class)
                .where(primaryKeyCondition(IdTextModel)).hasData(database);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup primaryKeyCondition(IdTextModel IdTextModel) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup i = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        // The clause holds one condition, _id equal to the model's id, which both exists and
        // getPrimaryConditionClause use.
        i.and(id.eq(Integer.valueOf(IdTextModel.getId())));
        return i;
    }
}
