/*
 * Lets the user rename a music item and send the new title to the audio update endpoint. onCreate
 * reads the title and audio id from the fragment arguments, falling back to saved state, and
 * closes the activity when no audio id is found. bindViews starts the confirm button disabled, and
 * afterTextChanged enables it only for acceptable text. onClick on confirm posts the trimmed title
 * tagged with the audio id; on a "true" result it broadcasts an UpdateMusicTitleEvent and closes
 * the activity. onDestroyView cancels the request under that same tag.
 */
package com.kg.v1.friends.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovex.model.RecommendResponse;
import com.kg.v1.eventbus.UpdateMusicTitleEvent;
import com.kg.v1.friends.user.base.UserBaseFragment;

import app.context.AppContextHolder;
import app.endpoints.AppEndpoints;
import app.feed.card.CardParser;
import app.toast.ToastHelper;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.IntentUtils;

public class EditMusicTitleFragment extends UserBaseFragment implements TextWatcher,View.OnClickListener{

    private EditText contentEdit;
    private TextView titleMoreText;
    /**
     * 标题
     */
    private String title;
    /**
     * Identifies the item being renamed; it is sent as the "audioId" parameter, used as the
     * network tag and copied into the update event.
     */
    private String audioId;
    public static final String KEY_TITLE = "title";
    public static final String KEY_AUDIO_ID = "aid";
    /**
     * Matches one or more non-whitespace characters; afterTextChanged applies it after removing
     * plain spaces, so "my song" becomes "mysong" and passes, while text with a tab or line break
     * fails.
     */
    Pattern titlePattern = Pattern.compile("\\S+");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open when the screen appears, so the user can type into the
        // focused edit box at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle b = getArguments();
        title = IntentUtils.getStringExtra(b, KEY_TITLE, "");
        audioId = IntentUtils.getStringExtra(b, KEY_AUDIO_ID, "");
        // Saved state is only a fallback, read when the arguments gave no value.
        if (title == null && savedInstanceState != null) {
            title = IntentUtils.getStringExtra(savedInstanceState, KEY_TITLE, "");
        }
        if(audioId == null && savedInstanceState != null){
            audioId = IntentUtils.getStringExtra(savedInstanceState, KEY_AUDIO_ID, "");
        }
        // Without an audio id no update can be sent, so the screen closes right away.
        if(TextUtils.isEmpty(audioId) && getActivity() != null){
            getActivity().finish();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes both values back under the same keys that the onCreate fallback reads.
        if (title != null) {
            outState.putString(KEY_TITLE, title);
        }
        if (audioId != null) {
            outState.putString(KEY_AUDIO_ID, audioId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void bindViews(View rootView) {
        View backImg = rootView.findViewById(R.id.title_back_img);
        titleMoreText = (TextView) rootView.findViewById(R.id.title_more_txt);
        TextView titleText = (TextView) rootView.findViewById(R.id.title);
        contentEdit = (EditText) rootView.findViewById(R.id.feedback_content_txt);
        titleMoreText.setOnClickListener(this);
        backImg.setOnClickListener(this);
        titleText.setVisibility(View.VISIBLE);
        backImg.setVisibility(View.VISIBLE);

        titleMoreText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.bb_friend_music_nav_title);
        titleMoreText.setText(R.string.kg_common_ok);
        // Stays disabled until afterTextChanged accepts the text.
        titleMoreText.setEnabled(false);
        contentEdit.requestFocus();
        contentEdit.addTextChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bb_friend_music_edit_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(audioId != null) {
            // Cancels any pending update request, since onClick tags it with this same audio id.
            NetGo.cancel(audioId, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back_img) {
            if (getActivity() != null ) {
                getActivity().finish();
            }
        } else if (view.getId() == R.id.title_more_txt) {
            String content = contentEdit.getText().toString();
            // Final so the callback can report exactly the title that was sent, after any
            // trimming.
            final StringBuffer titleBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(content)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("audioId", audioId);
                // Only the first 12 characters are sent; a 15-character entry is cut to its first
                // 12, and that shorter form is also what the event carries.
                if (content.length() > 12) {
                    titleBuffer.append(content.substring(0, 12));
                    params.put("title", titleBuffer.toString());
                } else {
                    titleBuffer.append(content);
                    params.put("title", content);
                }

                NetGo.post(AppEndpoints.V3ApiPaths.V3_AUDIO_UPDATE).
                        addObjectParams(params)
                        .tag(audioId)
                        .requestType(0)
                        .enqueue(new StringCallback() {
                            public static final String TAG = "Music";
                            @Override
                            public void onSuccess(NetResponse<String> response) {
                                if(DebugLog.isDebug()){
                                    DebugLog.d(TAG, response.getBody());
                                }
                                RecommendResponse responseData = CardParser.parseSimpleResult(response.getBody());
                                // Counts as success only when the parsed result is the string
                                // "true"; a missing or different result shows the failure toast.
                                if (responseData != null && TextUtils.equals(responseData.getResult(), "true")) {
                                    UpdateMusicTitleEvent eventData = new UpdateMusicTitleEvent();
                                    eventData.aId = audioId;
                                    eventData.title = titleBuffer.toString();
                                    // Other subscribers learn the new title for this audio id
                                    // without reloading.
                                    EventBus.getDefault().post(eventData);
                                    // Closing is posted to the UI handler and checked against
                                    // isFinishing, so a screen that is gone or already closing is
                                    // not finished again.
                                    UIHandlerUtils.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(null != getActivity() && !getActivity().isFinishing()) {
                                                getActivity().finish();
                                            }
                                        }
                                    });
                                } else {
                                    if(null != getActivity() && !getActivity().isFinishing()) {
                                        ToastHelper.showShort("");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(NetException e) {
                                if(null != getActivity() && !getActivity().isFinishing()) {
                                    ToastHelper.showShort("");
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is null until bindViews runs, and there is nothing to enable before then.
        if(titleMoreText != null) {
            String content = contentEdit.getText().toString();
            boolean enable = false;
            if(!TextUtils.isEmpty(content)){
                String withoutSpaces = content.replace(" ", "");
                // For example, " ab" and "ab " stay disabled because of the edge spaces, while "ab
                // cd" is enabled because "abcd" matches the pattern.
                enable = !content.startsWith(" ") && !content.endsWith(" ") &&titlePattern.matcher(withoutSpaces).matches() ? true : false;
            }
            titleMoreText.setEnabled(enable);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard before the base class handles back.
        hideSoftKeyboard();
        return super.onBackPressed();
    }
    /**
     * Uses the activity's focused view for the hide call and does nothing when no view has focus.
     */
    private void hideSoftKeyboard(){
        if(null != getActivity()) {
            View view = getActivity().getCurrentFocus();
            if ( view != null) {
                KeyboardUtils.hideKeyboard(AppContextHolder.getAppContext(), view);
            }
        }
    }
}
