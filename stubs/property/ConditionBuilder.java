package property;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Stand-in for DBFlow's Property under the name ConditionBuilder; the same as Property.
 */
public class ConditionBuilder<T> extends Property<T> implements SQLCondition {

    public ConditionBuilder(Class<?> table, String name) {
        super(table, name);
    }
}
