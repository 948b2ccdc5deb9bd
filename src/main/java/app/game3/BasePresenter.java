/*
 * Base for presenters that send HTTP POST requests through the HttpManager singleton and turn
 * failures into toasts, error callbacks and app-error reports. sendRequest records the URL used
 * for each task name. It tags the request with an id built from the task name and this instance's
 * hash code, so cancelRequest can target the same request later. Results come back through a
 * ResponseCallback to the ResponseListener methods: onFailure is handled here and onSuccess is
 * left to subclasses. Subclasses can narrow which tasks reach the model's onError by overriding
 * shouldReportError.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Map;

import app.net.callback.ResponseCallback;
import app.net.callback.ResponseListener;
import net.lorralin.HttpManager;
import app.report.EventReporter;
import app.report.PageParams;
import app.util.Logger;
import app.util.ToastUtils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.ContextHolder;
import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.http.JsonParseException;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.okhttp.ServerErrorException;

public abstract class BasePresenter<T extends ErrorCallback> extends ContextHolder<T> implements ResponseListener, HttpConstants {

    /**
     * Defaults used in failure reports until setReportFields replaces them: resultCode is sent as
     * the report's from field, sourceTag as the game id and subTag as the game version.
     */
    private String resultCode = "100";
    private String sourceTag = "0";
    private String subTag = "0";

    protected final String className = getClass().getSimpleName();

    /**
     * Last URL sent for each task name, read back by reportRequestFailure; sending the same task
     * name again overwrites the earlier URL.
     */
    private final Map<String, String> urlByTask = new ArrayMap<>();

    public BasePresenter(Context context, T model) {
        super(context, model);
    }

    public void setReportFields(String sourceTag, String subTag, String resultCode){
        this.resultCode = resultCode;
        this.sourceTag = sourceTag;
        this.subTag = subTag;
    }

    /**
     * Joins the task name and this presenter's hash code, e.g. task "A" on an instance hashing to
     * 42 gives "A_42". Equal task names from different presenters therefore usually get different
     * ids, and each presenter cancels only its own requests.
     */
    private String makeRequestId(String task) {
        return task + "_" + hashCode();
    }

    public void cancelRequest(String task) {
        HttpManager.getInstance().cancel(makeRequestId(task));
    }

    protected void sendRequest(String type, Map<String, String> params, String task) {
        // Recorded before posting so a failure callback can find the URL for this task.
        urlByTask.put(task, type);

        HttpManager.getInstance().post(
                makeRequestId(task),
                type,
                params,
                new ResponseCallback(task, this));
    }

    @Override
    public void onFailure(@NonNull String taskId, @NonNull NetException netException) {

        if (Logger.isEnabled()) {
            Logger.logWarn(
                    "httpRequest",
                    String.format(
                            "taskName -> %s，exception -> %s",
                            taskId,
                            stackTraceOf(netException)
                    )
            );
        }

        // Only the exception's cause is inspected. An IOException cause that is not an
        // UnknownHostException returns false and skips both onError and the report. A null cause
        // still counts as reportable, with no toast.
        if (handleNetworkException(netException.getCause())) {
            if(shouldReportError(taskId)){
                model.onError(taskId, netException);
            }

            String errorCode = netException.getErrorCode() + "";
            reportRequestFailure(taskId, errorCode);
        }
    }

    protected void reportRequestFailure(String taskId, String errorCode){
        final PageParams params = new PageParams();
        params.setGameId(sourceTag);
        params.setGameVersion(subTag);
        params.setFrom(resultCode);
        params.setErrCode(errorCode);

        // Null if this task was never sent through sendRequest.
        final String api = urlByTask.get(taskId);
        params.setApi(api);

        EventReporter.reportAppError(params);
    }

    protected boolean shouldReportError(String task){
        return true;
    }

    /**
     * Shows a toast matched to the cause type and returns whether the failure should be reported.
     * Order matters here: UnknownHostException is itself an IOException, so it must be tested
     * before the IOException branch or the network-error toast would never show.
     */
    private boolean handleNetworkException(Throwable e) {
        boolean report = true;
        if (e != null) {
            if (e instanceof UnknownHostException) {
                ToastUtils.showText(context, context.getString(R.string.string_bb_game_network_error_text));
            } else if (e instanceof ServerErrorException) {
                ToastUtils.showText(context, context.getString(R.string.string_bb_game_request_data_error_text));
            } else if (e instanceof IOException) {
                report = false;
            } else if (e instanceof JsonParseException) {
                ToastUtils.showText(context, context.getString(R.string.string_bb_game_parse_json_error_text));
            } else {
                ToastUtils.showText(context, context.getString(R.string.string_bb_game_request_data_error_text));
            }
        }

        return report;
    }

    /**
     * Renders the full stack trace as text for the log; a null throwable gives an empty result.
     */
    private String stackTraceOf(Throwable throwable) {
        String result;
        if (throwable == null) {
            result = "";
        } else {
            final StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw, true));
            result = sw.getBuffer().toString();
        }
        return result;
    }
}
