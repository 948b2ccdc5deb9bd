package app.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 池相关工具类
 */
public final class FactoryPools {
    private static final String TAG = "FactoryPools";
    private static final int DEFAULT_POOL_SIZE = 20;

    /**
     * Reads nothing from the object, so this single shared instance works for any T; that is what
     * lets defaultResetter hand it out through an unchecked cast.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // do nothing
        }
    };
    private FactoryPools() {
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(int size, @NonNull Factory<T> factory) {
        // Not synchronized, so this pool is for use from one thread only; the support pool rejects
        // a size of zero or less.
        return createPool(new Pools.SimplePool<T>(size), factory);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int size,
                                                                            @NonNull Factory<T> factory) {
        return createPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(DEFAULT_POOL_SIZE);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        // Lists are not Poolable and carry no verifier; the clearing resetter is what guarantees a
        // recycled list comes back empty.
        return wrapPool(
                new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    @NonNull
                    public List<T> create() {
                        return newList();
                    }

                    @NonNull
                    public List<T> newList() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                }
        );
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> createPool(@NonNull Pools.Pool<T> pool,
                                                                 @NonNull Factory<T> factory) {
        // Poolable objects get no reset here; their reuse is tracked through the state verifier
        // instead.
        return wrapPool(pool, factory, FactoryPools.<T>defaultResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                                              @NonNull Resetter<T> resetter) {
        return new ManagedPool<T>(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> defaultResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    public interface Poolable {
        /**
         * Returns the {@link StateVerifier} for this object.
         */
        @NonNull
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {
        /**
         * Resets state in the object that might be kept across uses.
         */
        void reset(@NonNull T object);
    }

    public interface Factory<T> {
        /**
         * Returns a new instance of the object.
         */
        T create();
    }

    /**
     * Wraps a plain pool so that acquire creates on a miss and release resets before returning the
     * object.
     */
    private static final class ManagedPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        @SuppressWarnings("unchecked")
        ManagedPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // An empty pool falls back to the factory, so the pool size caps only how many idle
            // instances are kept, not how many can be in use.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }

            // Runs for both recycled and freshly created instances, so every acquired Poolable
            // starts out flagged as not released.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean release(@NonNull T instance) {
            // Marking and reset happen even when the pool is full: then release returns false and
            // the instance is dropped, but it is already flagged released.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true /*isReleased*/);
            }
            // The reset runs before the instance goes back into the pool, so with a synchronized
            // pool no other thread can acquire it while it still holds old state.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
