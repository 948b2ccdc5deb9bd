package video.yixia.tv.bbuser;

/**
 * Checked exception; every constructor passes its message and cause straight to Exception without
 * adding anything.
 */
public class SocialException extends Exception {
    /**
     * A fixed serial version keeps serialized instances compatible as long as the class shape
     * stays the same.
     */
    private static final long serialVersionUID = -501635650521020129L;

    /**
     * Constructs a new SocialException with the current stack trace
     */
    public SocialException() {
        super();
    }

    /**
     * Constructs a new SocialException with the current stack trace and the
     * specified detail message
     *
     * @param detailMessage the detail message for this exception
     * @param throwable     the cause of this exception
     */
    public SocialException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a new SocialException with the current stack trace and the
     * specified detail message
     *
     * @param detailMessage the detail message for this exception
     */
    public SocialException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new SocialException with the current stack trace and the
     * specified cause
     *
     * @param throwable the cause of this exception
     */
    public SocialException(Throwable throwable) {
        super(throwable);
    }
}
