package cn.jiguang.wakesdk.stats;

/**
 * Receives the result code of a report upload.
 */
public interface ReportCallback {

    /**
     * The shown caller passes 0 for success and -1 for every failure.
     */
    void onResult(int statusCode);
}
