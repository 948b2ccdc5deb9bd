package worker;

import video.yixia.tv.lab.thread.ThreadPools;

/**
 * Runs doInBackground over a batch of items on a ThreadPools worker.
 */
public abstract class BatchTaskRunner<T> {

    @SafeVarargs
    public final void execute(final T... items) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                doInBackground(items);
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected abstract void doInBackground(T... items);
}
