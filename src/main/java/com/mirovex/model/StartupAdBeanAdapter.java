/*
 * Maps AdInfo objects to rows of the StartupAdBean SQLite table for DBFlow. Static Property
 * objects name the columns, the bind methods copy model getters into ContentValues or
 * prepared-statement slots, and setValuesFromCursor copies a row back through the setters. The _id
 * key is read and written through getAdType and setAdType, and last_show_time through getTimestamp
 * and setTimestamp. Each SQL string fixes a column order that its binder must follow slot for
 * slot, so adding or moving a column means changing the queries, the binders, the cursor reader,
 * getProperty and allColumnProperties together. Inserts and updates resolve key clashes by
 * replacing rows.
 */
package com.mirovex.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Keeps all column metadata in static fields, so every adapter instance shares the same Property
 * objects and the same column array.
 */
public final class StartupAdBeanAdapter extends ModelAdapter<AdInfo> {
    /**
     * The _id.
     */
    public static final Property<Integer> idColumn;

    /**
     * The creative id.
     */
    public static final Property<String> creativeId;

    /**
     * The unit id.
     */
    public static final Property<String> unitId;

    /**
     * The campaign id.
     */
    public static final Property<String> campaignId;

    /**
     * The ad user id.
     */
    public static final Property<String> adUserId;

    /**
     * The view_id.
     */
    public static final Property<String> viewId;

    /**
     * The landing url.
     */
    public static final Property<String> landingUrl;

    /**
     * The download url.
     */
    public static final Property<String> downloadUrl;

    /**
     * The Creative title.
     */
    public static final Property<String> creativeTitle;

    /**
     * The sponsor name.
     */
    public static final Property<String> sponsorName;

    /**
     * The img url.
     */
    public static final Property<String> imgUrl;

    /**
     * The webp url.
     */
    public static final Property<String> webpUrl;

    /**
     * The video url.
     */
    public static final Property<String> videoUrl;

    /**
     * The monitor url.
     */
    public static final Property<String> monitorUrl;

    /**
     * The score.
     */
    public static final Property<String> score;

    /**
     * The strategy.
     */
    public static final Property<String> strategy;

    /**
     * The jump type.
     */
    public static final Property<String> jumpType;

    /**
     * The app name.
     */
    public static final Property<String> appName;

    /**
     * The app package name.
     */
    public static final Property<String> appPackageName;

    /**
     * The app icon.
     */
    public static final Property<String> appIcon;

    /**
     * The app size.
     */
    public static final Property<String> appSize;

    /**
     * The app version.
     */
    public static final Property<String> appVersion;

    /**
     * The app md 5.
     */
    public static final Property<String> appMd5;

    /**
     * The phone number.
     */
    public static final Property<String> phoneNumber;

    /**
     * The start time.
     */
    public static final Property<Long> startTime;

    /**
     * The end time.
     */
    public static final Property<Long> endTime;

    /**
     * The duration.
     */
    public static final Property<Integer> duration;

    /**
     * The last show time.
     */
    public static final Property<Long> lastShowTime;

    /**
     * The schema_url.
     */
    public static final Property<String> schemaUrl;

    /**
     * All column properties.
     */
    public static final IProperty[] allColumnProperties;

