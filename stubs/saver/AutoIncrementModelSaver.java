package saver;

/**
 * Stand-in for DBFlow's AutoIncrementModelSaver under the name AutoIncrementModelSaver; the same as fn.a_2.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    protected boolean autoIncrement() {
        return true;
    }
}
