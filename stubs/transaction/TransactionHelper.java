package transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's ProcessModelTransaction under the name TransactionHelper: hands each model
 * of a list to an action inside the transaction.
 */
public class TransactionHelper {

    public interface ProcessAction<T> {
        void processModel(T model, DatabaseWrapper wrapper);
    }

    public static class Builder<T> {
        private final ProcessAction<T> action;
        private final List<T> models = new ArrayList<>();

        public Builder(ProcessAction<T> action) {
            this.action = action;
        }

        public Builder<T> appendList(List<T> models) {
            this.models.addAll(models);
            return this;
        }

        public fq.ITransaction build() {
            return new fq.ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    for (T model : models) {
                        action.processModel(model, wrapper);
                    }
                }
            };
        }
    }
}
