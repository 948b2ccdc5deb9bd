package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Stand-in for DBFlow's BaseModel: a model that saves, updates and deletes its own row through
 * the adapter registered for its class.
 */
public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public boolean save() {
        return adapter().save(this);
    }

    public long insert() {
        return adapter().insert(this);
    }

    public boolean update() {
        return adapter().update(this);
    }

    public boolean delete() {
        return adapter().delete(this);
    }

    public boolean exists() {
        return adapter().exists(this);
    }

    public AsyncModel async() {
        return new AsyncModel(this);
    }

    /**
     * The same operations, run on the database's background queue.
     */
    public static class AsyncModel {
        private final BaseModel model;

        AsyncModel(BaseModel model) {
            this.model = model;
        }

        public void save() {
            FlowManager.post(new Runnable() {
                @Override
                public void run() {
                    model.save();
                }
            });
        }

        public void update() {
            FlowManager.post(new Runnable() {
                @Override
                public void run() {
                    model.update();
                }
            });
        }

        public void delete() {
            FlowManager.post(new Runnable() {
                @Override
                public void run() {
                    model.delete();
                }
            });
        }
    }
}
