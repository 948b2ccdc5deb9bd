package dbquery;

import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * Stand-in for DBFlow's Property under the name ColumnProperty: a column that makes an equality
 * condition; fk.c_2 is one.
 */
public interface ColumnProperty<T> extends fk.a_2 {

    Operator eq(T value);
}
