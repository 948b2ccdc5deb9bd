/*
 * Maps PushMsgModel objects to the SQLite table PushMsgModel for DBFlow. The model's json,
 * timestamp, type and msgId fields are read and set directly, while the id goes through get_id and
 * set_id. DBFlow calls the Object-typed overrides, and each one casts and forwards to a typed
 * method that builds SQL, binds placeholders, fills ContentValues or loads from a cursor. The
 * AUTOINCREMENT _id is the only key. The insert and update strings carry OR REPLACE, so a clash on
 * _id replaces the stored row. The bind methods must keep their positions in step with the column
 * lists in the query strings.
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

public final class PushMsgModelAdapter extends ModelAdapter {

  /**
   * Column handles whose names are the table columns; getPrimaryKeyCondition builds its WHERE
   * clause from idProperty.
   */
  public static final Property<Integer> idProperty =
          new Property<>(PushMsgModel.class, "_id");

  public static final Property<String> jsonProperty =
          new Property<>(PushMsgModel.class, "json");

  /**
   * timestamp is a Long property because the column keeps the model's full long value.
   */
  public static final Property<Long> timestampProperty =
          new Property<>(PushMsgModel.class, "timestamp");

  public static final Property<Integer> typeProperty =
          new Property<>(PushMsgModel.class, "type");

  public static final Property<String> msgIdProperty =
          new Property<>(PushMsgModel.class, "msgId");

  /**
   * In table column order; getAllColumnProperties() returns this shared array itself.
   */
  public final static IProperty[] getAllColumnProperties = new IProperty[]{idProperty, jsonProperty, timestampProperty, typeProperty, msgIdProperty};

  public PushMsgModelAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  // Untyped overrides; each casts and forwards to the typed method below.
  @Override
  public void bindToContentValues(ContentValues values, Object model) {
    putValuesWithId(values, (PushMsgModel) model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, Object model) {
    bindStatementWithId(statement, (PushMsgModel) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
    bindStatement(statement, (PushMsgModel) model, start);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, Object model) {
    loadFromCursor(cursor, (PushMsgModel) model);
  }

  @Override
  public void updateAutoIncrement(Object model, Number id_) {
    setModelId((PushMsgModel) model, id_);
  }

  @Override
  public boolean exists(Object model, DatabaseWrapper wrapper) {
    return modelExists((PushMsgModel) model, wrapper);
  }

  @Override
  public Number getAutoIncrementingId(Object model) {
    return getModelId((PushMsgModel) model);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(Object model) {
    return getPrimaryKeyCondition((PushMsgModel) model);
  }

  @Override
  public void bindToInsertValues(ContentValues values, Object model) {
    putValues(values, (PushMsgModel) model);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
    bindDeleteStatement(statement, (PushMsgModel) model);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
    bindUpdateStatement(statement, (PushMsgModel) model);
  }

  @Override
  public Object newInstance() {
    return newModel();
  }

  @Override
  public final Class<PushMsgModel> getModelClass() {
    return PushMsgModel.class;
  }

  @Override
  public final String getTableName() {
    return "`PushMsgModel`";
  }

  public final PushMsgModel newModel() {
    return new PushMsgModel();
  }

  /**
   * REPLACE agrees with the OR REPLACE written into the insert and update SQL, so a conflicting
   * row is removed before the new one is written.
   */
  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String fieldName) {
    Property condition;
    // quoteIfNeeded adds backticks to a bare name, so "json" and "`json`" both find jsonProperty.
    // Any name outside the five columns throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(fieldName)) {
      case "`_id`":  {
        condition = idProperty;
        break;
      }
      case "`json`":  {
        condition = jsonProperty;
        break;
      }
      case "`timestamp`":  {
        condition = timestampProperty;
        break;
      }
      case "`type`":  {
        condition = typeProperty;
        break;
      }
      case "`msgId`":  {
        condition = msgIdProperty;
        break;
      }
      default:  {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
    return condition;
  }

  /**
   * Receives the new row id after an insert through updateAutoIncrement. intValue() narrows it to
   * an int.
   */
  public final void setModelId(PushMsgModel model, Number id_) {
    model.set_id(id_.intValue());
  }

  public final Number getModelId(PushMsgModel model) {
    return model.get_id();
  }


  /**
   * Names _id as the column SQLite fills on insert. AutoIncrementModelSaver relies on it together
   * with getAutoIncrementingId and updateAutoIncrement.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<PushMsgModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return getAllColumnProperties;
  }

  /**
   * No _id here, so the insert from getInsertStatementQuery() gets a fresh AUTOINCREMENT id.
   */
  public final void putValues(ContentValues values, PushMsgModel model) {
    values.put("`json`", model.json);
    values.put("`timestamp`", model.timestamp);
    values.put("`type`", model.type);
    values.put("`msgId`", model.msgId);
  }

  /**
   * Full row including _id, used by bindToContentValues. bindToInsertValues calls putValues and so
   * omits the id.
   */
  public final void putValuesWithId(ContentValues values, PushMsgModel model) {
    values.put("`_id`", model.get_id());
    putValues(values, model);
  }

  /**
   * Placeholders are 1-based from start + 1. Start 0 matches the four in getInsertStatementQuery();
   * start 1 puts json at 2 through msgId at 5, after the id in getCompiledStatementQuery().
   */
  public final void bindStatement(DatabaseStatement statement, PushMsgModel model, int start) {
    // json and msgId may be null; a null is bound as SQL NULL instead of being passed to
    // bindString.
    if (model.json != null) {
      statement.bindString(start + 1, model.json);
    } else {
      statement.bindNull(start + 1);
    }
    // timestamp and type are primitives here and are bound as longs directly.
    statement.bindLong(start + 2, model.timestamp);
    statement.bindLong(start + 3, model.type);
    if (model.msgId != null) {
      statement.bindString(start + 4, model.msgId);
    } else {
      statement.bindNull(start + 4);
    }
  }

  /**
   * Binds the id at position 1 of getCompiledStatementQuery(), then calls bindStatement with start
   * 1 for the other four columns.
   */
  public final void bindStatementWithId(DatabaseStatement statement, PushMsgModel model) {
    statement.bindLong(1, model.get_id());
    bindStatement(statement, model, 1);
  }

  /**
   * Binds the six placeholders of getUpdateStatementQuery(): 1 to 5 are the SET list and 6 is the
   * WHERE key. Both the first and the last take get_id(), so the row keeps its id. For example, id
   * 4 gives SET _id=4, ... WHERE _id=4.
   */
  public final void bindUpdateStatement(DatabaseStatement statement, PushMsgModel model) {
    statement.bindLong(1, model.get_id());
    statement.bindString(2, model.json);
    statement.bindLong(3, model.timestamp);
    statement.bindLong(4, model.type);
    statement.bindString(5, model.msgId);
    statement.bindLong(6, model.get_id());
  }

  /**
   * Binds the lone placeholder of getDeleteStatementQuery().
   */
  public final void bindDeleteStatement(DatabaseStatement statement, PushMsgModel model) {
    statement.bindLong(1, model.get_id());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `PushMsgModel`(`json`,`timestamp`,`type`,`msgId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `PushMsgModel`(`_id`,`json`,`timestamp`,`type`,`msgId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `PushMsgModel` SET `_id`=?,`json`=?,`timestamp`=?,`type`=?,`msgId`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PushMsgModel` WHERE `_id`=?";
  }

  /**
   * With AUTOINCREMENT, SQLite issues ids that rise and are not reused after a delete. No column
   * but _id has a constraint, so REPLACE can only trigger on the key.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `PushMsgModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `json` TEXT, `timestamp` INTEGER, `type` INTEGER, `msgId` TEXT)";
  }

  /**
   * Columns are looked up by name; a missing or NULL one yields the cursor default, 0 or null.
   */
  public final void loadFromCursor(FlowCursor cursor, PushMsgModel model) {
    model.set_id(cursor.getIntOrDefault("_id"));
    model.json = cursor.getStringOrDefault("json");
    // getLongOrDefault keeps the full 64-bit timestamp, unlike the int reads around it.
    model.timestamp = cursor.getLongOrDefault("timestamp");
    model.type = cursor.getIntOrDefault("type");
    model.msgId = cursor.getStringOrDefault("msgId");
  }

  /**
   * An id of 0 or less means the model was never saved, and the method returns false without
   * touching the database. Otherwise it counts rows matching the key. For example, id 9 is true
   * only if a row with _id 9 is present.
   */
  public final boolean modelExists(PushMsgModel model, DatabaseWrapper wrapper) {
    return model.get_id() > 0 && SQLite.selectCountOf().from(PushMsgModel.class).where(getPrimaryKeyCondition(model)).hasData(wrapper);
  }

  /**
   * Produces the one-term condition _id = get_id(). modelExists uses it, and DBFlow reaches it
   * through getPrimaryConditionClause.
   */
  public final OperatorGroup getPrimaryKeyCondition(PushMsgModel model) {
    OperatorGroup queryBuilder = OperatorGroup.clause();
    queryBuilder.and(idProperty.eq(model.get_id()));
    return queryBuilder;
  }
}
