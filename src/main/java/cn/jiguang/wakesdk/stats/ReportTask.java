/*
 * Wraps one array of report entries as a Runnable, so the stats executor can merge it into the
 * disk cache and upload it off the caller's thread.
 */
package cn.jiguang.wakesdk.stats;

import android.content.Context;

import org.json.JSONArray;

final class ReportTask implements Runnable {
    Context context;
    JSONArray content;

    public ReportTask(Context context, JSONArray contentArray) {
        this.context = context;
        this.content = contentArray;
    }

    @Override
    public final void run() {
        StatReportCache.uploadCache(context, content);
    }

}
