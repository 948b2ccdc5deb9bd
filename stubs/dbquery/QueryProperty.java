package dbquery;

/**
 * Stand-in for DBFlow's IProperty under the name QueryProperty: a column that a select may name; fk.c_2
 * is one.
 */
public interface QueryProperty extends fk.a_2 {
}
