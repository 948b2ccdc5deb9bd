package logdb;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Stand-in for the logger library's stored log entry: one JSON log line waiting for delivery,
 * with its retry count.
 */
public class LogItem extends BaseModel {
    private int id;
    private String content;
    private int retryCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
