/*
 * Generic entry point that takes an int action, a holder object and varargs, and returns any
 * object.
 */
package app.module;

public interface ComponentCall {

    Object invoke(int action, Object holder, Object... args);

}
