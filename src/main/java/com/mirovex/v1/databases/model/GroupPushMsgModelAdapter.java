/*
 * Maps GroupPushMsgModel objects to the GroupPushMsgModel SQLite table for DBFlow, which calls
 * these overrides to create the table, bind values into its statements and read rows back. Each
 * model field has a Property constant. The column order is shared by those constants, the query
 * strings and the bind positions, so they must change together. The `_id` column is an
 * autoincrement key: inserts leave it out, the saver writes the generated value back through
 * updateAutoIncrement, and update, delete and exists then identify the row by it. Inserts and
 * updates both resolve conflicts by replacing the clashing row.
 */
package com.mirovex.v1.databases.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class GroupPushMsgModelAdapter extends ModelAdapter<GroupPushMsgModel> {
  /**
   * Autoincrement primary key column. exists treats a value of 0 or less as a row that was never
   * saved.
   */
  public static final Property<Integer> ID = new Property<Integer>(GroupPushMsgModel.class, "_id");

  public static final Property<String> JSON = new Property<String>(GroupPushMsgModel.class, "json");

  public static final Property<Long> TIMESTAMP = new Property<Long>(GroupPushMsgModel.class, "timestamp");

  /**
   * The column is named index, which is an SQL keyword, so every query string and name lookup
   * below wraps column names in backticks.
   */
  public static final Property<Integer> INDEX = new Property<Integer>(GroupPushMsgModel.class, "index");

  public static final Property<String> TASK_ID = new Property<String>(GroupPushMsgModel.class, "taskId");

  public static final Property<Integer> GROUP_TOTAL_MSG = new Property<Integer>(GroupPushMsgModel.class, "groupTotalMsg");

  /**
   * Listed in table column order, matching the creation query and the full-row bind positions.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, JSON, TIMESTAMP, INDEX, TASK_ID, GROUP_TOTAL_MSG};

  public GroupPushMsgModelAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<GroupPushMsgModel> getModelClass() {
    return GroupPushMsgModel.class;
  }

  @Override
  public final String getTableName() {
    return "`GroupPushMsgModel`";
  }

  @Override
  public final GroupPushMsgModel newInstance() {
    return new GroupPushMsgModel();
  }

  @Override
  public final Property getProperty(String string) {
    // Unquoted names are backtick-quoted first, so both index and `index` resolve to INDEX. Any
    // name that is not a column of this table falls through the switch and throws.
    String columnName = QueryBuilder.quoteIfNeeded(string);
    switch (columnName) {
      case "`_id`": {
        return ID;
      }
      case "`json`": {
        return JSON;
      }
      case "`timestamp`": {
        return TIMESTAMP;
      }
      case "`index`": {
        return INDEX;
      }
      case "`taskId`": {
        return TASK_ID;
      }
      case "`groupTotalMsg`": {
        return GROUP_TOTAL_MSG;
      }
    }
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  @Override
  public final void updateAutoIncrement(GroupPushMsgModel model, Number number) {
    // Stores the generated key back on the model, narrowed with intValue, so later update and
    // delete calls bind the real row id.
    model.set_id(number.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(GroupPushMsgModel model) {
    return model.get_id();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<GroupPushMsgModel> createSingleModelSaver() {
    // The autoincrement saver pairs with getInsertStatementQuery, which omits `_id`, and then
    // passes the new key to updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, GroupPushMsgModel model) {
    // `_id` is left out here so SQLite assigns it; bindToContentValues adds it in front for
    // full-row writes.
    contentValues.put("`json`", model.json);
    contentValues.put("`timestamp`", model.timestamp);
    contentValues.put("`index`", model.index);
    contentValues.put("`taskId`", model.taskId);
    contentValues.put("`groupTotalMsg`", model.groupTotalMsg);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, GroupPushMsgModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, GroupPushMsgModel model, int number) {
    // Positions are shifted by number. With 0 they fill the five placeholders of
    // getInsertStatementQuery; with 1 they follow `_id` in getCompiledStatementQuery. Null strings
    // bind as SQL NULL.
    sqLiteStatement.bindStringOrNull(1 + number, model.json);
    sqLiteStatement.bindLong(2 + number, model.timestamp);
    sqLiteStatement.bindLong(3 + number, model.index);
    sqLiteStatement.bindStringOrNull(4 + number, model.taskId);
    sqLiteStatement.bindLong(5 + number, model.groupTotalMsg);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, GroupPushMsgModel model) {
    // Binds `_id` at position 1, which shifts the other five columns to positions 2 to 6.
    sqLiteStatement.bindLong(1, model.get_id());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, GroupPushMsgModel model) {
    // Seven parameters are bound. Positions 1 to 6 follow the SET list, including `_id` itself,
    // and position 7 is the WHERE key. Binding the same id twice keeps the row's key unchanged.
    databaseStatement.bindLong(1, model.get_id());
    databaseStatement.bindStringOrNull(2, model.json);
    databaseStatement.bindLong(3, model.timestamp);
    databaseStatement.bindLong(4, model.index);
    databaseStatement.bindStringOrNull(5, model.taskId);
    databaseStatement.bindLong(6, model.groupTotalMsg);
    databaseStatement.bindLong(7, model.get_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, GroupPushMsgModel model) {
    databaseStatement.bindLong(1, model.get_id());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `GroupPushMsgModel`(`json`,`timestamp`,`index`,`taskId`,`groupTotalMsg`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `GroupPushMsgModel`(`_id`,`json`,`timestamp`,`index`,`taskId`,`groupTotalMsg`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `GroupPushMsgModel` SET `_id`=?,`json`=?,`timestamp`=?,`index`=?,`taskId`=?,`groupTotalMsg`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `GroupPushMsgModel` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `GroupPushMsgModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `json` TEXT, `timestamp` INTEGER, `index` INTEGER, `taskId` TEXT, `groupTotalMsg` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, GroupPushMsgModel model) {
    // Each getter falls back to a default when the column is absent or NULL, so a partial
    // projection still yields a model.
    model.set_id(flowCursor.getIntOrDefault("_id"));
    model.json = flowCursor.getStringOrDefault("json");
    model.timestamp = flowCursor.getLongOrDefault("timestamp");
    model.index = flowCursor.getIntOrDefault("index");
    model.taskId = flowCursor.getStringOrDefault("taskId");
    model.groupTotalMsg = flowCursor.getIntOrDefault("groupTotalMsg");
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final boolean exists(GroupPushMsgModel model, DatabaseWrapper databaseWrapper) {
    // An id of 0 or less short-circuits to false without a query. Otherwise a count query on the
    // primary key clause decides.
    return model.get_id() > 0 && SQLite.selectCountOf().from(GroupPushMsgModel.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GroupPushMsgModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The clause matches on `_id` alone; exists relies on this, as the delete and update
    // statements do with their WHERE `_id`.
    clause.and(ID.eq(model.get_id()));
    return clause;
  }
}
