/*
 * Maps IndexCategoryModel objects to the SQLite table of the same name for the DBFlow library. The
 * Property constants name the five columns. The string methods supply the SQL. The bind, put and
 * load methods copy model fields into statements or ContentValues, and back out of a cursor.
 * DBFlow calls the Object-typed overrides, and each one casts and delegates to a typed method. Row
 * identity rests on the AUTOINCREMENT _id column, read and written through getRowId and setRowId.
 * The insert and update strings use OR REPLACE, so a key clash overwrites the old row instead of
 * aborting. Placeholder order in each query string must match the bind order of its paired bind
 * method.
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

public final class IndexCategoryModelAdapter extends ModelAdapter {
  /**
   * Column handles for building conditions such as the one in getPrimaryKeyCondition(). The names
   * are the table's column names, not the model's getter names.
   */
  public static final Property<Integer> idProperty =
      new Property<>(IndexCategoryModel.class, "_id");

  /**
   * cateId is stored from getCategoryId(), as putValues and loadFromCursor show.
   */
  public static final Property<String> cateIdProperty =
      new Property<>(IndexCategoryModel.class, "cateId");

  /**
   * cateData holds getJsonData() as TEXT.
   */
  public static final Property<String> cateDataProperty =
      new Property<>(IndexCategoryModel.class, "cateData");

  public static final Property<Integer> cacheIndexProperty =
      new Property<>(IndexCategoryModel.class, "cacheIndex");

  /**
   * fromSource carries getSourceType().
   */
  public static final Property<Integer> fromSourceProperty =
      new Property<>(IndexCategoryModel.class, "fromSource");

  /**
   * Listed in table column order, _id first; getAllColumnProperties() hands out this same array,
   * not a copy.
   */
  public final static IProperty[] getAllColumnProperties = new IProperty[]{idProperty, cateIdProperty,cateDataProperty, cacheIndexProperty, fromSourceProperty};

  public IndexCategoryModelAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  // Untyped overrides; each casts and forwards to the typed method below.
  @Override
  public void bindToContentValues(ContentValues values, Object model) {
    putValuesWithId(values, (IndexCategoryModel) model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, Object model) {
    bindStatementWithId(statement, (IndexCategoryModel) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
    bindStatement(statement, (IndexCategoryModel) model, start);
  }

  @Override
  public void loadFromCursor(FlowCursor cursor, Object model) {
    loadFromCursor(cursor, (IndexCategoryModel) model);
  }

  @Override
  public void updateAutoIncrement(Object model, Number id_) {
    setModelId((IndexCategoryModel) model, id_);
  }

  @Override
  public boolean exists(Object model, DatabaseWrapper wrapper) {
    return modelExists((IndexCategoryModel) model, wrapper);
  }

  @Override
  public Number getAutoIncrementingId(Object model) {
    return getModelId((IndexCategoryModel) model);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(Object model) {
    return getPrimaryKeyCondition((IndexCategoryModel) model);
  }

  @Override
  public void bindToInsertValues(ContentValues values, Object model) {
    putValues(values, (IndexCategoryModel) model);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
    bindDeleteStatement(statement, (IndexCategoryModel) model);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
    bindUpdateStatement(statement, (IndexCategoryModel) model);
  }

  @Override
  public Object newInstance() {
    return newModel();
  }

  @Override
  public final Class<IndexCategoryModel> getModelClass() {
    return IndexCategoryModel.class;
  }

  @Override
  public final String getTableName() {
    return "`IndexCategoryModel`";
  }

  public final IndexCategoryModel newModel() {
    return new IndexCategoryModel();
  }

  /**
   * REPLACE matches the OR REPLACE in the insert and update strings: a row that clashes on _id is
   * deleted and the new one written in its place.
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
    // quoteIfNeeded wraps a bare name in backticks, so both "cateId" and "`cateId`" select
    // cateIdProperty. Any other name throws, including a getter-style name such as categoryId.
    switch (QueryBuilder.quoteIfNeeded(fieldName)) {
      case "`_id`":  {
        condition = idProperty;
        break;
      }
      case "`cateId`":  {
        condition = cateIdProperty;
        break;
      }
      case "`cateData`":  {
        condition = cateDataProperty;
        break;
      }
      case "`cacheIndex`":  {
        condition = cacheIndexProperty;
        break;
      }
      case "`fromSource`":  {
        condition = fromSourceProperty;
        break;
      }
      default:  {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
    return condition;
  }

  /**
   * Reached through updateAutoIncrement with the row id SQLite returned from an insert. intValue()
   * keeps only the low 32 bits of that number.
   */
  public final void setModelId(IndexCategoryModel model, Number id_) {
    model.setRowId(id_.intValue());
  }

  public final Number getModelId(IndexCategoryModel model) {
    return model.getRowId();
  }


  /**
   * Tells DBFlow which column SQLite fills on insert. AutoIncrementModelSaver below reads and
   * writes that id through getAutoIncrementingId and updateAutoIncrement.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<IndexCategoryModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return getAllColumnProperties;
  }

  /**
   * Leaves out _id so that the insert from getInsertStatementQuery() lets SQLite assign it through
   * AUTOINCREMENT.
   */
  public final void putValues(ContentValues values, IndexCategoryModel model) {
    values.put("`cateId`", model.getCategoryId());
    values.put("`cateData`", model.getJsonData());
    values.put("`cacheIndex`", model.getCacheIndex());
    values.put("`fromSource`", model.getSourceType());
  }

  /**
   * Puts _id ahead of the other four columns to give the full row for bindToContentValues.
   * bindToInsertValues instead uses putValues, which has no id.
   */
  public final void putValuesWithId(ContentValues values, IndexCategoryModel model) {
    values.put("`_id`", model.getRowId());
    putValues(values, model);
  }

  /**
   * Positions are 1-based and offset by start. Start 0 fills the four placeholders of
   * getInsertStatementQuery(); start 1 fills positions 2 to 5 of getCompiledStatementQuery(), after
   * the id.
   */
  public final void bindStatement(DatabaseStatement statement, IndexCategoryModel model, int start) {
    statement.bindString(start + 1, model.getCategoryId());
    statement.bindString(start + 2, model.getJsonData());
    statement.bindLong(start + 3, model.getCacheIndex());
    statement.bindLong(start + 4, model.getSourceType());
  }

  /**
   * Fills all five placeholders of getCompiledStatementQuery(): the id goes at position 1, then
   * bindStatement with start 1 fills positions 2 to 5.
   */
  public final void bindStatementWithId(DatabaseStatement statement, IndexCategoryModel model) {
    statement.bindLong(1, model.getRowId());
    bindStatement(statement, model, 1);
  }

  /**
   * Binds the six placeholders of getUpdateStatementQuery(): positions 1 to 5 are the SET values
   * and position 6 is the WHERE key. Both 1 and 6 take getRowId(), so an update rewrites the row
   * in place and keeps its id. For example, rowId 12 gives SET _id=12, ... WHERE _id=12.
   */
  public final void bindUpdateStatement(DatabaseStatement statement, IndexCategoryModel model) {
    statement.bindLong(1, model.getRowId());
    statement.bindString(2, model.getCategoryId());
    statement.bindString(3, model.getJsonData());
    statement.bindLong(4, model.getCacheIndex());
    statement.bindLong(5, model.getSourceType());
    statement.bindLong(6, model.getRowId());
  }

  /**
   * Binds only the key, matching the single placeholder in getDeleteStatementQuery().
   */
  public final void bindDeleteStatement(DatabaseStatement statement, IndexCategoryModel model) {
    statement.bindLong(1, model.getRowId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `IndexCategoryModel`(`cateId`,`cateData`,`cacheIndex`,`fromSource`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `IndexCategoryModel`(`_id`,`cateId`,`cateData`,`cacheIndex`,`fromSource`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `IndexCategoryModel` SET `_id`=?,`cateId`=?,`cateData`=?,`cacheIndex`=?,`fromSource`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `IndexCategoryModel` WHERE `_id`=?";
  }

  /**
   * AUTOINCREMENT makes SQLite hand out increasing ids and not reuse them after deletes. _id is
   * the only constrained column, so it is the only place REPLACE conflicts can arise.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `IndexCategoryModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cateId` TEXT, `cateData` TEXT, `cacheIndex` INTEGER, `fromSource` INTEGER)";
  }

  /**
   * Reads each column by name, so the cursor's column order does not matter. A missing or NULL
   * column falls back to the cursor default: 0 for ints, null for strings.
   */
  public final void loadFromCursor(FlowCursor cursor, IndexCategoryModel model) {
    model.setRowId(cursor.getIntOrDefault("_id"));
    model.setCategoryId(cursor.getStringOrDefault("cateId"));
    model.setJsonData(cursor.getStringOrDefault("cateData"));
    model.setCacheIndex(cursor.getIntOrDefault("cacheIndex"));
    model.setSourceType(cursor.getIntOrDefault("fromSource"));
  }

  /**
   * A row id of 0 or less returns false at once without a query, which is how a never-saved model
   * counts as absent. Otherwise it counts rows matching getPrimaryKeyCondition(). For example,
   * rowId 7 runs a count WHERE _id=7 and is true only if that row is present.
   */
  public final boolean modelExists(IndexCategoryModel model,  DatabaseWrapper wrapper) {
    return model.getRowId() > 0 && SQLite.selectCountOf().from(IndexCategoryModel.class).where(getPrimaryKeyCondition(model)).hasData(wrapper);
  }

  /**
   * Builds the single condition _id = rowId. modelExists uses it, and DBFlow reaches it through
   * getPrimaryConditionClause.
   */
  public final OperatorGroup getPrimaryKeyCondition(IndexCategoryModel model) {
    OperatorGroup queryBuilder = OperatorGroup.clause();
    queryBuilder.and(idProperty.eq(model.getRowId()));
    return queryBuilder;
  }
}
