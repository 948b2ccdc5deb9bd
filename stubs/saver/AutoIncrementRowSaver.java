package saver;

/**
 * Stand-in for DBFlow's AutoIncrementModelSaver under the name AutoIncrementRowSaver; the same as fn.a_2.
 */
public class AutoIncrementRowSaver<T> extends RowSaver<T> {

    @Override
    protected boolean autoIncrement() {
        return true;
    }
}
