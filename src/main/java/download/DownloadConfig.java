package download;

/**
 * How the plug-in download engine runs: tasks at once, retries of a failed download, logging.
 */
public class DownloadConfig {

    final int maxTaskCount;
    final int retryCount;
    final boolean debug;

    private DownloadConfig(Builder builder) {
        this.maxTaskCount = builder.maxTaskCount;
        this.retryCount = builder.retryCount;
        this.debug = builder.debug;
    }

    public static class Builder {
        private int maxTaskCount = 1;
        private int retryCount = 1;
        private boolean debug;

        public Builder setMaxTaskCount(int maxTaskCount) {
            this.maxTaskCount = Math.max(1, maxTaskCount);
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = Math.max(0, retryCount);
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
