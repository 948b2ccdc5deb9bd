/*
 * Maps RewardModel objects to the SQLite table RewardModel for DBFlow. The model's getters and
 * setters are the only route to its four fields. DBFlow calls the Object-typed overrides, and each
 * one casts and hands off to a typed method that writes SQL, binds statement positions, fills
 * ContentValues or reads a cursor. Rows are keyed by the AUTOINCREMENT _id. videoId also carries a
 * UNIQUE constraint. The inserts and the update use OR REPLACE, so a clash on either _id or
 * videoId removes the older row. Each bind method's positions must track the column list of its
 * query string.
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

public final class RewardModelAdapter extends ModelAdapter {
  /**
   * Column handles named after the table columns; getPrimaryKeyCondition builds its key clause
   * from idProperty.
   */
  public static final Property<Integer> idProperty =
      new Property<Integer>(RewardModel.class, "_id");

  public static final Property<String> videoIdProperty =
      new Property<String>(RewardModel.class, "videoId");

  public static final Property<String> dayProperty =
      new Property<String>(RewardModel.class, "day");

  public static final Property<String> userIdProperty =
      new Property<String>(RewardModel.class, "userId");

  /**
   * Same order as the table columns; getAllColumnProperties() returns this very array.
   */
  public final static IProperty[] getAllColumnProperties = new IProperty[]{idProperty,videoIdProperty,dayProperty, userIdProperty};

  public RewardModelAdapter(DatabaseDefinition databaseHolder) {
    super(databaseHolder);
  }

  // Untyped overrides; each casts and forwards to the typed method below.
  @Override
  public void bindToContentValues(ContentValues values, Object model) {
    putValuesWithId(values, (RewardModel) model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, Object model) {
    bindStatementWithId(statement, (RewardModel) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
    bindStatement(statement, (RewardModel) model, start);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, Object model) {
    loadFromCursor(cursor, (RewardModel) model);
  }

  @Override
  public void updateAutoIncrement(Object model, Number id_) {
    setModelId((RewardModel) model, id_);
  }

  @Override
  public boolean exists(Object model, DatabaseWrapper wrapper) {
    return modelExists((RewardModel) model, wrapper);
  }

  @Override
  public Number getAutoIncrementingId(Object model) {
    return getModelId((RewardModel) model);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(Object model) {
    return getPrimaryKeyCondition((RewardModel) model);
  }

  @Override
  public void bindToInsertValues(ContentValues values, Object model) {
    putValues(values, (RewardModel) model);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
    bindDeleteStatement(statement, (RewardModel) model);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
    bindUpdateStatement(statement, (RewardModel) model);
  }

  @Override
  public Object newInstance() {
    return newModel();
  }

  @Override
  public final Class<RewardModel> getModelClass() {
    return RewardModel.class;
  }

  @Override
  public final String getTableName() {
    return "`RewardModel`";
  }

  public final RewardModel newModel() {
    return new RewardModel();
  }

  /**
   * REPLACE mirrors the OR REPLACE in the insert and update SQL, which here covers clashes on both
   * _id and videoId.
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
    // quoteIfNeeded backticks a plain name, so "day" and "`day`" both resolve to dayProperty.
    // Names other than the four columns throw.
    switch (QueryBuilder.quoteIfNeeded(fieldName)) {
      case "`_id`":  {
        condition = idProperty;
        break;
      }
      case "`videoId`":  {
        condition = videoIdProperty;
        break;
      }
      case "`day`":  {
        condition = dayProperty;
        break;
      }
      case "`userId`":  {
        condition = userIdProperty;
        break;
      }
      default:  {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
    return condition;
  }

  /**
   * Stores the id SQLite produced for an insert, as passed in by updateAutoIncrement; intValue()
   * narrows it to an int.
   */
  public final void setModelId(RewardModel model, Number id_) {
    model.setId(id_.intValue());
  }

  public final Number getModelId(RewardModel model) {
    return model.getId();
  }


  /**
   * Marks _id as the column SQLite fills. AutoIncrementModelSaver uses it along with
   * getAutoIncrementingId and updateAutoIncrement.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<RewardModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return getAllColumnProperties;
  }

  /**
   * Omits _id so an insert through bindToInsertValues lets SQLite choose it. A null getter result
   * is stored in ContentValues as NULL.
   */
  public final void putValues(ContentValues values, RewardModel model) {
    values.put("`videoId`", model.getVideoId());
    values.put("`day`", model.getDay());
    values.put("`userId`", model.getUserId());
  }

  /**
   * Puts the id first to give the whole row for bindToContentValues.
   */
  public final void putValuesWithId(ContentValues values, RewardModel model) {
    values.put("`_id`", model.getId());
    putValues(values, model);
  }

  /**
   * Start 0 fills the three placeholders of getInsertStatementQuery(); start 1 fills positions 2 to
   * 4 of getCompiledStatementQuery(), after the id.
   */
  public final void bindStatement(DatabaseStatement statement, RewardModel model, int start) {
    statement.bindString(start + 1, model.getVideoId());
    statement.bindString(start + 2, model.getDay());
    statement.bindString(start + 3, model.getUserId());
  }

  /**
   * Binds the id at position 1 of getCompiledStatementQuery(); bindStatement with start 1 then
   * fills positions 2 to 4.
   */
  public final void bindStatementWithId(DatabaseStatement statement, RewardModel model) {
    statement.bindLong(1, model.getId());
    bindStatement(statement, model, 1);
  }

  /**
   * getUpdateStatementQuery() has five placeholders: 1 to 4 set the columns and 5 is the WHERE
   * key. Positions 1 and 5 both get getId(), so the row keeps its id. For example, id 3 gives SET
   * _id=3, ... WHERE _id=3.
   */
  public final void bindUpdateStatement(DatabaseStatement statement, RewardModel model) {
    statement.bindLong(1, model.getId());
    statement.bindString(2, model.getVideoId());
    statement.bindString(3, model.getDay());
    statement.bindString(4, model.getUserId());
    statement.bindLong(5, model.getId());
  }

  /**
   * Binds the key for the single placeholder of getDeleteStatementQuery().
   */
  public final void bindDeleteStatement(DatabaseStatement statement, RewardModel model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `RewardModel`(`videoId`,`day`,`userId`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `RewardModel`(`_id`,`videoId`,`day`,`userId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `RewardModel` SET `_id`=?,`videoId`=?,`day`=?,`userId`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RewardModel` WHERE `_id`=?";
  }

  /**
   * videoId is UNIQUE ON CONFLICT FAIL, but SQLite lets the OR REPLACE of
   * getInsertStatementQuery(), getCompiledStatementQuery() and getUpdateStatementQuery() override
   * that. Saving a row with an existing videoId therefore deletes the older row instead of failing.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `RewardModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `videoId` TEXT UNIQUE ON CONFLICT FAIL, `day` TEXT, `userId` TEXT)";
  }

  /**
   * Reads by column name; a missing or NULL column leaves the cursor default, 0 for _id and null
   * for the strings.
   */
  public final void loadFromCursor(FlowCursor cursor, RewardModel model) {
    model.setId(cursor.getIntOrDefault("_id"));
    model.setVideoId(cursor.getStringOrDefault("videoId"));
    model.setDay(cursor.getStringOrDefault("day"));
    model.setUserId(cursor.getStringOrDefault("userId"));
  }

  /**
   * An id of 0 or less returns false at once, marking a model not yet saved. Otherwise it counts
   * rows with that _id. For example, id 5 is true only if row 5 is stored.
   */
  public final boolean modelExists(RewardModel model,  DatabaseWrapper wrapper) {
    return model.getId() > 0 && SQLite.selectCountOf().from(RewardModel.class).where(getPrimaryKeyCondition(model)).hasData(wrapper);
  }

  /**
   * Builds the single condition _id = getId(). modelExists uses it, and DBFlow reaches it through
   * getPrimaryConditionClause.
   */
  public final OperatorGroup getPrimaryKeyCondition(RewardModel model) {
    OperatorGroup queryBuilder = OperatorGroup.clause();
    queryBuilder.and(idProperty.eq(model.getId()));
    return queryBuilder;
  }
}
