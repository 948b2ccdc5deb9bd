package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for DBFlow's QueryBuilder (obfuscated name c_2).
 */
public class c_2 {

    /** quoteIfNeeded(name): the name in backticks, unless it already is. */
    public static String f(String name) {
        if (name == null || name.startsWith("`")) {
            return name;
        }
        return "`" + name.replace(".", "`.`") + "`";
    }
}
