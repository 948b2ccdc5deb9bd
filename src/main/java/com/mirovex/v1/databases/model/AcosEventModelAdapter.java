/*
 * Maps AcosEventModel to the DBFlow table `AcosEventModel`, with an autoincrement _id taken from
 * eventId and a text eventJson column. The untyped base-class overrides cast and forward to the
 * typed methods, so placeholder numbering lives in the typed bind methods and must match the SQL
 * strings returned further down. Saving goes through an AutoIncrementModelSaver.
 * updateAutoIncrement copies the id the database assigns into eventId, and exists treats an
 * eventId of zero or less as an unsaved row.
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

public final class AcosEventModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
  /**
   * Column handles for building queries; allProperties lists them in table column order.
   */
  public static final Property<Integer> idProperty = new Property<>(AcosEventModel.class, "_id");

  public static final Property<String> eventJsonProperty = new Property<>(AcosEventModel.class, "eventJson");

  public static final IProperty[] allProperties = new IProperty[] {idProperty, eventJsonProperty };

  public AcosEventModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  // Untyped entry points of the base adapter, delegating to the typed methods below
  @Override
  public void bindToContentValues(ContentValues contentValues, Object model) {
    bindToContentValues(contentValues, (AcosEventModel) model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, Object model) {
    bindToStatement(statement, (AcosEventModel) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
    // Binds no id, so the database picks _id for the new row.
    bindEventJson(statement, (AcosEventModel) model, start);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, Object model) {
    readFromCursor(cursor, (AcosEventModel) model);
  }

  @Override
  public void updateAutoIncrement(Object model, Number id) {
    updateAutoIncrement((AcosEventModel) model, id);
  }

  @Override
  public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
    return exists((AcosEventModel) model, databaseWrapper);
  }

  @Override
  public Number getAutoIncrementingId(Object model) {
    return getId((AcosEventModel) model);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(Object model) {
    return getPrimaryConditionClause((AcosEventModel) model);
  }

  @Override
  public void bindToInsertValues(ContentValues contentValues, Object model) {
    bindToInsertValues(contentValues, (AcosEventModel) model);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
    bindToDeleteStatement(statement, (AcosEventModel) model);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
    bindToUpdateStatement(statement, (AcosEventModel) model);
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps an unquoted name in backticks, so "_id" and "`_id`" both return
    // idProperty; any other name throws.
    switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
      case "`_id`": {
        return idProperty;
      }

      case "`eventJson`": {
        return eventJsonProperty;
      }

      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final Class<AcosEventModel> getModelClass() {
    return AcosEventModel.class;
  }

  @Override
  public final String getTableName() {
    // The backticks quote the name as an SQLite identifier in every generated statement.
    return "`AcosEventModel`";
  }

  public final void bindToStatement(DatabaseStatement databaseStatement,
                       AcosEventModel model) {
    // Placeholder 1 is _id, then eventJson goes to 2, matching getCompiledStatementQuery().
    databaseStatement.bindLong(1, model.getEventId());
    bindEventJson(databaseStatement, model, 1);
  }

  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
                             AcosEventModel model) {
    // Fills the three placeholders of getUpdateStatementQuery(): new _id, eventJson, and the _id in
    // WHERE. Both ids use the same eventId, so the row keeps its key.
    databaseStatement.bindLong(1, model.getEventId());
    databaseStatement.bindStringOrNull(2, model.eventJson);
    databaseStatement.bindLong(3, model.getEventId());
  }

  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
                             AcosEventModel model) {
    // The single placeholder of getDeleteStatementQuery().
    databaseStatement.bindLong(1, model.getEventId());
  }

  public final void bindEventJson(DatabaseStatement databaseStatement,
                                       AcosEventModel model, int start) {
    // Placeholder start + 1. Start 0 fills the only slot of getInsertStatementQuery(); start 1,
    // from bindToStatement, fills slot 2 of getCompiledStatementQuery().
    databaseStatement.bindStringOrNull(start + 1, model.eventJson);
  }

  public final void bindToInsertValues(ContentValues contentValues,
                             AcosEventModel model) {
    // Leaves _id out so that a ContentValues insert also lets the database assign the key.
    contentValues.put("`eventJson`", model.eventJson);
  }

  public final void bindToContentValues(ContentValues contentValues, AcosEventModel model) {
    // Full row including the key, for writes that must keep an existing id.
    contentValues.put("`_id`", model.getEventId());
    bindToInsertValues(contentValues, model);
  }

  public final AcosEventModel newInstance() {
    return new AcosEventModel();
  }

  public final void readFromCursor(FlowCursor cursor, AcosEventModel model) {
    // getIntOrDefault yields 0 for a null _id and getStringOrDefault yields null for a null
    // eventJson.
    model.setEventId(cursor.getIntOrDefault("_id"));
    model.eventJson = cursor.getStringOrDefault("eventJson");
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // With REPLACE, a write that hits an existing _id deletes the old row and stores the new one
    // instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  public final boolean exists(AcosEventModel model,
                              DatabaseWrapper databaseWrapper) {
    // A new model has eventId 0, so the short-circuit returns false without touching the database;
    // for eventId 7 it checks whether a row with _id 7 exists.
    return model.getEventId() > 0 && SQLite.selectCountOf().from(AcosEventModel.class)
    .where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
  }

  public final OperatorGroup getPrimaryConditionClause(AcosEventModel model) {
    OperatorGroup clause = OperatorGroup.clause();
                  // The key is _id alone, so this single equality identifies the row.
                  clause.and(idProperty.eq(model.getEventId()));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // _id is the column the database fills on insert; eventId is the field that holds it.
    return "_id";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out _id; getCompiledStatementQuery() includes it for rows that already have an id.
    return "INSERT OR REPLACE INTO `AcosEventModel`(`eventJson`) VALUES (?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Used with bindToStatement when the row carries its own id; OR REPLACE lets it overwrite the
    // row holding that id.
    return "INSERT OR REPLACE INTO `AcosEventModel`(`_id`,`eventJson`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Sets _id to the same value it matches, so the key never changes through this statement.
    return "UPDATE OR REPLACE `AcosEventModel` SET `_id`=?,`eventJson`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Deletes at most one row, since _id is the primary key.
    return "DELETE FROM `AcosEventModel` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps SQLite from handing out an _id that a deleted row once used.
    return "CREATE TABLE IF NOT EXISTS `AcosEventModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `eventJson` TEXT)";
  }

  @Override
  public final ModelSaver<AcosEventModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allProperties;
  }

  public final void updateAutoIncrement(AcosEventModel model, Number id) {
    // intValue keeps only the low 32 bits of the assigned id.
    model.setEventId(id.intValue());
  }

  public final Number getId(AcosEventModel model) {
    // Reported as the autoincrement id; 0 marks a row not yet saved.
    return model.getEventId();
  }
}
