package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's Select under its own name; the same as y_2.
 */
public class Select extends y_2 {

    public Select(fk.a_2... columns) {
        super(columns);
    }
}
