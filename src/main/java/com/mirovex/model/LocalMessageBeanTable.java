/*
 * Maps CacheRecord objects to rows of the LocalMessageBean SQLite table. DBFlow calls these
 * overrides to create the table, build insert, update and delete statements, bind values and read
 * cursors. Column names differ from the model accessors: text holds key, content holds extra,
 * description holds value, showAt holds timestamp, click holds category, videoId holds channelId,
 * contentId holds name, messageId holds tag and pushId holds url. _id is the auto-increment record
 * id. Every bind method and the cursor reader must keep this pairing and the allColumns order, or
 * values land in the wrong column.
 */
package com.mirovex.model;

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

/**
 * DBFlow adapter for the {@code LocalMessageBean} table.
 */
public final class LocalMessageBeanTable extends com.raizlabs.android.dbflow.structure.ModelAdapter<CacheRecord> {
    /**
     * This is the primary key, and SQLite assigns it when the insert query leaves it out. exists
     * treats a value of 0 or below as never inserted.
     */
    public static final Property<Integer> idColumn = new Property<Integer>(CacheRecord.class, "_id");

    public static final Property<String> textColumn = new Property<String>(CacheRecord.class, "text");

    public static final Property<String> contentColumn = new Property<String>(CacheRecord.class, "content");

    public static final Property<String> descriptionColumn = new Property<String>(CacheRecord.class, "description");

    public static final Property<Integer> showAtColumn = new Property<Integer>(CacheRecord.class, "showAt");

    public static final Property<String> clickColumn = new Property<String>(CacheRecord.class, "click");

    public static final Property<String> videoIdColumn = new Property<String>(CacheRecord.class, "videoId");

    public static final Property<String> contentIdColumn = new Property<String>(CacheRecord.class, "contentId");

    public static final Property<String> messageIdColumn = new Property<String>(CacheRecord.class, "messageId");

    public static final Property<String> pushIdColumn = new Property<String>(CacheRecord.class, "pushId");

    /**
     * The order matches the column lists of getCreationQuery and getCompiledStatementQuery.
     */
    public static final IProperty[] allColumns = new IProperty[]{idColumn, textColumn, contentColumn, descriptionColumn, showAtColumn, clickColumn, videoIdColumn, contentIdColumn, messageIdColumn, pushIdColumn};

    @Override
    public final Class<CacheRecord> getModelClass() {
        return CacheRecord.class;
    }

    @Override
    public final String getTableName() {
        return "`LocalMessageBean`";
    }

    @Override
    public final CacheRecord newInstance() {
        return new CacheRecord();
    }

