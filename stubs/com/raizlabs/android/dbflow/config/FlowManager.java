package com.raizlabs.android.dbflow.config;

import android.content.Context;
import com.raizlabs.android.dbflow.structure.ModelAdapter;


import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for DBFlow's FlowManager: loads the database holders, and finds a database by the
 * class that names it and a model's adapter by the model class. Async work runs on one
 * background thread, in order.
 */
public final class FlowManager {
    private static Context context;
    private static final Map<String, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();
    private static final ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.context;
        for (Class<? extends DatabaseHolder> holderClass : config.holders) {
            DatabaseHolder holder;
            try {
                holder = holderClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load database holder " + holderClass, e);
            }
            for (Map.Entry<String, DatabaseDefinition> entry : holder.databases.entrySet()) {
                databases.put(entry.getKey(), entry.getValue());
                for (ModelAdapter<?> adapter : entry.getValue().adapters) {
                    adapters.put(adapter.getModelClass(), adapter);
                }
            }
        }
    }

    /** Throws before init. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager is not initialized. Call FlowManager.init() first.");
        }
        return context;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass.getName());
        if (definition == null) {
            throw new IllegalArgumentException("Database " + databaseClass + " is not registered");
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            throw new IllegalArgumentException("Model " + modelClass + " has no table. Is its database holder loaded?");
        }
        return adapter;
    }

    public static void post(Runnable work) {
        queue.execute(work);
    }
}
