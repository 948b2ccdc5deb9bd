/*
 * Groups DBFlow AlterTableMigration subclasses, each adding one or two columns to an existing
 * table during a database upgrade. Each constructor passes the model class to the base migration,
 * which fixes the target table. onPreMigrate runs before migrate and queues ADD COLUMN statements
 * through addColumn; the base class then executes them against that table. Column names come from
 * generated adapter or table classes, so they match the names the models map.
 */
package app.db.schema;

import com.mirovex.ads.model.BbAdBean;
import com.mirovex.ads.model.BbAdBeanAdapter;
import com.mirovex.v1.databases.model.FeedSeeAgainModel;
import com.mirovex.v1.databases.model.FeedSeeAgainModelAdapter;
import com.mirovex.v1.databases.model.IndexCategoryModel;
import com.mirovex.v1.databases.model.IndexCategoryModelAdapter;
import com.mirovex.v1.databases.model.PushMsgModel;
import com.mirovex.v1.databases.model.PushMsgModelAdapter;
import com.mirovex.model.AdInfo;
import com.mirovex.model.CacheRecord;
import com.mirovex.model.LocalMessageBeanTable;
import com.mirovex.model.StartupAdBeanAdapter;
import com.raizlabs.android.dbflow.sql.SQLiteType;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * 本地数据库表列增减记录
 *
 */
public class DbTableSchema {

    /**
     * 数据库版本
     */
    public static final int SCHEMA_VERSION=26;

    /**
     * 数据库前缀
     */
    public static final String DB_PREFIX = "kg";

    /**
     * Alters the BbAdBean table by adding a TEXT column for the monitor info raw data property.
     */
    public static class AdBeanTextTable extends AlterTableMigration<BbAdBean> {

        public AdBeanTextTable(Class<BbAdBean> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // nameRaw gives the bare column name from the generated adapter, so the new column
            // matches the one the model reads and writes.
            addColumn(SQLiteType.TEXT, BbAdBeanAdapter.monitorInfoRawDataProperty.getNameAlias()
                    .nameRaw());
        }

    }

    /**
     * tag: 广告明细表
     */
    public static class AdBeanTable extends AlterTableMigration<BbAdBean> {

        public AdBeanTable(Class<BbAdBean> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The app version code is added as TEXT, not INTEGER, so values stored in it are
            // strings.
            addColumn(SQLiteType.TEXT, BbAdBeanAdapter.appVersionCodeProperty.getNameAlias()
                    .nameRaw());
        }

    }

    /**
     * tag: 广告明细表 - 补充字段
     */
    public static class AdBeanIntTable extends AlterTableMigration<BbAdBean> {

        public AdBeanIntTable(Class<BbAdBean> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Alters the same BbAdBean table as the two migrations above, here adding an INTEGER
            // column for the auto-install value.
            addColumn(SQLiteType.INTEGER, BbAdBeanAdapter.autoInstallProperty.getNameAlias()
                    .nameRaw());
        }

    }

    /**
     * The table altered is the one for the AdInfo class passed to the constructor; the TEXT column
     * takes its name from StartupAdBeanAdapter's schemaUrl property.
     */
    public static class ShareConfigTable extends AlterTableMigration<AdInfo> {

        public ShareConfigTable(Class<AdInfo> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT,
                    StartupAdBeanAdapter.schemaUrl.getNameAlias().nameRaw());
        }

    }

    /**
     * Both this migration and PushMessageCountTable alter the PushMsgModel table: a TEXT message
     * id here, and an INTEGER type below.
     */
    public static class PushMessageTable extends AlterTableMigration<PushMsgModel> {
        public PushMessageTable(Class<PushMsgModel> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, PushMsgModelAdapter.msgIdProperty.getNameAlias().nameRaw());
        }
    }

    public static class PushMessageCountTable extends AlterTableMigration<PushMsgModel> {
        public PushMessageCountTable(Class<PushMsgModel> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, PushMsgModelAdapter.typeProperty.getNameAlias().nameRaw());
        }
    }

    /**
     * Alters the CacheRecord table but takes its column names from LocalMessageBeanTable; this
     * migration adds the content id as TEXT.
     */
    public static class VideoHeaderTable extends AlterTableMigration<CacheRecord> {

        public VideoHeaderTable(Class<CacheRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, LocalMessageBeanTable.contentIdColumn.getNameAlias().nameRaw());
        }

    }

    public static class VideoTable extends AlterTableMigration<CacheRecord> {

        public VideoTable(Class<CacheRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // An exception from either addColumn call is caught and dropped. If the first call
            // throws, the messageId column is never queued, and the migration carries on without
            // it.
            try {
                addColumn(SQLiteType.TEXT, LocalMessageBeanTable.contentColumn.getNameAlias().nameRaw());
                addColumn(SQLiteType.TEXT, LocalMessageBeanTable.messageIdColumn.getNameAlias().nameRaw());
            } catch (Exception e) {

            }
        }

    }

    /**
     * tag: 新增 description、pushId 字段
     */
    public static class VideoMetaTable extends AlterTableMigration<CacheRecord> {

        public VideoMetaTable(Class<CacheRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Queues description before pushId; both are TEXT columns on the CacheRecord table.
            addColumn(SQLiteType.TEXT, LocalMessageBeanTable.descriptionColumn.getNameAlias().nameRaw());
            addColumn(SQLiteType.TEXT, LocalMessageBeanTable.pushIdColumn.getNameAlias().nameRaw());
        }

    }

    /**
     * tag: 新增字段videoId
     */
    public static class VideoTitleTable extends AlterTableMigration<CacheRecord> {

        public VideoTitleTable(Class<CacheRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // A single TEXT column, so existing rows read back null for the video id.
            addColumn(SQLiteType.TEXT, LocalMessageBeanTable.videoIdColumn.getNameAlias().nameRaw());
        }

    }

    public static class DownloadRecordTable extends AlterTableMigration<FeedSeeAgainModel> {

        public DownloadRecordTable(Class<FeedSeeAgainModel> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The names here come from static adapter constants, not from Property fields. Media
            // type is added as TEXT and UI type as INTEGER.
            addColumn(SQLiteType.TEXT, FeedSeeAgainModelAdapter.MEDIA_TYPE
                    .getNameAlias().nameRaw());
            addColumn(SQLiteType.INTEGER, FeedSeeAgainModelAdapter.UI_TYPE
                    .getNameAlias().nameRaw());
        }

    }

    public static class WatchHistoryTable extends AlterTableMigration<IndexCategoryModel> {

        public WatchHistoryTable(Class<IndexCategoryModel> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Adds an INTEGER from-source column to the IndexCategoryModel table.
            addColumn(SQLiteType.INTEGER, IndexCategoryModelAdapter.fromSourceProperty.getNameAlias().nameRaw());
        }

    }

}
