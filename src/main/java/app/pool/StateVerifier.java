package app.pool;

import android.support.annotation.NonNull;

/**
 * 池中对象状态跟踪
 */
public abstract class StateVerifier {

    private static final boolean ENABLE_TRACKING = false;

    @NonNull
    public static StateVerifier create() {
        // ENABLE_TRACKING is a compile-time false, so only FlagVerifier is ever created.
        if (ENABLE_TRACKING) {
            return new TraceVerifier();
        } else {
            return new FlagVerifier();
        }
    }

    /**
     * A private constructor means only the nested classes can extend this type.
     */
    private StateVerifier() {
    }

    /**
     * Package-private, so only code in this package can change the released state.
     */
    abstract void setReleased(boolean isReleased);

    public abstract void checkNotReleased();

    private static class TraceVerifier extends StateVerifier {

        private volatile RuntimeException releaseStack;

        TraceVerifier() {
            super();
        }

        @Override
        public void checkNotReleased() {
            if (releaseStack != null) {
                throw new IllegalStateException("Already released", releaseStack);
            }
        }

        @Override
        void setReleased(boolean isReleased) {
            if (isReleased) {
                // Captures the stack at release time; checkNotReleased attaches it as the cause,
                // pointing to where the object was released.
                releaseStack = new RuntimeException("Released");
            } else {
                releaseStack = null;
            }
        }
    }

    private static class FlagVerifier extends StateVerifier {
        private volatile boolean isReleased;

        FlagVerifier() {
            super();
        }

        @Override
        public void checkNotReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean isRelease) {
            this.isReleased = isRelease;
        }
    }
}
