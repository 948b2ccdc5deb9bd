package property;

/**
 * Stand-in for DBFlow's Property under the name ConditionBuilder; the same as fk.c_2.
 */
public class ConditionBuilder<T> extends fk.c_2<T> implements SQLCondition {

    public ConditionBuilder(Class<?> table, String name) {
        super(table, name);
    }
}