    static {
        // Each Property pairs AdInfo with a bare column name; getProperty returns these same
        // instances, so queries built from them use the names in the CREATE TABLE string.
        idColumn = new Property<>(AdInfo.class, "_id");
        creativeId = new Property<>(AdInfo.class, "creative_id");
        unitId = new Property<>(AdInfo.class, "unit_id");
        campaignId = new Property<>(AdInfo.class, "campaign_id");
        adUserId = new Property<>(AdInfo.class, "ad_user_id");
        viewId = new Property<>(AdInfo.class, "view_id");
        landingUrl = new Property<>(AdInfo.class, "landing_url");
        downloadUrl = new Property<>(AdInfo.class, "download_url");
        creativeTitle = new Property<>(AdInfo.class, "creative_title");
        sponsorName = new Property<>(AdInfo.class, "sponsor_name");
        imgUrl = new Property<>(AdInfo.class, "img_url");
        webpUrl = new Property<>(AdInfo.class, "webp_url");
        videoUrl = new Property<>(AdInfo.class, "video_url");
        monitorUrl = new Property<>(AdInfo.class, "monitor_url");
        score = new Property<>(AdInfo.class, "score");
        strategy = new Property<>(AdInfo.class, "strategy");
        jumpType = new Property<>(AdInfo.class, "jump_type");
        appName = new Property<>(AdInfo.class, "app_name");
        appPackageName = new Property<>(AdInfo.class, "app_package_name");
        appIcon = new Property<>(AdInfo.class, "app_icon");
        appSize = new Property<>(AdInfo.class, "app_size");
        appVersion = new Property<>(AdInfo.class, "app_version");
        appMd5 = new Property<>(AdInfo.class, "app_md5");
        phoneNumber = new Property<>(AdInfo.class, "phone_number");
        // The four time and count properties are typed Long or Integer to match their INTEGER
        // columns; every other data column is TEXT.
        startTime = new Property<>(AdInfo.class, "start_time");
        endTime = new Property<>(AdInfo.class, "end_time");
        duration = new Property<>(AdInfo.class, "duration");
        lastShowTime = new Property<>(AdInfo.class, "last_show_time");
        schemaUrl = new Property<>(AdInfo.class, "schema_url");
        // Lists all 29 columns in the same order as the CREATE TABLE string, _id first;
        // getAllColumnProperties returns this array itself, so writing into it changes it for
        // every caller.
        allColumnProperties = new IProperty[]{idColumn, creativeId,
                unitId, campaignId, adUserId, viewId, landingUrl,
                downloadUrl, creativeTitle, sponsorName, imgUrl, webpUrl,
                videoUrl, monitorUrl, score, strategy,
                jumpType, appName, appPackageName, appIcon, appSize,
                appVersion, appMd5, phoneNumber, startTime,
                endTime, duration, lastShowTime, schemaUrl};
    }

    /**
     * Instantiates a new Startup ad bean adapter.
     *
     * @param databaseDefinition the database definition
     */
    public StartupAdBeanAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<AdInfo> getModelClass() {
        return AdInfo.class;
    }

    @Override
    public final String getTableName() {
        // Returned with backticks so it can be placed into SQL as is, which is how
        // getCreationQuery uses it; the other query strings spell out the same quoted name.
        return "`StartupAdBean`";
    }

