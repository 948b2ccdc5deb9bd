package database;

/**
 * Stand-in for the class that names the app's DBFlow database to FlowManager.getDatabase; the
 * same database as app.db.schema.DbTableSchema (see BoboDbGeneratedDatabaseHolder).
 */
public final class AppDatabase {

    private AppDatabase() {
    }
}
