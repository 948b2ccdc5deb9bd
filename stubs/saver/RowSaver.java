package saver;

/**
 * Stand-in for DBFlow's ModelSaver under the name RowSaver; the same as fn.d_2.
 */
public class RowSaver<T> extends fn.d_2<T> {
}
