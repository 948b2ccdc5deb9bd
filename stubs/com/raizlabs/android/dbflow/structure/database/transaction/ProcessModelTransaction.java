package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's ProcessModelTransaction: hands each model of a list to a processor inside
 * the transaction.
 */
public class ProcessModelTransaction<T> implements ITransaction {
    private final ProcessModel<T> processor;
    private final List<T> models;

    ProcessModelTransaction(Builder<T> builder) {
        processor = builder.processor;
        models = builder.models;
    }

    @Override
    public void execute(DatabaseWrapper wrapper) {
        for (T model : models) {
            processor.processModel(model, wrapper);
        }
    }

    /** The work on one model. */
    public interface ProcessModel<T> {
        void processModel(T model, DatabaseWrapper wrapper);
    }

    public static class Builder<T> {
        private final ProcessModel<T> processor;
        private final List<T> models = new ArrayList<>();

        public Builder(ProcessModel<T> processor) {
            this.processor = processor;
        }

        public Builder<T> addAll(List<T> models) {
            this.models.addAll(models);
            return this;
        }

        public ProcessModelTransaction<T> build() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
