package saver;

/**
 * Stand-in for DBFlow's ModelSaver under the name ModelSaver; the same as fn.d_2.
 */
public class ModelSaver<T> extends fn.d_2<T> {
}
