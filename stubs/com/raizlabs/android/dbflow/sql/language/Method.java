package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Stand-in for DBFlow's Method under its own name; the same as r_2.
 */
public class Method extends r_2 {

    private Method(String function, IProperty... columns) {
        super(function, columns);
    }

    public static Method b(IProperty... columns) {
        return new Method("COUNT", columns);
    }
}
