package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's Select under its own name; the same as y_2.
 */
public class Select extends y_2 {

    public Select(IProperty... columns) {
        super(columns);
    }
}
