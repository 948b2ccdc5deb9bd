package fq;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's ProcessModelTransaction (obfuscated name h_2): hands each model of a list
 * to a processor inside the transaction.
 */
public class h_2<T> implements ITransaction {
    private final c_2<T> processor;
    private final List<T> models;

    h_2(a_2<T> builder) {
        processor = builder.processor;
        models = builder.models;
    }

    @Override
    public void execute(DatabaseWrapper wrapper) {
        for (T model : models) {
            processor.a(model, wrapper);
        }
    }

    /** ProcessModel: the work on one model. */
    public interface c_2<T> {
        void a(T model, DatabaseWrapper wrapper);
    }

    /** Builder */
    public static class a_2<T> {
        private final c_2<T> processor;
        private final List<T> models = new ArrayList<>();

        public a_2(c_2<T> processor) {
            this.processor = processor;
        }

        /** addAll(models) */
        public a_2<T> a(List<T> models) {
            this.models.addAll(models);
            return this;
        }

        /** build() */
        public h_2<T> a() {
            return new h_2<>(this);
        }
    }
}
