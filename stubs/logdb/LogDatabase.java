package logdb;

/**
 * Stand-in for the logger library's DBFlow database class: names the database of LogItem rows.
 */
public final class LogDatabase {
    public static final String NAME = "BoboLoger";
    public static final int VERSION = 1;

    private LogDatabase() {
    }
}
