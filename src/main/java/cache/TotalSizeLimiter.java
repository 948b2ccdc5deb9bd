package cache;

/**
 * Limits the folder to a total size in bytes.
 */
public class TotalSizeLimiter extends CacheLimiter {

    private final long maxSize;

    public TotalSizeLimiter(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    protected boolean accept(long totalSize, int totalCount) {
        return totalSize <= maxSize;
    }
}