    /**
     * REPLACE matches the OR REPLACE clause in the insert and update queries. A clash on _id, the
     * only key, deletes the old row and writes the new one.
     */
    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    /**
     * Accepts a column name with or without backticks, since quoteIfNeeded adds them when absent,
     * so _id given either way returns idColumn. Any name outside the ten columns throws
     * IllegalArgumentException.
     */
    @Override
    public final Property getProperty(String name) {
        String nameRepresentation = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name);
        switch (nameRepresentation) {
            case "`_id`":
                return idColumn;
            case "`text`":
                return textColumn;
            case "`content`":
                return contentColumn;
            case "`description`":
                return descriptionColumn;
            case "`showAt`":
                return showAtColumn;
            case "`click`":
                return clickColumn;
            case "`videoId`":
                return videoIdColumn;
            case "`contentId`":
                return contentIdColumn;
            case "`messageId`":
                return messageIdColumn;
            case "`pushId`":
                return pushIdColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Receives the row id SQLite generated on insert and narrows it to int with intValue before
     * storing it on the model.
     */
    @Override
    public final void updateAutoIncrement(CacheRecord model, Number id) {
        model.setRecordId(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(CacheRecord model) {
        return model.getRecordId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    /**
     * AutoIncrementModelSaver inserts without _id when the model has no id yet, letting SQLite
     * assign one. It then writes the new id back through updateAutoIncrement, and
     * getAutoIncrementingId supplies the current value.
     */
    @Override
    public final ModelSaver<CacheRecord> createSingleModelSaver() {
        return new AutoIncrementModelSaver<CacheRecord>();
    }

    public LocalMessageBeanTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumns;
    }

    /**
     * Binds the same nine fields as bindToContentValues except _id, so SQLite assigns the key.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, CacheRecord model) {
        values.put("`text`", model.getKey());
        values.put("`content`", model.getExtra());
        values.put("`description`", model.getValue());
        values.put("`showAt`", model.getTimestamp());
        values.put("`click`", model.getCategory());
        values.put("`videoId`", model.getChannelId());
        values.put("`contentId`", model.getName());
        values.put("`messageId`", model.getTag());
        values.put("`pushId`", model.getUrl());
    }

    @Override
    public final void bindToContentValues(ContentValues values, CacheRecord model) {
        values.put("`_id`", model.getRecordId());
        values.put("`text`", model.getKey());
        values.put("`content`", model.getExtra());
        values.put("`description`", model.getValue());
        values.put("`showAt`", model.getTimestamp());
        values.put("`click`", model.getCategory());
        values.put("`videoId`", model.getChannelId());
        values.put("`contentId`", model.getName());
        values.put("`messageId`", model.getTag());
        values.put("`pushId`", model.getUrl());
    }

    /**
     * Has nine placeholders, filled by bindToInsertStatement with start 0 at indices 1 to 9. _id
     * is left out so the table assigns it.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `LocalMessageBean`(`text`,`content`,`description`,`showAt`,`click`,`videoId`,`contentId`,`messageId`,`pushId`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Has ten placeholders: bindToStatement puts the record id at index 1, then calls
     * bindToInsertStatement with start 1, which fills indices 2 to 10.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `LocalMessageBean`(`_id`,`text`,`content`,`description`,`showAt`,`click`,`videoId`,`contentId`,`messageId`,`pushId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Has eleven placeholders. The ten SET values are bound as in the compiled insert, and the
     * record id is bound again at index 11 for the WHERE clause. The row keeps its key while every
     * other column is overwritten.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE OR REPLACE `LocalMessageBean` SET `_id`=?,`text`=?,`content`=?,`description`=?,`showAt`=?,`click`=?,`videoId`=?,`contentId`=?,`messageId`=?,`pushId`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `LocalMessageBean` WHERE `_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `LocalMessageBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `text` TEXT, `content` TEXT, `description` TEXT, `showAt` INTEGER, `click` TEXT, `videoId` TEXT, `contentId` TEXT, `messageId` TEXT, `pushId` TEXT)";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, CacheRecord model, int start) {
        databaseStatement.bindStringOrNull(start + 1, model.getKey());
        databaseStatement.bindStringOrNull(start + 2, model.getExtra());
        databaseStatement.bindStringOrNull(start + 3, model.getValue());
        // showAt is written here as a long, and loadFromCursor reads it back with getIntOrDefault.
        databaseStatement.bindLong(start + 4, model.getTimestamp());
        databaseStatement.bindStringOrNull(start + 5, model.getCategory());
        databaseStatement.bindStringOrNull(start + 6, model.getChannelId());
        databaseStatement.bindStringOrNull(start + 7, model.getName());
        databaseStatement.bindStringOrNull(start + 8, model.getTag());
        databaseStatement.bindStringOrNull(start + 9, model.getUrl());
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, CacheRecord model) {
        databaseStatement.bindLong(1, model.getRecordId());
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, CacheRecord model) {
        databaseStatement.bindLong(1, model.getRecordId());
        bindToInsertStatement(databaseStatement, model, 1);
        databaseStatement.bindLong(11, model.getRecordId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, CacheRecord model) {
        databaseStatement.bindLong(1, model.getRecordId());
    }

    /**
     * Fills every model field from the current cursor row by column name. The OrDefault getters
     * return 0 for a missing or null integer column and null for a missing or null text column.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, CacheRecord model) {
        model.setRecordId(cursor.getIntOrDefault("_id"));
        model.setKey(cursor.getStringOrDefault("text"));
        model.setExtra(cursor.getStringOrDefault("content"));
        model.setValue(cursor.getStringOrDefault("description"));
        model.setTimestamp(cursor.getIntOrDefault("showAt"));
        model.setCategory(cursor.getStringOrDefault("click"));
        model.setChannelId(cursor.getStringOrDefault("videoId"));
        model.setName(cursor.getStringOrDefault("contentId"));
        model.setTag(cursor.getStringOrDefault("messageId"));
        model.setUrl(cursor.getStringOrDefault("pushId"));
    }

    /**
     * A record id of 0 or below means the model was never inserted, since SQLite autoincrement ids
     * start at 1, so false is returned without a query. Otherwise a COUNT on the _id clause
     * decides.
     */
    @Override
    public final boolean exists(CacheRecord model, DatabaseWrapper wrapper) {
        return model.getRecordId() > 0 && SQLite.selectCountOf().from(CacheRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * Builds the condition _id equals recordId, which exists uses to find the stored row.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(CacheRecord model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idColumn.eq(model.getRecordId()));
        return clause;
    }
}
