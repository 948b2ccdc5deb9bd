package dbquery;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's IProperty under the name QueryProperty: a column that a select may name; Property
 * is one.
 */
public interface QueryProperty extends IProperty {
}
