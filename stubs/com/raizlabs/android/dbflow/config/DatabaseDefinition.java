package com.raizlabs.android.dbflow.config;

/**
 * Stand-in for DBFlow's DatabaseDefinition under its own name; the same as c_2.
 */
public class DatabaseDefinition extends c_2 {

    public DatabaseDefinition(String name, int version) {
        super(name, version);
    }
}
