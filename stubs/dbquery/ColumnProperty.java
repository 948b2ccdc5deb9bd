package dbquery;

import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's Property under the name ColumnProperty: a column that makes an equality
 * condition; Property is one.
 */
public interface ColumnProperty<T> extends IProperty {

    Operator eq(T value);
}
