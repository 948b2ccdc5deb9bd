/*
 * Maps FeedSeeAgainModel to the FeedSeeAgainModel SQLite table for DBFlow. It declares column
 * properties, the SQL text for create, insert, update and delete, and binders that copy fields
 * into statements or ContentValues in table order. loadFromCursor reads rows back into models. _id
 * is auto-incremented and written into the model after each insert. Identity and existence checks
 * rest on _id only.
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

public final class FeedSeeAgainModelAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<com.mirovex.v1.databases.model.FeedSeeAgainModel> {
  /**
   * VIDEO_ID and SAVE_TIME drive the lookup, the oldest-row delete and the ordering in
   * FeedSeeAgainModel.
   */
  public static final Property<Integer> ID = new Property<Integer>(com.mirovex.v1.databases.model.FeedSeeAgainModel.class, "_id");

  public static final Property<String> VIDEO_ID = new Property<String>(com.mirovex.v1.databases.model.FeedSeeAgainModel.class, "videoId");

  public static final Property<String> MEDIA_TYPE = new Property<String>(com.mirovex.v1.databases.model.FeedSeeAgainModel.class, "mediaType");

  public static final Property<Integer> UI_TYPE = new Property<Integer>(com.mirovex.v1.databases.model.FeedSeeAgainModel.class, "uiType");

  public static final Property<Long> SAVE_TIME = new Property<Long>(com.mirovex.v1.databases.model.FeedSeeAgainModel.class, "saveTime");

  /**
   * The order _id, videoId, mediaType, uiType, saveTime matches the compiled insert, the update
   * SET list and the create statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID,VIDEO_ID,MEDIA_TYPE,UI_TYPE,SAVE_TIME};

  public FeedSeeAgainModelAdapter(
      com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<com.mirovex.v1.databases.model.FeedSeeAgainModel> getModelClass() {
    return com.mirovex.v1.databases.model.FeedSeeAgainModel.class;
  }

  @Override
  public final String getTableName() {
    return "`FeedSeeAgainModel`";
  }

  @Override
  public final com.mirovex.v1.databases.model.FeedSeeAgainModel newInstance() {
    return new com.mirovex.v1.databases.model.FeedSeeAgainModel();
  }

  @Override
  public final com.raizlabs.android.dbflow.annotation.ConflictAction getInsertOnConflictAction() {
    return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.annotation.ConflictAction getUpdateOnConflictAction() {
    return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(
      String columnName) {
    // The name is normalised through quoteIfNeeded to match the backticked labels. Any unknown
    // name throws IllegalArgumentException.
    switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
      case "`_id`": {
        return ID;
      }
      case "`videoId`": {
        return VIDEO_ID;
      }
      case "`mediaType`": {
        return MEDIA_TYPE;
      }
      case "`uiType`": {
        return UI_TYPE;
      }
      case "`saveTime`": {
        return SAVE_TIME;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(com.mirovex.v1.databases.model.FeedSeeAgainModel model,
      Number id) {
    // Stores the _id SQLite assigned, so later updates and deletes of this instance target the
    // right row.
    model.setRowId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(com.mirovex.v1.databases.model.FeedSeeAgainModel model) {
    return model.getRowId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<com.mirovex.v1.databases.model.FeedSeeAgainModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<com.mirovex.v1.databases.model.FeedSeeAgainModel>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      com.mirovex.v1.databases.model.FeedSeeAgainModel model) {
    values.put("`videoId`", model.getVideoId());
    values.put("`mediaType`", model.getMediaType());
    // uiType is an int and saveTime a long, both kept as INTEGER columns. _id is left out so
    // SQLite can assign it.
    values.put("`uiType`", model.getUiType());
    values.put("`saveTime`", model.getSaveTime());
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      com.mirovex.v1.databases.model.FeedSeeAgainModel model) {
    // Adds _id before the insert columns, for writes that keep an existing row id.
    values.put("`_id`", model.getRowId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      com.mirovex.v1.databases.model.FeedSeeAgainModel model, int start) {
    // Slots are offset by start. Start 0 fits the four placeholders of getInsertStatementQuery;
    // bindToStatement passes 1 so _id can take slot 1.
    statement.bindStringOrNull(1 + start, model.getVideoId());
    statement.bindStringOrNull(2 + start, model.getMediaType());
    statement.bindLong(3 + start, model.getUiType());
    statement.bindLong(4 + start, model.getSaveTime());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      com.mirovex.v1.databases.model.FeedSeeAgainModel model) {
    // With _id in slot 1, the other four columns land in slots 2 to 5 of the compiled insert.
    statement.bindLong(1, model.getRowId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      com.mirovex.v1.databases.model.FeedSeeAgainModel model) {
    // Slots 1 to 5 fill the SET list, including _id set to its own value.
    statement.bindLong(1, model.getRowId());
    statement.bindStringOrNull(2, model.getVideoId());
    statement.bindStringOrNull(3, model.getMediaType());
    statement.bindLong(4, model.getUiType());
    statement.bindLong(5, model.getSaveTime());
    // Slot 6 is the WHERE _id, so an unsaved model with rowId 0 updates no row.
    statement.bindLong(6, model.getRowId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      com.mirovex.v1.databases.model.FeedSeeAgainModel model) {
    statement.bindLong(1, model.getRowId());
  }

  @Override
  public final String getInsertStatementQuery() {
    // Four placeholders here must stay in step with bindToInsertStatement and the create statement
    // when columns change.
    return "INSERT OR REPLACE INTO `FeedSeeAgainModel`(`videoId`,`mediaType`,`uiType`,`saveTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Five placeholders, filled by bindToStatement in table order.
    return "INSERT OR REPLACE INTO `FeedSeeAgainModel`(`_id`,`videoId`,`mediaType`,`uiType`,`saveTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Six placeholders: five for SET and the last for the WHERE on _id.
    return "UPDATE OR REPLACE `FeedSeeAgainModel` SET `_id`=?,`videoId`=?,`mediaType`=?,`uiType`=?,`saveTime`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FeedSeeAgainModel` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Only _id is constrained. Keeping one row per videoId depends on the lookup in
    // FeedSeeAgainModel.save.
    return "CREATE TABLE IF NOT EXISTS `FeedSeeAgainModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `videoId` TEXT, `mediaType` TEXT, `uiType` INTEGER, `saveTime` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
      com.mirovex.v1.databases.model.FeedSeeAgainModel model) {
    // Absent or null columns fall back to the cursor defaults of 0 or null.
    model.setRowId(cursor.getIntOrDefault("_id"));
    model.setVideoId(cursor.getStringOrDefault("videoId"));
    model.setMediaType(cursor.getStringOrDefault("mediaType"));
    model.setUiType(cursor.getIntOrDefault("uiType"));
    model.setSaveTime(cursor.getLongOrDefault("saveTime"));
  }

  @Override
  public final boolean exists(com.mirovex.v1.databases.model.FeedSeeAgainModel model,
      DatabaseWrapper wrapper) {
    // Models with rowId 0 or less are treated as new without querying; otherwise a count on _id
    // decides.
    return model.getRowId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(com.mirovex.v1.databases.model.FeedSeeAgainModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(
      com.mirovex.v1.databases.model.FeedSeeAgainModel model) {
    com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
    // The primary condition is the _id match alone, the same key the update and delete statements
    // use.
    clause.and(ID.eq(model.getRowId()));
    return clause;
  }
}
