/*
 * Maps FeedArticleModel to the FeedArticleModel SQLite table for DBFlow. It holds one Property per
 * column for building queries, the SQL text for create, insert, update and delete, and binders
 * that copy model fields into statements and ContentValues in the same column order.
 * loadFromCursor reads the fields back. The _id column is auto-incremented and written back into
 * the model through updateAutoIncrement. Row identity is _id alone, which exists and
 * getPrimaryConditionClause use to decide between insert and update.
 */
package com.mirovex.v1.databases.model;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import android.content.ContentValues;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FeedArticleModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<com.mirovex.v1.databases.model.FeedArticleModel> {
  /**
   * ID, VIDEO_ID and SAVE_TIME are the properties FeedArticleModel uses for its lookup, count and
   * oldest-row delete.
   */
  public static final Property<Integer> ID = new Property<Integer>(com.mirovex.v1.databases.model.FeedArticleModel.class, "_id");

  public static final Property<String> VIDEO_ID = new Property<String>(com.mirovex.v1.databases.model.FeedArticleModel.class, "videoId");

  public static final Property<String> CATE_ID = new Property<String>(com.mirovex.v1.databases.model.FeedArticleModel.class, "cateId");

  public static final Property<Long> SAVE_TIME = new Property<Long>(com.mirovex.v1.databases.model.FeedArticleModel.class, "saveTime");

  public static final Property<Integer> READ_POSITION = new Property<Integer>(com.mirovex.v1.databases.model.FeedArticleModel.class, "readPosition");

  /**
   * The extra fields map to the columns str1 to str5, so EXTRA1 names a column called str1, not
   * extra1.
   */
  public static final Property<String> EXTRA1 = new Property<String>(com.mirovex.v1.databases.model.FeedArticleModel.class, "str1");

  public static final Property<String> EXTRA2 = new Property<String>(com.mirovex.v1.databases.model.FeedArticleModel.class, "str2");

  public static final Property<String> EXTRA3 = new Property<String>(com.mirovex.v1.databases.model.FeedArticleModel.class, "str3");

  public static final Property<String> EXTRA4 = new Property<String>(com.mirovex.v1.databases.model.FeedArticleModel.class, "str4");

  public static final Property<String> EXTRA5 = new Property<String>(com.mirovex.v1.databases.model.FeedArticleModel.class, "str5");

  /**
   * Order follows the table definition, with _id first and str5 last, the same order as the
   * compiled insert and the update SET list.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,VIDEO_ID,CATE_ID,SAVE_TIME,READ_POSITION,EXTRA1,EXTRA2,EXTRA3,EXTRA4,EXTRA5};

  public FeedArticleModelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<com.mirovex.v1.databases.model.FeedArticleModel> getModelClass() {
    return com.mirovex.v1.databases.model.FeedArticleModel.class;
  }

  @Override
  public final String getTableName() {
    return "`FeedArticleModel`";
  }

  @Override
  public final com.mirovex.v1.databases.model.FeedArticleModel newInstance() {
    return new com.mirovex.v1.databases.model.FeedArticleModel();
  }

  @Override
  public final com.raizlabs.android.dbflow.annotation.ConflictAction getInsertOnConflictAction() {
    // REPLACE here and on update matches the INSERT OR REPLACE and UPDATE OR REPLACE text below.
    // Since _id is the only key, a conflict can only arise on _id, never on a repeated videoId.
    return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.annotation.ConflictAction getUpdateOnConflictAction() {
    return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is passed through quoteIfNeeded before matching, because the case labels are stored
    // in backticks. Any name not listed throws instead of returning null.
    switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
      case "`_id`": {
        return ID;
      }
      case "`videoId`": {
        return VIDEO_ID;
      }
      case "`cateId`": {
        return CATE_ID;
      }
      case "`saveTime`": {
        return SAVE_TIME;
      }
      case "`readPosition`": {
        return READ_POSITION;
      }
      case "`str1`": {
        return EXTRA1;
      }
      case "`str2`": {
        return EXTRA2;
      }
      case "`str3`": {
        return EXTRA3;
      }
      case "`str4`": {
        return EXTRA4;
      }
      case "`str5`": {
        return EXTRA5;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(com.mirovex.v1.databases.model.FeedArticleModel model,
      Number id) {
    // Copies the _id SQLite assigned on insert into the model. Without it, a later update or
    // delete of the same instance would bind 0 as the row id.
    model.setRowId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(com.mirovex.v1.databases.model.FeedArticleModel model) {
    // The model's own rowId is returned, so a model never saved reports 0 here.
    return model.getRowId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<com.mirovex.v1.databases.model.FeedArticleModel> createSingleModelSaver() {
    // AutoIncrementModelSaver works with the two auto-increment methods above to fill in rowId
    // after each insert.
    return new AutoIncrementModelSaver<com.mirovex.v1.databases.model.FeedArticleModel>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      com.mirovex.v1.databases.model.FeedArticleModel model) {
    // Keys carry backticks to match the quoted column names used in the SQL text. _id is left out
    // so SQLite can assign it.
    values.put("`videoId`", model.getVideoId());
    values.put("`cateId`", model.getCateId());
    values.put("`saveTime`", model.getSaveTime());
    values.put("`readPosition`", model.getReadPosition());
    values.put("`str1`", model.getExtra1());
    values.put("`str2`", model.getExtra2());
    values.put("`str3`", model.getExtra3());
    values.put("`str4`", model.getExtra4());
    values.put("`str5`", model.getExtra5());
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      com.mirovex.v1.databases.model.FeedArticleModel model) {
    // This variant adds _id ahead of the insert columns, for writes that must keep an existing row
    // id.
    values.put("`_id`", model.getRowId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      com.mirovex.v1.databases.model.FeedArticleModel model, int start) {
    // Positions are offset by start. With start 0 they fill the nine placeholders of
    // getInsertStatementQuery; bindToStatement passes 1 to leave slot 1 for _id. The int
    // readPosition is widened through bindLong.
    statement.bindStringOrNull(1 + start, model.getVideoId());
    statement.bindStringOrNull(2 + start, model.getCateId());
    statement.bindLong(3 + start, model.getSaveTime());
    statement.bindLong(4 + start, model.getReadPosition());
    statement.bindStringOrNull(5 + start, model.getExtra1());
    statement.bindStringOrNull(6 + start, model.getExtra2());
    statement.bindStringOrNull(7 + start, model.getExtra3());
    statement.bindStringOrNull(8 + start, model.getExtra4());
    statement.bindStringOrNull(9 + start, model.getExtra5());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      com.mirovex.v1.databases.model.FeedArticleModel model) {
    // _id goes to slot 1 and the remaining columns shift to slots 2 to 10, matching the ten
    // placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.getRowId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      com.mirovex.v1.databases.model.FeedArticleModel model) {
    // Slots 1 to 10 fill the SET list in table order. Slot 11 repeats rowId for the WHERE clause,
    // so the row keeps its own _id.
    statement.bindLong(1, model.getRowId());
    statement.bindStringOrNull(2, model.getVideoId());
    statement.bindStringOrNull(3, model.getCateId());
    statement.bindLong(4, model.getSaveTime());
    statement.bindLong(5, model.getReadPosition());
    statement.bindStringOrNull(6, model.getExtra1());
    statement.bindStringOrNull(7, model.getExtra2());
    statement.bindStringOrNull(8, model.getExtra3());
    statement.bindStringOrNull(9, model.getExtra4());
    statement.bindStringOrNull(10, model.getExtra5());
    // This last slot selects the row. A model with rowId 0 matches nothing, because AUTOINCREMENT
    // ids start at 1.
    statement.bindLong(11, model.getRowId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      com.mirovex.v1.databases.model.FeedArticleModel model) {
    statement.bindLong(1, model.getRowId());
  }

  @Override
  public final String getInsertStatementQuery() {
    // The nine columns here must stay in step with bindToInsertStatement; adding a column means
    // changing both along with getCreationQuery.
    return "INSERT OR REPLACE INTO `FeedArticleModel`(`videoId`,`cateId`,`saveTime`,`readPosition`,`str1`,`str2`,`str3`,`str4`,`str5`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same column order as ALL_COLUMN_PROPERTIES, with ten placeholders bound by bindToStatement.
    return "INSERT OR REPLACE INTO `FeedArticleModel`(`_id`,`videoId`,`cateId`,`saveTime`,`readPosition`,`str1`,`str2`,`str3`,`str4`,`str5`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eleven placeholders: ten for SET and one for the WHERE on _id, bound by
    // bindToUpdateStatement.
    return "UPDATE OR REPLACE `FeedArticleModel` SET `_id`=?,`videoId`=?,`cateId`=?,`saveTime`=?,`readPosition`=?,`str1`=?,`str2`=?,`str3`=?,`str4`=?,`str5`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FeedArticleModel` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Only _id carries a constraint. videoId may repeat at the SQL level, and saveTime has no
    // index for the MIN lookup used when trimming.
    return "CREATE TABLE IF NOT EXISTS `FeedArticleModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `videoId` TEXT, `cateId` TEXT, `saveTime` INTEGER, `readPosition` INTEGER, `str1` TEXT, `str2` TEXT, `str3` TEXT, `str4` TEXT, `str5` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      com.mirovex.v1.databases.model.FeedArticleModel model) {
    // Each getter falls back to the cursor's default when the column is absent or null, so a
    // partial projection still yields a model with zeros and nulls.
    model.setRowId(cursor.getIntOrDefault("_id"));
    model.setVideoId(cursor.getStringOrDefault("videoId"));
    model.setCateId(cursor.getStringOrDefault("cateId"));
    model.setSaveTime(cursor.getLongOrDefault("saveTime"));
    model.setReadPosition(cursor.getIntOrDefault("readPosition"));
    model.setExtra1(cursor.getStringOrDefault("str1"));
    model.setExtra2(cursor.getStringOrDefault("str2"));
    model.setExtra3(cursor.getStringOrDefault("str3"));
    model.setExtra4(cursor.getStringOrDefault("str4"));
    model.setExtra5(cursor.getStringOrDefault("str5"));
  }

  @Override
  public final boolean exists(com.mirovex.v1.databases.model.FeedArticleModel model,
      DatabaseWrapper wrapper) {
    // A rowId of 0 or less short-circuits to false without a query. Otherwise a count on _id
    // decides whether the row is still in the table.
    return model.getRowId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(com.mirovex.v1.databases.model.FeedArticleModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(
      com.mirovex.v1.databases.model.FeedArticleModel model) {
    com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
    // The primary condition is _id alone, matching the WHERE clause of the update and delete
    // statements.
    clause.and(ID.eq(model.getRowId()));
    return clause;
  }
}
