/*
 * Maps UgcVideoBean objects to the UgcVideoBean table through DBFlow. Each row holds an
 * auto-assigned integer _id plus eleven columns: title, duration, cover and play URLs, width,
 * height, a local file path after compression, an integer upload status, video and content ids,
 * and a long timestamp. Property constants name these columns for queries. The typed bind methods
 * copy fields into ContentValues or into numbered placeholders of the fixed SQL strings, and
 * loadFromCursor copies a row back into a bean. The column lists in allColumns, getProperty, the
 * bind methods, the statements, the creation SQL and loadFromCursor must stay in step, since
 * placeholders are matched only by position.
 */
package com.mirovex.v1.databases.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class UgcVideoBeanAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter { 
    public static final Property<Integer> id = new Property<>(UgcVideoBean.class, "_id");

    public static final Property<String> title = new Property<>(UgcVideoBean.class, "title");

    public static final Property<String> duration = new Property<>(UgcVideoBean.class, "duration");

    public static final Property<String> coverUrl = new Property<>(UgcVideoBean.class, "coverUrl");

    public static final Property<String> playUrl = new Property<>(UgcVideoBean.class, "playUrl");

    /**
     * width and height are kept as strings and stored in TEXT columns, not as numbers.
     */
    public static final Property<String> width = new Property<>(UgcVideoBean.class, "width");

    public static final Property<String> height = new Property<>(UgcVideoBean.class, "height");

    public static final Property<String> afterCompressLocalFilePath = new Property<>(UgcVideoBean.class, "afterCompressLocalFilePath");

    public static final Property<Integer> uploadStatus = new Property<>(UgcVideoBean.class, "uploadStatus");

    public static final Property<String> videoId = new Property<>(UgcVideoBean.class, "videoId");

    public static final Property<String> contentId = new Property<>(UgcVideoBean.class, "contentId");

    /**
     * The one Long column; it is read and written as a 64-bit value, unlike the int columns.
     */
    public static final Property<Long> timestamp = new Property<>(UgcVideoBean.class, "timestamp");

    /**
     * Twelve entries in the order of getCompiledStatementQuery, _id first and timestamp last.
     */
    public static final IProperty[] allColumns = new IProperty[]{id, title, duration, coverUrl, playUrl, width, height, afterCompressLocalFilePath, uploadStatus, videoId, contentId, timestamp};

    // Untyped overrides of the base adapter, forwarding to the typed methods below.
    @Override
    public void bindToContentValues(ContentValues values, Object o) {
        bindToContentValues(values, (UgcVideoBean) o);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, Object o) {
        bindToStatement(statement, (UgcVideoBean) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int i) {
        // The caller's offset i shifts all eleven placeholders; i = 0 puts title on 1 and
        // timestamp on 11, the placeholders of getInsertStatementQuery.
        bindToStatementAt(statement, (UgcVideoBean) o, i);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (UgcVideoBean) o);
    }

    @Override
    public void updateAutoIncrement(Object o, Number number) {
        // Writes the key the database assigned into the bean, narrowed to int by setId.
        setId((UgcVideoBean) o, number);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper database) {
        return exists((UgcVideoBean) o, database);
    }

    @Override
    public Number getAutoIncrementingId(Object o) {
        return getId((UgcVideoBean) o);
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object o) {
        return primaryKeyCondition((UgcVideoBean) o);
    }

    @Override
    public void bindToInsertValues(ContentValues values, Object o) {
        bindToInsertValues(values, (UgcVideoBean) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (UgcVideoBean) o);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindToUpdateStatement(statement, (UgcVideoBean) o);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }
 
    public UgcVideoBeanAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition config) {
        super(config);
    }
 
    @Override
    public final Class<UgcVideoBean> getModelClass() {
        return UgcVideoBean.class;
    }
 
    @Override
    public final String getTableName() {
        return "`UgcVideoBean`";
    }
 
    public final UgcVideoBean newModel() {
        return new UgcVideoBean();
    }
 
    @Override
    public final ConflictAction getInsertOnConflictAction() {
        // Matches the OR REPLACE in the statements: saving a bean whose _id is already in the
        // table overwrites that row instead of failing.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final Property getProperty(String str) {
        // A bare name such as "title" and the quoted "`title`" both match after quoteIfNeeded; an
        // unknown name throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`_id`":
                return id;
            case "`title`":
                return title;
            case "`duration`":
                return duration;
            case "`coverUrl`":
                return coverUrl;
            case "`playUrl`":
                return playUrl;
            case "`width`":
                return width;
            case "`height`":
                return height;
            case "`afterCompressLocalFilePath`":
                return afterCompressLocalFilePath;
            case "`uploadStatus`":
                return uploadStatus;
            case "`videoId`":
                return videoId;
            case "`contentId`":
                return contentId;
            case "`timestamp`":
                return timestamp;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void setId(UgcVideoBean UgcVideoBean, Number number) {
        // intValue keeps only the low 32 bits of a row id beyond int range.
        UgcVideoBean.setId(number.intValue());
    }
 
    public final Number getId(UgcVideoBean UgcVideoBean) {
        return UgcVideoBean.getId();
    }
 
    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final ModelSaver<UgcVideoBean> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumns;
    }

    public final void bindToInsertValues(ContentValues contentValues, UgcVideoBean UgcVideoBean) {
        // These are columns 1 to 11, without _id; string fields that are null are stored as NULL.
        contentValues.put("`title`", UgcVideoBean.getTitle());
        contentValues.put("`duration`", UgcVideoBean.getDuration());
        contentValues.put("`coverUrl`", UgcVideoBean.getCoverUrl());
        contentValues.put("`playUrl`", UgcVideoBean.getPlayUrl());
        contentValues.put("`width`", UgcVideoBean.getWidth());
        contentValues.put("`height`", UgcVideoBean.getHeight());
        contentValues.put("`afterCompressLocalFilePath`", UgcVideoBean.getAfterCompressLocalFilePath());
        // uploadStatus is boxed as Integer and timestamp as Long, so ContentValues keeps their
        // numeric types.
        contentValues.put("`uploadStatus`", Integer.valueOf(UgcVideoBean.getUploadStatus()));
        contentValues.put("`videoId`", UgcVideoBean.getVideoId());
        contentValues.put("`contentId`", UgcVideoBean.getContentId());
        contentValues.put("`timestamp`", Long.valueOf(UgcVideoBean.getTimestamp()));
    }

    /**
     * The id is written even when it is 0, so values from a bean never saved still carry an
     * explicit _id.
     */
    public final void bindToContentValues(ContentValues contentValues, UgcVideoBean UgcVideoBean) {
        // The content values carry _id as well as every other column; bindToInsertValues on its
        // own leaves _id out.
        contentValues.put("`_id`", Integer.valueOf(UgcVideoBean.getId()));
        bindToInsertValues(contentValues, UgcVideoBean);
    }
 
    public final void bindToStatementAt(DatabaseStatement statement, UgcVideoBean UgcVideoBean, int i) {
        // Each placeholder number is the column's position after _id plus the offset i.
        statement.bindStringOrNull(1 + i, UgcVideoBean.getTitle());
        statement.bindStringOrNull(2 + i, UgcVideoBean.getDuration());
        statement.bindStringOrNull(3 + i, UgcVideoBean.getCoverUrl());
        statement.bindStringOrNull(4 + i, UgcVideoBean.getPlayUrl());
        statement.bindStringOrNull(5 + i, UgcVideoBean.getWidth());
        statement.bindStringOrNull(6 + i, UgcVideoBean.getHeight());
        statement.bindStringOrNull(7 + i, UgcVideoBean.getAfterCompressLocalFilePath());
        // uploadStatus and timestamp are the only columns bound with bindLong here; all others are
        // strings that may be null.
        statement.bindLong(8 + i, UgcVideoBean.getUploadStatus());
        statement.bindStringOrNull(9 + i, UgcVideoBean.getVideoId());
        statement.bindStringOrNull(10 + i, UgcVideoBean.getContentId());
        statement.bindLong(11 + i, UgcVideoBean.getTimestamp());
    }

 
    public final void bindToStatement(DatabaseStatement statement, UgcVideoBean UgcVideoBean) {
        statement.bindLong(1, UgcVideoBean.getId());
        // With offset 1, title moves to 2 and timestamp to 12, after _id on 1, filling the twelve
        // placeholders of getCompiledStatementQuery.
        bindToStatementAt(statement, UgcVideoBean, 1);
    }

    // The id is bound twice: once for SET and once for the WHERE clause.
    public final void bindToUpdateStatement(DatabaseStatement statement, UgcVideoBean UgcVideoBean) {
        statement.bindLong(1, UgcVideoBean.getId());
        // SET placeholders 2 to 12 follow the same column order as the insert statements.
        statement.bindStringOrNull(2, UgcVideoBean.getTitle());
        statement.bindStringOrNull(3, UgcVideoBean.getDuration());
        statement.bindStringOrNull(4, UgcVideoBean.getCoverUrl());
        statement.bindStringOrNull(5, UgcVideoBean.getPlayUrl());
        statement.bindStringOrNull(6, UgcVideoBean.getWidth());
        statement.bindStringOrNull(7, UgcVideoBean.getHeight());
        statement.bindStringOrNull(8, UgcVideoBean.getAfterCompressLocalFilePath());
        statement.bindLong(9, UgcVideoBean.getUploadStatus());
        statement.bindStringOrNull(10, UgcVideoBean.getVideoId());
        statement.bindStringOrNull(11, UgcVideoBean.getContentId());
        statement.bindLong(12, UgcVideoBean.getTimestamp());
        // Without this bind the WHERE placeholder would be NULL in SQLite, and `_id`=NULL matches
        // no row, so the update would change nothing.
        statement.bindLong(13, UgcVideoBean.getId());
    }
 
    public final void bindToDeleteStatement(DatabaseStatement statement, UgcVideoBean UgcVideoBean) {
        statement.bindLong(1, UgcVideoBean.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves _id out so SQLite assigns the key; its eleven placeholders match
        // bindToStatementAt with offset 0.
        return "INSERT OR REPLACE INTO `UgcVideoBean`(`title`,`duration`,`coverUrl`,`playUrl`,`width`,`height`,`afterCompressLocalFilePath`,`uploadStatus`,`videoId`,`contentId`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }
 
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `UgcVideoBean`(`_id`,`title`,`duration`,`coverUrl`,`playUrl`,`width`,`height`,`afterCompressLocalFilePath`,`uploadStatus`,`videoId`,`contentId`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // With OR REPLACE, if the new _id set on placeholder 1 belongs to another row, SQLite
        // removes that row instead of failing the update.
        return "UPDATE OR REPLACE `UgcVideoBean` SET `_id`=?,`title`=?,`duration`=?,`coverUrl`=?,`playUrl`=?,`width`=?,`height`=?,`afterCompressLocalFilePath`=?,`uploadStatus`=?,`videoId`=?,`contentId`=?,`timestamp`=? WHERE `_id`=?";
    }
 
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UgcVideoBean` WHERE `_id`=?";
    }
 
    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; no other column has a
        // constraint, so only a clash on _id can trigger the REPLACE conflict action.
        return "CREATE TABLE IF NOT EXISTS `UgcVideoBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `duration` TEXT, `coverUrl` TEXT, `playUrl` TEXT, `width` TEXT, `height` TEXT, `afterCompressLocalFilePath` TEXT, `uploadStatus` INTEGER, `videoId` TEXT, `contentId` TEXT, `timestamp` INTEGER)";
    }
 
    public final void loadFromCursor(FlowCursor cursor, UgcVideoBean UgcVideoBean) {
        // Columns that are NULL or absent from the cursor fall back to the FlowCursor defaults: 0
        // for _id and uploadStatus, 0 for timestamp, and null for the strings.
        UgcVideoBean.setId(cursor.getIntOrDefault("_id"));
        UgcVideoBean.setTitle(cursor.getStringOrDefault("title"));
        UgcVideoBean.setDuration(cursor.getStringOrDefault("duration"));
        UgcVideoBean.setCoverUrl(cursor.getStringOrDefault("coverUrl"));
        UgcVideoBean.setPlayUrl(cursor.getStringOrDefault("playUrl"));
        UgcVideoBean.setWidth(cursor.getStringOrDefault("width"));
        UgcVideoBean.setHeight(cursor.getStringOrDefault("height"));
        UgcVideoBean.setAfterCompressLocalFilePath(cursor.getStringOrDefault("afterCompressLocalFilePath"));
        UgcVideoBean.setUploadStatus(cursor.getIntOrDefault("uploadStatus"));
        UgcVideoBean.setVideoId(cursor.getStringOrDefault("videoId"));
        UgcVideoBean.setContentId(cursor.getStringOrDefault("contentId"));
        // getLongOrDefault keeps the full 64-bit timestamp; reading it as an int would cut it.
        UgcVideoBean.setTimestamp(cursor.getLongOrDefault("timestamp"));
    }
 
    public final boolean exists(UgcVideoBean UgcVideoBean, DatabaseWrapper database) {
        // An id of 0 or below returns false at once, without the count query; a positive id is
        // looked up through primaryKeyCondition.
        return UgcVideoBean.getId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(UgcVideoBean.class)
                .where(primaryKeyCondition(UgcVideoBean)).hasData(database);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup primaryKeyCondition(UgcVideoBean UgcVideoBean) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup i = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        // The clause holds one condition, _id equal to the bean's id, shared by exists and
        // getPrimaryConditionClause.
        i.and(id.eq(Integer.valueOf(UgcVideoBean.getId())));
        return i;
    }
}
