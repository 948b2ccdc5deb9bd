package property;

/**
 * Stand-in for DBFlow's IProperty under the name SQLCondition; the same as fk.a_2.
 */
public interface SQLCondition extends fk.a_2 {
}
