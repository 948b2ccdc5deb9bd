package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's OperatorGroup under its own name; the same as u_2.
 */
public class OperatorGroup extends u_2 {

    public static OperatorGroup i() {
        return new OperatorGroup();
    }

    public static OperatorGroup clause() {
        return i();
    }
}
