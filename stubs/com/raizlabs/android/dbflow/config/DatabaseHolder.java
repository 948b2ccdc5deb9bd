package com.raizlabs.android.dbflow.config;


import com.raizlabs.android.dbflow.structure.ModelAdapter;
import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's DatabaseHolder: the generated list of databases, each under the names of
 * the classes that name it.
 */
public abstract class DatabaseHolder {
    final Map<String, DatabaseDefinition> databases = new LinkedHashMap<>();

    protected void putDatabase(String databaseClassName, DatabaseDefinition definition) {
        databases.put(databaseClassName, definition);
    }

    /** Adds the adapter of each named class that the build holds. */
    protected static void addModelAdapters(DatabaseDefinition database, String... adapterClassNames) {
        for (String name : adapterClassNames) {
            Class<?> adapterClass;
            try {
                adapterClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                for (Constructor<?> constructor : adapterClass.getConstructors()) {
                    Class<?>[] parameters = constructor.getParameterTypes();
                    if (parameters.length == 1 && parameters[0].isInstance(database)) {
                        database.addModelAdapter((ModelAdapter<?>) constructor.newInstance(database));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + name, e);
            }
        }
    }
}
