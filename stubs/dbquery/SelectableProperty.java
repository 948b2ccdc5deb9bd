package dbquery;

/**
 * Stand-in for DBFlow's IProperty under the name SelectableProperty: a column that a select may name; fk.c_2
 * is one.
 */
public interface SelectableProperty extends fk.a_2 {
}
