package transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's ProcessModelTransaction under the name ModelTransaction: hands each model
 * of a list to a processor inside the transaction.
 */
public class ModelTransaction {

    public interface ModelProcessor<T> {
        void process(T model, DatabaseWrapper wrapper);
    }

    public static class Builder<T> {
        private final ModelProcessor<T> processor;
        private final List<T> models = new ArrayList<>();

        public Builder(ModelProcessor<T> processor) {
            this.processor = processor;
        }

        public Builder<T> addAll(List<T> models) {
            this.models.addAll(models);
            return this;
        }

        public fq.ITransaction build() {
            return new fq.ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    for (T model : models) {
                        processor.process(model, wrapper);
                    }
                }
            };
        }
    }
}
