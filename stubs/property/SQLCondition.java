package property;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's IProperty under the name SQLCondition; the same as IProperty.
 */
public interface SQLCondition extends IProperty {
}
