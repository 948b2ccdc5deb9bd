package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's Method under its own name; the same as r_2.
 */
public class Method extends r_2 {

    private Method(String function, fk.a_2... columns) {
        super(function, columns);
    }

    public static Method b(fk.a_2... columns) {
        return new Method("COUNT", columns);
    }
}
