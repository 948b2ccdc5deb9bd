/*
 * Immutable logger settings, filled only through LoggerConfigBuilder: delivery interval, per-batch
 * row and byte caps, retry limit, application context, host LoggerInject, and the database and
 * realtime switches. The builder holds the defaults and checks each ranged setter, throwing
 * IllegalArgumentException on bad input. build refuses a missing inject.
 */
package app.logger;

import android.content.Context;
import android.support.annotation.NonNull;

public class LoggerConfig {

    /**
     * Milliseconds between delivery passes; the builder converts from seconds.
     */
    private final int deliverIntervalMs;
    private final int itemCountLimit;
    private final long dataSizeLimit;
    /**
     * Zero or negative turns off retry bookkeeping for failed batches.
     */
    private final int maxRetryCount;
    private final Context context;
    private final LoggerInject inject;
    private final boolean useDatabase;
    /**
     * When true, every event from LoggerDeliver is uploaded at once, whatever type the caller
     * passed.
     */
    private final boolean realtime;


    LoggerConfig(LoggerConfigBuilder builder) {
        context = builder.context;
        deliverIntervalMs = builder.deliverIntervalMs;
        dataSizeLimit = builder.dataSizeLimit;
        itemCountLimit = builder.itemCountLimit;
        maxRetryCount = builder.maxRetryCount;
        inject = builder.inject;
        useDatabase = builder.useDatabase;
        realtime = builder.realtime;
    }

    //  发送时间间隔
    public int getDeliverIntervalMs() {
        return deliverIntervalMs;
    }

    //  本次发送消息item条数限制
    public int getItemCountLimit() {
        return itemCountLimit;
    }

    //  本次发送消息大小限制
    public long getDataSizeLimit() {
        return dataSizeLimit;
    }

    //  Application context
    public Context getContext() {
        return context;
    }

    //  发送失败后 最多重试次数
    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public LoggerInject getInject() {
        return inject;
    }

    public boolean isUseDatabase() {
        return useDatabase;
    }

    //  是否实时上报
    public boolean isRealtime() {
        return realtime;
    }

    public static class LoggerConfigBuilder {

        /**
         * Defaults: a 10 s interval, 30 rows, retry bookkeeping off (-1) and 800 KB, i.e. 819200
         * bytes per batch.
         */
        private int deliverIntervalMs = 10 * 1000;
        private int itemCountLimit = 30;
        private int maxRetryCount = -1;
        private long dataSizeLimit = 800 * 1024;
        private final Context context;
        private LoggerInject inject;
        private boolean useDatabase;
        private boolean realtime;

        public LoggerConfigBuilder(Context context) {
            // Keeps the application context rather than the one passed in, such as an Activity.
            this.context = context.getApplicationContext();
        }

        public LoggerConfigBuilder setInject(@NonNull LoggerInject inject) {
            this.inject = inject;
            return this;
        }

        public LoggerConfigBuilder setUseDatabase(boolean useDatabase) {
            this.useDatabase = useDatabase;
            return this;
        }

        public LoggerConfigBuilder setRealtime(boolean realtime) {
            this.realtime = realtime;
            return this;
        }

        /**
         * Accepts 5 to 7200 seconds inclusive and stores milliseconds: 60 becomes 60000.
         */
        public LoggerConfigBuilder setDeliverIntervalSeconds(int second) {
            if (second  < (5) || second  > (2 * 60 * 60)) {
                throw new IllegalArgumentException("deliverTimeGap less than 5 or bigger than 7200 ,unit is second");
            }
            this.deliverIntervalMs = second * 1000;
            return this;
        }

        /**
         * Rows per batch must be between 10 and 200 inclusive.
         */
        public LoggerConfigBuilder setItemCountLimit(int count) {
            if (count < 10 || count > 200) {
                throw new IllegalArgumentException("limitDeliverItemCountFromCache less than 10 or bigger than 200");
            }
            this.itemCountLimit = count;
            return this;
        }

        /**
         * Bytes per batch must be between 102400 and 10485760 inclusive.
         */
        public LoggerConfigBuilder setDataSizeLimit(long size) {
            if (size < 100 * 1024 || size > 10 * 1024 * 1024) {
                throw new IllegalArgumentException("limitDeliverDataSize less than 100Kb or bigger than 10240Kb");
            }
            this.dataSizeLimit = size;
            return this;
        }

        /**
         * Not range-checked; any value is accepted.
         */
        public LoggerConfigBuilder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        /**
         * A missing inject fails here rather than at the first delivery.
         */
        public LoggerConfig build() {
            if (inject == null) {
                throw new IllegalArgumentException("iLoggerInject can't not be null");
            }
            return new LoggerConfig(this);
        }
    }

}
