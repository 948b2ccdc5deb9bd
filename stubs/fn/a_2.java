package fn;

/**
 * Stand-in for DBFlow's AutoIncrementModelSaver (obfuscated name a_2): a saver whose inserts let
 * SQLite assign the id of a model that has none yet.
 */
public class a_2<T> extends d_2<T> {

    @Override
    protected boolean autoIncrement() {
        return true;
    }
}
