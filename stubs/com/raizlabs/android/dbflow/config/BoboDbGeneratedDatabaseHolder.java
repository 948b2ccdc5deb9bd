package com.raizlabs.android.dbflow.config;

/**
 * Stand-in for the holder DBFlow generates for the app's database (app.db.schema.DbTableSchema):
 * its file, its version and the adapter of each of its tables.
 * Like DBFlow's generated code, it names the classes, and loads them by name, so that the
 * database opens with every table whose classes are built.
 */
public final class BoboDbGeneratedDatabaseHolder extends DatabaseHolder {
    /** DbTableSchema.DB_PREFIX and DbTableSchema.SCHEMA_VERSION. */
    private static final String NAME = "kg_bobo";
    private static final int VERSION = 26;

    private static final String[] ADAPTERS = {
        "com.mirovex.ads.model.BbAdBeanAdapter",
        "com.mirovex.model.LocalMessageBeanTable",
        "com.mirovex.model.StartupAdBeanAdapter",
        "com.mirovex.v1.databases.model.AcosEventModelAdapter",
        "com.mirovex.v1.databases.model.CoinsModelAdapter",
        "com.mirovex.v1.databases.model.FeedArticleModelAdapter",
        "com.mirovex.v1.databases.model.FeedSeeAgainModelAdapter",
        "com.mirovex.v1.databases.model.FollowCacheModelAdapter",
        "com.mirovex.v1.databases.model.FollowDataModelAdapter",
        "com.mirovex.v1.databases.model.GroupPushMsgModelAdapter",
        "com.mirovex.v1.databases.model.HotSpotModelAdapter",
        "com.mirovex.v1.databases.model.IndexCategoryModelAdapter",
        "com.mirovex.v1.databases.model.PushMsgModelAdapter",
        "com.mirovex.v1.databases.model.RewardModelAdapter",
        "com.mirovex.v1.databases.model.SearchModelAdapter",
        "com.mirovex.v1.databases.model.StatisticsDeliverModelAdapter",
        "com.mirovex.v1.databases.model.UgcVideoBeanAdapter",
    };

    public BoboDbGeneratedDatabaseHolder() {
        DatabaseDefinition database = new DatabaseDefinition(NAME, VERSION);
        addModelAdapters(database, ADAPTERS);
        putDatabase("app.db.schema.DbTableSchema", database);
    }
}
