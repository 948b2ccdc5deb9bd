/*
 * Adds a translucent, 40dp-tall text field to the bottom of an activity's content frame and hands
 * its text to a listener as a URL when Enter is released. attachInputBar builds the field with
 * createInputView, whose key listener calls submitUrl. submitUrl reads the listener stored by
 * setListener, so any Enter press before setListener is called is dropped.
 */
package com.kg.v1.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import video.yixia.tv.lab.system.UIUtils;

public class UrlInputHelper {
    private UrlSubmitListener listener;

    public void attachInputBar(View rootView) {
        if (rootView != null) {
            ViewGroup content = (ViewGroup) rootView.findViewById(android.R.id.content);
            Context context = rootView.getContext();
            if (content != null && context != null) {
                EditText editText = createInputView(context);
                // Height is converted from 40dp to pixels for the current screen; the width fills
                // the content frame.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        UIUtils.dipToPx(context, 40));
                params.gravity = Gravity.BOTTOM;
                content.addView(editText, params);
            }
        }
    }

    public EditText createInputView(Context context) {
        EditText editText = new EditText(context);
        editText.setAlpha(0.4F);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Enter is consumed on both key-down and key-up, so the field never receives a
                // newline, but submitUrl runs only on key-up, once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        submitUrl(editText);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        return editText;
    }

    private void submitUrl(EditText editText) {
        if (listener != null) {
            String url = editText.getText().toString();
            // Empty text is ignored; any other text is sent.
            if (!TextUtils.isEmpty(url)) {
                final String httpPrefix = "http";
                if (!url.startsWith(httpPrefix)) {
                    url = httpPrefix + "://" + url;
                }
                listener.onSubmit(url);
            }
        }
    }

    public void setListener(UrlSubmitListener listener) {
        this.listener = listener;
    }

    public interface UrlSubmitListener {
        void onSubmit(String url);
    }
}
