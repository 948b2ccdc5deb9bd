/*
 * Maps HotSpotModel objects to the HotSpotModel SQLite table for DBFlow, which uses these
 * overrides to create the table, bind values into its statements and read rows back. The Java
 * fields categoryId and categoryData are stored in columns named cateId and cateData, so queries
 * must use the CATEGORY_ID and CATEGORY_DATA properties. Column order is shared by
 * ALL_COLUMN_PROPERTIES, the query strings and the bind positions, so they must change together.
 * SQLite generates `_id` on insert and it is written back to the model; that id alone identifies a
 * row for update, delete and exists.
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

public final class HotSpotModelAdapter extends ModelAdapter<HotSpotModel> {
  public static final Property<Integer> ID = new Property<Integer>(HotSpotModel.class, "_id");

  /**
   * HotSpotModel.saveCategoryModel filters on this column to load one category's rows.
   */
  public static final Property<String> CATEGORY_ID = new Property<String>(HotSpotModel.class, "cateId");

  /**
   * HotSpotModel.updateRelationAction selects rows by comparing this column's text with its key.
   */
  public static final Property<String> CATEGORY_DATA = new Property<String>(HotSpotModel.class, "cateData");

  /**
   * Sort key for saveCategoryModel's query, where ascending order returns the lowest slot first.
   */
  public static final Property<Integer> CACHE_INDEX = new Property<Integer>(HotSpotModel.class, "cacheIndex");

  public static final Property<Integer> ACTION_TYPE = new Property<Integer>(HotSpotModel.class, "actionType");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, CATEGORY_ID, CATEGORY_DATA, CACHE_INDEX, ACTION_TYPE};

  public HotSpotModelAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HotSpotModel> getModelClass() {
    return HotSpotModel.class;
  }

  @Override
  public final String getTableName() {
    return "`HotSpotModel`";
  }

  @Override
  public final HotSpotModel newInstance() {
    return new HotSpotModel();
  }

  /**
   * Both conflict actions replace the clashing row, which matches the OR REPLACE clauses in the
   * statement strings below.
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
  public final Property getProperty(String string) {
    // Names are quoted before matching, so cateId and `cateId` both resolve. Field names such as
    // categoryId are not column names and throw.
    String columnName = QueryBuilder.quoteIfNeeded(string);
    switch (columnName) {
      case "`_id`": {
        return ID;
      }
      case "`cateId`": {
        return CATEGORY_ID;
      }
      case "`cateData`": {
        return CATEGORY_DATA;
      }
      case "`cacheIndex`": {
        return CACHE_INDEX;
      }
      case "`actionType`": {
        return ACTION_TYPE;
      }
    }
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  @Override
  public final void updateAutoIncrement(HotSpotModel model, Number number) {
    // Stores the key SQLite assigned during save, so the model now has an id above 0 and
    // saveCategoryModel's transaction updates it rather than saving it again.
    model.setId(number.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(HotSpotModel model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<HotSpotModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, HotSpotModel model) {
    // `_id` is omitted so SQLite assigns it; bindToContentValues puts it first when the full row
    // is written.
    contentValues.put("`cateId`", model.getCategoryId());
    contentValues.put("`cateData`", model.getCategoryData());
    contentValues.put("`cacheIndex`", model.getCacheIndex());
    contentValues.put("`actionType`", model.getActionType());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, HotSpotModel model) {
    contentValues.put("`_id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, HotSpotModel model, int number) {
    // number is 0 for the four-placeholder insert query, and 1 when bindToStatement has already
    // bound `_id` at position 1.
    sqLiteStatement.bindStringOrNull(1 + number, model.getCategoryId());
    sqLiteStatement.bindStringOrNull(2 + number, model.getCategoryData());
    sqLiteStatement.bindLong(3 + number, model.getCacheIndex());
    sqLiteStatement.bindLong(4 + number, model.getActionType());
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, HotSpotModel model) {
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, HotSpotModel model) {
    // Positions 1 to 5 follow the SET list, including `_id` itself, and position 6 binds the same
    // id for the WHERE clause, so the key does not change.
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindStringOrNull(2, model.getCategoryId());
    databaseStatement.bindStringOrNull(3, model.getCategoryData());
    databaseStatement.bindLong(4, model.getCacheIndex());
    databaseStatement.bindLong(5, model.getActionType());
    databaseStatement.bindLong(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, HotSpotModel model) {
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `HotSpotModel`(`cateId`,`cateData`,`cacheIndex`,`actionType`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `HotSpotModel`(`_id`,`cateId`,`cateData`,`cacheIndex`,`actionType`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `HotSpotModel` SET `_id`=?,`cateId`=?,`cateData`=?,`cacheIndex`=?,`actionType`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `HotSpotModel` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `HotSpotModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cateId` TEXT, `cateData` TEXT, `cacheIndex` INTEGER, `actionType` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, HotSpotModel model) {
    // Columns missing from the cursor or holding NULL fall back to the cursor's defaults rather
    // than failing.
    model.setId(flowCursor.getIntOrDefault("_id"));
    model.setCategoryId(flowCursor.getStringOrDefault("cateId"));
    model.setCategoryData(flowCursor.getStringOrDefault("cateData"));
    model.setCacheIndex(flowCursor.getIntOrDefault("cacheIndex"));
    model.setActionType(flowCursor.getIntOrDefault("actionType"));
  }

  @Override
  public final boolean exists(HotSpotModel model, DatabaseWrapper databaseWrapper) {
    // An id of 0 or below means the model is unsaved, and this returns false without touching the
    // database.
    return model.getId() > 0 && SQLite.selectCountOf().from(HotSpotModel.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(HotSpotModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matching on `_id` alone is what exists relies on.
    clause.and(ID.eq(model.getId()));
    return clause;
  }
}
