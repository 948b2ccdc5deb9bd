package transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's ProcessModelTransaction under the name ModelTransaction: hands each model
 * of a list to a processor inside the transaction.
 */
public class ModelTransaction {

    public interface ModelProcessor<T> {
        void process(T model, procinfo.DbWrapper wrapper);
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
                public void execute(fp.i_2 wrapper) {
                    for (T model : models) {
                        processor.process(model, wrapper);
                    }
                }
            };
        }
    }
}
