/*
 * Maps CoinsModel to the DBFlow table `CoinsModel`: an autoincrement _id taken from id, a unique
 * mediaId, and integer and text columns for type, date, watchCount, login, arg1 and arg2; time has
 * no column here. The untyped overrides cast and forward to typed methods, whose placeholder
 * numbers must follow the column order of the SQL strings below. Saves use an
 * AutoIncrementModelSaver, and updateAutoIncrement stores the assigned key in id. exists counts
 * ids of zero or less, including the default -1, as unsaved.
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

public final class CoinsModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
  /**
   * Column handles for queries; allProperties lists them in the same order as the table's columns.
   */
  public static final Property<Integer> idProperty = new Property<>(CoinsModel.class, "_id");

  public static final Property<String> mediaIdProperty = new Property<>(CoinsModel.class, "mediaId");

  public static final Property<Integer> typeProperty = new Property<>(CoinsModel.class, "type");

  public static final Property<Integer> dateProperty = new Property<>(CoinsModel.class, "date");

  public static final Property<Integer> watchCountProperty = new Property<>(CoinsModel.class, "watchCount");

  public static final Property<Integer> loginProperty = new Property<>(CoinsModel.class, "login");

  public static final Property<Integer> arg1Property = new Property<>(CoinsModel.class, "arg1");

  public static final Property<String> arg2Property = new Property<>(CoinsModel.class, "arg2");

  public static final IProperty[] allProperties = new IProperty[] {idProperty, mediaIdProperty, typeProperty, dateProperty, watchCountProperty, loginProperty, arg1Property, arg2Property };

  public CoinsModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  // Untyped entry points of the base adapter, delegating to the typed methods below
  @Override
  public void bindToContentValues(ContentValues contentValues, Object model) {
    bindToContentValues(contentValues, (CoinsModel) model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, Object model) {
    bindToStatement(statement, (CoinsModel) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
    // Called without an id slot, so the database assigns _id; start decides where mediaId lands.
    bindFields(statement, (CoinsModel) model, start);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, Object model) {
    readFromCursor(cursor, (CoinsModel) model);
  }

  @Override
  public void updateAutoIncrement(Object model, Number id) {
    updateAutoIncrement((CoinsModel) model, id);
  }

  @Override
  public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
    return exists((CoinsModel) model, databaseWrapper);
  }

  @Override
  public Number getAutoIncrementingId(Object model) {
    return getId((CoinsModel) model);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(Object model) {
    return getPrimaryConditionClause((CoinsModel) model);
  }

  @Override
  public void bindToInsertValues(ContentValues contentValues, Object model) {
    bindToInsertValues(contentValues, (CoinsModel) model);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
    bindToDeleteStatement(statement, (CoinsModel) model);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
    bindToUpdateStatement(statement, (CoinsModel) model);
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks when they are absent, so "watchCount" and "`watchCount`" both
    // return watchCountProperty; time and any unknown name throw.
    switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
      case "`_id`": {
        return idProperty;
      }

      case "`mediaId`": {
        return mediaIdProperty;
      }

      case "`type`": {
        return typeProperty;
      }

      case "`date`": {
        return dateProperty;
      }

      case "`watchCount`": {
        return watchCountProperty;
      }

      case "`login`": {
        return loginProperty;
      }

      case "`arg1`": {
        return arg1Property;
      }

      case "`arg2`": {
        return arg2Property;
      }

      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final Class<CoinsModel> getModelClass() {
    return CoinsModel.class;
  }

  @Override
  public final String getTableName() {
    // Backticked table name used in every generated statement.
    return "`CoinsModel`";
  }

  public final void bindToStatement(DatabaseStatement databaseStatement,
                       CoinsModel model) {
    // Placeholder 1 is _id; bindFields with start 1 fills 2 to 8, matching
    // getCompiledStatementQuery().
    databaseStatement.bindLong(1, model.getId());
    bindFields(databaseStatement, model, 1);
  }

  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
                             CoinsModel model) {
    // Nine placeholders of getUpdateStatementQuery(): 1 is the new _id, 2 to 8 are mediaId to arg2,
    // and 9 is the _id in WHERE. Both ids come from getId, so the key is unchanged.
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindStringOrNull(2, model.getMediaId());
    databaseStatement.bindLong(3, model.getType());
    databaseStatement.bindLong(4, model.getDate());
    databaseStatement.bindLong(5, model.getWatchCount());
    databaseStatement.bindLong(6, model.getLogin());
    databaseStatement.bindLong(7, model.getArg1());
    databaseStatement.bindStringOrNull(8, model.getArg2());
    databaseStatement.bindLong(9, model.getId());
  }

  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
                             CoinsModel model) {
    // The single placeholder of getDeleteStatementQuery(); at most one row goes, since _id is the
    // key.
    databaseStatement.bindLong(1, model.getId());
  }

  public final void bindFields(DatabaseStatement databaseStatement,
                                       CoinsModel model, int start) {
    // Offsets follow the column order mediaId, type, date, watchCount, login, arg1, arg2. For
    // example, start 0 binds mediaId to 1 and arg2 to 7 for getInsertStatementQuery(); start 1
    // binds them to 2 and 8 for getCompiledStatementQuery().
    databaseStatement.bindStringOrNull(start + 1, model.getMediaId());
    // The int fields go through bindLong and are widened without loss.
    databaseStatement.bindLong(start + 2, model.getType());
    databaseStatement.bindLong(start + 3, model.getDate());
    databaseStatement.bindLong(start + 4, model.getWatchCount());
    databaseStatement.bindLong(start + 5, model.getLogin());
    databaseStatement.bindLong(start + 6, model.getArg1());
    databaseStatement.bindStringOrNull(start + 7, model.getArg2());
  }

  public final void bindToInsertValues(ContentValues contentValues,
                             CoinsModel model) {
    // Every column except _id, so an insert from these values gets a new key.
    contentValues.put("`mediaId`", model.getMediaId());
    contentValues.put("`type`", model.getType());
    contentValues.put("`date`", model.getDate());
    contentValues.put("`watchCount`", model.getWatchCount());
    contentValues.put("`login`", model.getLogin());
    contentValues.put("`arg1`", model.getArg1());
    contentValues.put("`arg2`", model.getArg2());
  }

  public final void bindToContentValues(ContentValues contentValues, CoinsModel model) {
    // Adds the current id first, for writes that keep the existing key.
    contentValues.put("`_id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  public final CoinsModel newInstance() {
    // A new instance starts with id -1, the unsaved marker.
    return new CoinsModel();
  }

  public final void readFromCursor(FlowCursor cursor, CoinsModel model) {
    // getIntOrDefault gives 0 for a null column, so a row read back never leaves id at -1; null
    // text columns stay null.
    model.setId(cursor.getIntOrDefault("_id"));
    model.setMediaId(cursor.getStringOrDefault("mediaId"));
    model.setType(cursor.getIntOrDefault("type"));
    model.setDate(cursor.getIntOrDefault("date"));
    model.setWatchCount(cursor.getIntOrDefault("watchCount"));
    model.setLogin(cursor.getIntOrDefault("login"));
    model.setArg1(cursor.getIntOrDefault("arg1"));
    model.setArg2(cursor.getStringOrDefault("arg2"));
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE: a conflicting write removes the clashing row rather than failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  public final boolean exists(CoinsModel model,
                              DatabaseWrapper databaseWrapper) {
    // Ids of 0 and the default -1 return false without a query; for id 12 it checks whether a row
    // with _id 12 exists.
    return model.getId() > 0 && SQLite.selectCountOf().from(CoinsModel.class)
    .where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
  }

  public final OperatorGroup getPrimaryConditionClause(CoinsModel model) {
    OperatorGroup clause = OperatorGroup.clause();
                  // Identity here is _id alone; the uniqueness of mediaId is left to the table.
                  clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // _id is filled by the database on insert and copied into CoinsModel.id.
    return "_id";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The statement-level OR REPLACE overrides the column's ON CONFLICT FAIL, so inserting a
    // mediaId that is already stored deletes that row and adds a new one with a fresh _id.
    return "INSERT OR REPLACE INTO `CoinsModel`(`mediaId`,`type`,`date`,`watchCount`,`login`,`arg1`,`arg2`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Used when the model brings its own _id; OR REPLACE then overwrites any row holding that id
    // or that mediaId.
    return "INSERT OR REPLACE INTO `CoinsModel`(`_id`,`mediaId`,`type`,`date`,`watchCount`,`login`,`arg1`,`arg2`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // _id is set to the value it matches, so the key stays; OR REPLACE again resolves a mediaId
    // clash by removing the other row.
    return "UPDATE OR REPLACE `CoinsModel` SET `_id`=?,`mediaId`=?,`type`=?,`date`=?,`watchCount`=?,`login`=?,`arg1`=?,`arg2`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CoinsModel` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The UNIQUE on mediaId allows one row per mediaId, while SQLite lets several NULL mediaIds
    // coexist.
    return "CREATE TABLE IF NOT EXISTS `CoinsModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `mediaId` TEXT UNIQUE ON CONFLICT FAIL, `type` INTEGER, `date` INTEGER, `watchCount` INTEGER, `login` INTEGER, `arg1` INTEGER, `arg2` TEXT)";
  }

  @Override
  public final ModelSaver<CoinsModel> createSingleModelSaver() {
    // The saver relies on getAutoIncrementingId and updateAutoIncrement to read and set id.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allProperties;
  }

  public final void updateAutoIncrement(CoinsModel model, Number id) {
    // intValue keeps the low 32 bits of the assigned id.
    model.setId(id.intValue());
  }

  public final Number getId(CoinsModel model) {
    // Reported as the autoincrement id; values of 0 or less mean unsaved, as exists shows.
    return model.getId();
  }
}
