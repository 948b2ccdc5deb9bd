/*
 * Runs one list request at a time for a view and passes the parsed result, or an error text, back
 * through a message handler. A subclass supplies createRequest: an adapter that is both the
 * ListRequest giving the endpoint and parameters, and the ResponseParser turning the reply into
 * Data. requestLoad posts a dispatch message, and dispatchRequest starts the network call through
 * an AbsManagePresenter. Its success and failure callbacks are matched against the current request
 * tag, parsed and posted again as success or error messages. handleMessage then returns the load
 * state to idle and calls onLoadDataSucc or onLoadDataErr.
 */
package com.kg.v1.friends.user.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.context.AppContextHolder;

import com.mirovex.mvp.AbsBasePresenter;
import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.mvp.MvpView;

import java.util.Map;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class SimpleListDataPresent<Data> extends AbsBasePresenter<SimpleListDataPresent.DataCallback> implements Handler.Callback {

    public interface ListRequest {

        @NonNull
        Map<String, Object> getParams();

        @NonNull
        public String getType();
    }

    public interface ResponseParser<Data> {

        Data parse(NetResponse<String> netRet);
    }

    /**
     * Combines both roles, so the constructor can keep one object as the parser and cast the same
     * object to ListRequest.
     */
    public static abstract class ListRequestAdapter<Data> implements ResponseParser<Data>, ListRequest {

    }

    public interface DataCallback<Data> extends MvpView {

        public void onLoadDataSucc(@NonNull Data data);

        public void onLoadDataErr(@NonNull String error);
    }


    private static final int MSG_DISPATCH = 0;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_ERROR = 2;
    /**
     * These have the same values as MSG_SUCCESS and MSG_ERROR, so messages posted with them reach
     * those cases of handleMessage.
     */
    private final int successWhat = 1;

    private final int errorWhat = 2;

    private String requestTag;

    private Bundle arguments;
    // 当前加载状态
    private int loadState = 1;
    private LeakSafeMessageHandler handler = new LeakSafeMessageHandler(this);

    private AbsManagePresenter<DataCallback> manager;
    private ListRequest requestParams;
    private ResponseParser<Data> parser;

    public SimpleListDataPresent(Context context, DataCallback view) {
        super(context, view);
        manager = new AbsManagePresenter<DataCallback>(context, view) {

            @Override
            public void onRequestSucceeded(@NonNull String params,
                                           @NonNull NetResponse<String> netRet, @Nullable Object extra) {
                onRequestResponse(params, netRet, extra);
            }

            @Override
            public void onRequestFailed(@NonNull String params,
                                        @NonNull NetException e, @Nullable Object extra) {
                onRequestException(params, e, extra);
            }
        };
        // createRequest is called from the constructor, so an override runs before any field of
        // the subclass is initialised. The default returns null, which leaves parser and
        // requestParams null and makes dispatchRequest do nothing.
        parser = createRequest();
        requestParams = (ListRequest) parser;
    }

    protected ListRequestAdapter createRequest() {
        return null;
    }

    public void requestLoad() {
        if (handler != null) {
            handler.postMessage(MSG_DISPATCH);
        }
    }

    public void setArguments(@NonNull Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    protected void onDestroy(LifecycleOwner owner) {
        android.util.Log.d("===============", "onDestroy1235");
        if (handler != null) {
            handler.cancelMessage(MSG_DISPATCH);
            handler.cancelMessage(successWhat);
            handler.cancelMessage(errorWhat);
        }
        if (requestTag != null) {
            if (manager != null) {
                manager.cancelTask(requestTag);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are dropped while the view fails the owner check, and loadState is then left as
        // it was.
        if (!LeakSafeMessageHandler.isOwnerAlive(view)) {
            return false;
        }
        switch (msg.what) {
            case MSG_DISPATCH: {
                dispatchRequest();
                return true;
            }
            case MSG_SUCCESS: {
                loadState = 1;
                if (view != null && msg.obj != null) {
                    view.onLoadDataSucc((Data) msg.obj);
                }
                return true;
            }
            case MSG_ERROR: {
                loadState = 1;
                if (view != null && msg.obj != null) {
                    // Only String payloads reach onLoadDataErr. Every error post in this class
                    // sends one.
                    if (msg.obj instanceof String) {
                        view.onLoadDataErr((String) msg.obj);
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void onRequestResponse(@NonNull final String join, @NonNull NetResponse<String> netRet, @Nullable final Object extra) {
        // A reply whose tag differs from the current requestTag is ignored.
        if (TextUtils.equals(requestTag, join)) {
            if (parser != null && handler != null) {
                try {
                    // Any Throwable from parsing, such as a NumberFormatException from a page
                    // counter, becomes an error message with its toString instead of escaping the
                    // callback.
                    Data result = parser.parse(netRet);
                    if (result == null) {
                        handler.postMessageWithObj(errorWhat, "data err");
                    } else {
                        handler.postMessageWithObj(successWhat, result);
                    }
                } catch (Throwable e) {
                    handler.postMessageWithObj(errorWhat, e.toString());
                }

            }
        }
    }

    private void onRequestException(@NonNull String join, @NonNull NetException e, @Nullable Object extra) {
        if (TextUtils.equals(requestTag, join)) {
            handler.postMessageWithObj(errorWhat, e.toString());
        }
    }

    private void startRequest(@NonNull String requestTag, @NonNull String url, @Nullable Map<String, Object> params) {
        // A call made while a request is in flight is dropped, not queued, and the view gets no
        // callback for it.
        if (loadState == 1) {
            this.requestTag = requestTag;
            if (manager != null) {
                // When offline the request is not posted; the view gets an error at once and the
                // presenter stays idle.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                    handler.postMessageWithObj(errorWhat, "net is disconnect");
                    return;
                }
                loadState = 2;
                manager.postWithParams(requestTag, url, params);
            }
        }
    }

    private void dispatchRequest() {
        if (requestParams != null) {
            // The tag is requestParams' toString, and requestParams is never reassigned. While the
            // adapter keeps Object's toString, every load from one presenter shares a tag. The
            // endpoint type is passed as the url.
            startRequest(requestParams + "", requestParams.getType(), requestParams.getParams());
        }
    }
}