    @Override
    public final AdInfo newInstance() {
        return new AdInfo();
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        // REPLACE matches the OR REPLACE in both insert queries, so inserting a row whose _id or
        // creative_id is already stored deletes the old row first instead of failing.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        // Also REPLACE, matching UPDATE OR REPLACE: an update that gives this row the creative_id
        // of another row removes that other row.
        return ConflictAction.REPLACE;
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both creative_id and `creative_id`
        // reach the same case; the match is otherwise exact and case-sensitive.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`_id`": {
                return idColumn;
            }
            case "`creative_id`": {
                return creativeId;
            }
            case "`unit_id`": {
                return unitId;
            }
            case "`campaign_id`": {
                return campaignId;
            }
            case "`ad_user_id`": {
                return adUserId;
            }
            case "`view_id`": {
                return viewId;
            }
            case "`landing_url`": {
                return landingUrl;
            }
            case "`download_url`": {
                return downloadUrl;
            }
            case "`creative_title`": {
                return creativeTitle;
            }
            case "`sponsor_name`": {
                return sponsorName;
            }
            case "`img_url`": {
                return imgUrl;
            }
            case "`webp_url`": {
                return webpUrl;
            }
            case "`video_url`": {
                return videoUrl;
            }
            case "`monitor_url`": {
                return monitorUrl;
            }
            case "`score`": {
                return score;
            }
            case "`strategy`": {
                return strategy;
            }
            case "`jump_type`": {
                return jumpType;
            }
            case "`app_name`": {
                return appName;
            }
            case "`app_package_name`": {
                return appPackageName;
            }
            case "`app_icon`": {
                return appIcon;
            }
            case "`app_size`": {
                return appSize;
            }
            case "`app_version`": {
                return appVersion;
            }
            case "`app_md5`": {
                return appMd5;
            }
            case "`phone_number`": {
                return phoneNumber;
            }
            case "`start_time`": {
                return startTime;
            }
            case "`end_time`": {
                return endTime;
            }
            case "`duration`": {
                return duration;
            }
            case "`last_show_time`": {
                return lastShowTime;
            }
            case "`schema_url`": {
                return schemaUrl;
            }
            // Any other name, including a column of a different table, throws at once instead of
            // returning null.
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void updateAutoIncrement(AdInfo model, Number id) {
        // Receives the key SQLite assigned on insert; intValue narrows it to an int, so keys must
        // stay within int range (a key of 5L is stored as 5).
        model.setAdType(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(AdInfo model) {
        // The same int accessor doubles as the key; exists treats a value of 0 or less as unsaved
        // without querying.
        return model.getAdType();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Bare name here, unlike the backticked names used in the SQL strings and ContentValues
        // keys.
        return "_id";
    }

    @Override
    public final ModelSaver<AdInfo> createSingleModelSaver() {
        // AutoIncrementModelSaver inserts the row and then writes the new key back through
        // updateAutoIncrement, so a saved AdInfo carries its _id afterwards.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumnProperties;
    }

    @Override
    public void bindToContentValues(ContentValues values, AdInfo model) {
        // Includes _id, so the values identify the row by its existing key.
        bindIdAndColumnsToContentValues(values, model);
    }

    @Override
    public void bindToInsertValues(ContentValues values, AdInfo model) {
        // Leaves _id out, so SQLite assigns the next AUTOINCREMENT key on insert.
        bindColumnsToContentValues(values, model);
    }

    /**
     * Bind columns to content values.
     *
     * @param values the values
     * @param model  the model
     */
    public final void bindColumnsToContentValues(ContentValues values, AdInfo model) {
        // Keys carry backticks like the SQL strings; a null getter result is stored as a null
        // value.
        values.put("`creative_id`", model.getCreativeId());
        values.put("`unit_id`", model.getUnitId());
        values.put("`campaign_id`", model.getCampaignId());
        values.put("`ad_user_id`", model.getAdUserId());
        values.put("`view_id`", model.getViewId());
        values.put("`landing_url`", model.getLandingUrl());
        values.put("`download_url`", model.getDownloadUrl());
        values.put("`creative_title`", model.getCreativeTitle());
        values.put("`sponsor_name`", model.getSponsorName());
        values.put("`img_url`", model.getImgUrl());
        values.put("`webp_url`", model.getWebpUrl());
        values.put("`video_url`", model.getVideoUrl());
        values.put("`monitor_url`", model.getMonitorUrl());
        values.put("`score`", model.getScore());
        values.put("`strategy`", model.getStrategy());
        values.put("`jump_type`", model.getJumpType());
        values.put("`app_name`", model.getAppName());
        values.put("`app_package_name`", model.getAppPackageName());
        values.put("`app_icon`", model.getAppIcon());
        values.put("`app_size`", model.getAppSize());
        values.put("`app_version`", model.getAppVersion());
        values.put("`app_md5`", model.getAppMd5());
        values.put("`phone_number`", model.getPhoneNumber());
        // The time and duration getters go in as numbers, matching the INTEGER columns.
        values.put("`start_time`", model.getStartTime());
        values.put("`end_time`", model.getEndTime());
        values.put("`duration`", model.getDuration());
        // last_show_time is filled from getTimestamp, which is how the model exposes this column.
        values.put("`last_show_time`", model.getTimestamp());
        values.put("`schema_url`", model.getSchemaUrl());
    }

    /**
     * Bind id and columns to content values.
     *
     * @param values the values
     * @param model  the model
     */
    public final void bindIdAndColumnsToContentValues(ContentValues values, AdInfo model) {
        // getAdType supplies the _id value before the shared column bindings are added.
        values.put("`_id`", model.getAdType());
        bindColumnsToContentValues(values, model);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, AdInfo model) {
        // Update reuses the 30-slot binder whose name says insert: slots 1 to 29 fill the SET list
        // of getUpdateStatementQuery and slot 30 fills its WHERE `_id`=?.
        bindToInsertStatementWithId(statement, model);
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, AdInfo model) {
        // Binds the 29 slots of getCompiledStatementQuery, with the key in slot 1.
        bindIdAndColumnsToStatement(statement, model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, AdInfo model, int startIndex) {
        // Binds the 28 columns of getInsertStatementQuery after startIndex; with startIndex 0,
        // creative_id goes to slot 1 and schema_url to slot 28.
        bindColumnsToStatement(statement, model, startIndex);
    }

    /**
     * Bind columns to statement.
     *
     * @param statement  the statement
     * @param model      the model
     * @param startIndex the start index
     */
    public final void bindColumnsToStatement(DatabaseStatement statement, AdInfo model,
                                             int startIndex) {
        // Slots are 1-based and offset by startIndex, so the caller decides whether a key takes
        // the slots before them; bindStringOrNull binds SQL NULL for a null string.
        statement.bindStringOrNull(startIndex + 1, model.getCreativeId());
        statement.bindStringOrNull(startIndex + 2, model.getUnitId());
        statement.bindStringOrNull(startIndex + 3, model.getCampaignId());
        statement.bindStringOrNull(startIndex + 4, model.getAdUserId());
        statement.bindStringOrNull(startIndex + 5, model.getViewId());
        statement.bindStringOrNull(startIndex + 6, model.getLandingUrl());
        statement.bindStringOrNull(startIndex + 7, model.getDownloadUrl());
        statement.bindStringOrNull(startIndex + 8, model.getCreativeTitle());
        statement.bindStringOrNull(startIndex + 9, model.getSponsorName());
        statement.bindStringOrNull(startIndex + 10, model.getImgUrl());
        statement.bindStringOrNull(startIndex + 11, model.getWebpUrl());
        statement.bindStringOrNull(startIndex + 12, model.getVideoUrl());
        statement.bindStringOrNull(startIndex + 13, model.getMonitorUrl());
        statement.bindStringOrNull(startIndex + 14, model.getScore());
        statement.bindStringOrNull(startIndex + 15, model.getStrategy());
        statement.bindStringOrNull(startIndex + 16, model.getJumpType());
        statement.bindStringOrNull(startIndex + 17, model.getAppName());
        statement.bindStringOrNull(startIndex + 18, model.getAppPackageName());
        statement.bindStringOrNull(startIndex + 19, model.getAppIcon());
        statement.bindStringOrNull(startIndex + 20, model.getAppSize());
        statement.bindStringOrNull(startIndex + 21, model.getAppVersion());
        statement.bindStringOrNull(startIndex + 22, model.getAppMd5());
        statement.bindStringOrNull(startIndex + 23, model.getPhoneNumber());
        // bindLong takes a primitive long, so this binder never writes NULL into the four numeric
        // columns.
        statement.bindLong(startIndex + 24, model.getStartTime());
        statement.bindLong(startIndex + 25, model.getEndTime());
        statement.bindLong(startIndex + 26, model.getDuration());
        statement.bindLong(startIndex + 27, model.getTimestamp());
        // startIndex + 28 is the last slot and matches schema_url, the last column of the insert
        // list.
        statement.bindStringOrNull(startIndex + 28, model.getSchemaUrl());
    }

    /**
     * Bind id and columns to statement.
     *
     * @param statement the statement
     * @param model     the model
     */
    public final void bindIdAndColumnsToStatement(DatabaseStatement statement, AdInfo model) {
        // Slot 1 takes the key, and startIndex 1 shifts the rest to slots 2 through 29
        // (creative_id to 2, schema_url to 29), matching the compiled query's column list.
        statement.bindLong(1, model.getAdType());
        bindColumnsToStatement(statement, model, 1);
    }

    /**
     * Binds all columns of the update statement, followed by the id of its WHERE clause.
     *
     * @param statement the statement
     * @param model     the model
     */
    public final void bindToInsertStatementWithId(DatabaseStatement statement, AdInfo model) {
        // Slots 1 to 29 follow the SET order of the update query, which starts with `_id`=?.
        statement.bindLong(1, model.getAdType());
        statement.bindStringOrNull(2, model.getCreativeId());
        statement.bindStringOrNull(3, model.getUnitId());
        statement.bindStringOrNull(4, model.getCampaignId());
        statement.bindStringOrNull(5, model.getAdUserId());
        statement.bindStringOrNull(6, model.getViewId());
        statement.bindStringOrNull(7, model.getLandingUrl());
        statement.bindStringOrNull(8, model.getDownloadUrl());
        statement.bindStringOrNull(9, model.getCreativeTitle());
        statement.bindStringOrNull(10, model.getSponsorName());
        statement.bindStringOrNull(11, model.getImgUrl());
        statement.bindStringOrNull(12, model.getWebpUrl());
        statement.bindStringOrNull(13, model.getVideoUrl());
        statement.bindStringOrNull(14, model.getMonitorUrl());
        statement.bindStringOrNull(15, model.getScore());
        statement.bindStringOrNull(16, model.getStrategy());
        statement.bindStringOrNull(17, model.getJumpType());
        statement.bindStringOrNull(18, model.getAppName());
        statement.bindStringOrNull(19, model.getAppPackageName());
        statement.bindStringOrNull(20, model.getAppIcon());
        statement.bindStringOrNull(21, model.getAppSize());
        statement.bindStringOrNull(22, model.getAppVersion());
        statement.bindStringOrNull(23, model.getAppMd5());
        statement.bindStringOrNull(24, model.getPhoneNumber());
        statement.bindLong(25, model.getStartTime());
        statement.bindLong(26, model.getEndTime());
        statement.bindLong(27, model.getDuration());
        statement.bindLong(28, model.getTimestamp());
        statement.bindStringOrNull(29, model.getSchemaUrl());
        // Slot 30 is the WHERE key. Binding the same value as slot 1 leaves the row's key
        // unchanged, while a different value in slot 1 would move the row to a new key.
        statement.bindLong(30, model.getAdType());
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, AdInfo model) {
        // The delete query has a single placeholder, which takes the key.
        bindIdToStatement(statement, model);
    }

    /**
     * Bind id to statement.
     *
     * @param statement the statement
     * @param model     the model
     */
    public final void bindIdToStatement(DatabaseStatement statement, AdInfo model) {
        // With a key of 0 the delete normally matches nothing, since AUTOINCREMENT keys begin at
        // 1.
        statement.bindLong(1, model.getAdType());
    }

    @Override
    public final String getInsertStatementQuery() {
        // Omits _id so SQLite assigns it. OR REPLACE overrides the table's ON CONFLICT FAIL on
        // creative_id, so inserting an ad whose creative_id is already stored deletes that row and
        // adds a new one with a new key.
        return "INSERT OR REPLACE INTO `StartupAdBean`(`creative_id`,`unit_id`,`campaign_id`,`ad_user_id`,"
                + "`view_id`,`landing_url`,`download_url`,`creative_title`,`sponsor_name`,`img_url`,`webp_url`,"
                + "`video_url`,`monitor_url`,`score`,`strategy`,`jump_type`,`app_name`,`app_package_name`,"
                + "`app_icon`,`app_size`,`app_version`,`app_md5`,`phone_number`,`start_time`,`end_time`,"
                + "`duration`,`last_show_time`,`schema_url`) VALUES "
                + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same insert with _id as the first column, for binders that supply the key; reusing a
        // stored key replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `StartupAdBean`(`_id`,`creative_id`,`unit_id`,`campaign_id`,"
                + "`ad_user_id`,`view_id`,`landing_url`,`download_url`,`creative_title`,`sponsor_name`,`img_url`,"
                + "`webp_url`,`video_url`,`monitor_url`,`score`,`strategy`,`jump_type`,`app_name`,`app_package_name`,"
                + "`app_icon`,`app_size`,`app_version`,`app_md5`,`phone_number`,`start_time`,`end_time`,`duration`,"
                + "`last_show_time`,`schema_url`) VALUES "
                + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Sets every column, _id included, and finds the row by the key in the final placeholder;
        // OR REPLACE makes a creative_id clash delete the other row instead of aborting.
        return "UPDATE OR REPLACE `StartupAdBean` SET `_id`=?,`creative_id`=?,`unit_id`=?,`campaign_id`=?,`ad_user_id`"
                + "=?,`view_id`=?,`landing_url`=?,`download_url`=?,`creative_title`=?,`sponsor_name`=?,`img_url`=?,"
                + "`webp_url`=?,`video_url`=?,`monitor_url`=?,`score`=?,`strategy`=?,`jump_type`=?,"
                + "`app_name`=?,`app_package_name`=?,`app_icon`=?,`app_size`=?,`app_version`=?,"
                + "`app_md5`=?,`phone_number`=?,`start_time`=?,`end_time`=?,`duration`=?,"
                + "`last_show_time`=?,`schema_url`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes at most one row, since _id is the primary key.
        return "DELETE FROM `StartupAdBean` WHERE `_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        StringBuilder queryBuilder = new StringBuilder();
        // IF NOT EXISTS makes repeated creation harmless, but it also means edits to this column
        // list do not change a table that already exists.
        queryBuilder.append("CREATE TABLE IF NOT EXISTS ");
        queryBuilder.append(getTableName());
        // AUTOINCREMENT keeps SQLite from reusing the keys of deleted rows, so a row replaced by
        // an insert without _id gets a fresh key.
        queryBuilder.append("(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // FAIL only applies to statements that carry no conflict clause of their own; the OR
        // REPLACE statements in this adapter override it.
        queryBuilder.append("`creative_id` TEXT UNIQUE ON CONFLICT FAIL, `unit_id`");
        queryBuilder.append(" TEXT, `campaign_id` TEXT, `ad_user_id` TEXT, `view_id` TEXT, `landing_url` TEXT,");
        queryBuilder.append(" `download_url` TEXT, `creative_title` TEXT, `sponsor_name` TEXT, `img_url` TEXT,");
        queryBuilder.append(" `webp_url` TEXT, `video_url` TEXT, `monitor_url` TEXT, `score` TEXT,");
        queryBuilder.append(" `strategy` TEXT, `jump_type` TEXT, `app_name` TEXT,");
        queryBuilder.append(" `app_package_name` TEXT, `app_icon` TEXT, `app_size` TEXT, `app_version` TEXT,");
        // start_time, end_time, duration and last_show_time are INTEGER and are read back as long
        // or int by setValuesFromCursor.
        queryBuilder.append(" `app_md5` TEXT, `phone_number` TEXT, `start_time` INTEGER, `end_time` INTEGER,");
        queryBuilder.append(" `duration` INTEGER, `last_show_time` INTEGER, `schema_url` TEXT)");
        return queryBuilder.toString();
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AdInfo model) {
        // Row loading goes through setValuesFromCursor, which fills the caller's model object in
        // place.
        setValuesFromCursor(cursor, model);
    }

    /**
     * Sets the model's values from the cursor.
     *
     * @param cursor the cursor
     * @param model  the model
     */
    public final void setValuesFromCursor(FlowCursor cursor, AdInfo model) {
        // Columns are looked up by name, so the cursor's column order does not matter. A column
        // that is missing from the cursor or holds NULL overwrites the field with a default: null
        // for strings, 0 for numbers.
        model.setAdType(cursor.getIntOrDefault("_id"));
        model.setCreativeId(cursor.getStringOrDefault("creative_id"));
        model.setUnitId(cursor.getStringOrDefault("unit_id"));
        model.setCampaignId(cursor.getStringOrDefault("campaign_id"));
        model.setAdUserId(cursor.getStringOrDefault("ad_user_id"));
        model.setViewId(cursor.getStringOrDefault("view_id"));
        model.setLandingUrl(cursor.getStringOrDefault("landing_url"));
        model.setDownloadUrl(cursor.getStringOrDefault("download_url"));
        model.setCreativeTitle(cursor.getStringOrDefault("creative_title"));
        model.setSponsorName(cursor.getStringOrDefault("sponsor_name"));
        model.setImgUrl(cursor.getStringOrDefault("img_url"));
        model.setWebpUrl(cursor.getStringOrDefault("webp_url"));
        model.setVideoUrl(cursor.getStringOrDefault("video_url"));
        model.setMonitorUrl(cursor.getStringOrDefault("monitor_url"));
        model.setScore(cursor.getStringOrDefault("score"));
        model.setStrategy(cursor.getStringOrDefault("strategy"));
        model.setJumpType(cursor.getStringOrDefault("jump_type"));
        model.setAppName(cursor.getStringOrDefault("app_name"));
        model.setAppPackageName(cursor.getStringOrDefault("app_package_name"));
        model.setAppIcon(cursor.getStringOrDefault("app_icon"));
        model.setAppSize(cursor.getStringOrDefault("app_size"));
        model.setAppVersion(cursor.getStringOrDefault("app_version"));
        model.setAppMd5(cursor.getStringOrDefault("app_md5"));
        model.setPhoneNumber(cursor.getStringOrDefault("phone_number"));
        model.setStartTime(cursor.getLongOrDefault("start_time"));
        model.setEndTime(cursor.getLongOrDefault("end_time"));
        model.setDuration(cursor.getIntOrDefault("duration"));
        // last_show_time goes back through setTimestamp, mirroring the bind methods.
        model.setTimestamp(cursor.getLongOrDefault("last_show_time"));
        model.setSchemaUrl(cursor.getStringOrDefault("schema_url"));
    }

    @Override
    public final boolean exists(AdInfo model, DatabaseWrapper wrapper) {
        // A key of 0 or below counts as unsaved and returns false without a query; otherwise the
        // database is asked whether a row matching getPrimaryConditionClause is present.
        return model.getAdType() > 0 && SQLite
                .selectCountOf().from(AdInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AdInfo model) {
        // The primary key is _id alone, so the clause holds one equality on the model's getAdType
        // value; a model whose getAdType is 7 gives `_id`=7.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idColumn.eq(model.getAdType()));
        return clause;
    }
}
