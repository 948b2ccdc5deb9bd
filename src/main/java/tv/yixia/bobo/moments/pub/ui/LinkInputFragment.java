/*
 * Shows a frameless dialog pinned to the bottom of the screen, with a dimmed background, where the
 * user types or pastes a link. On confirm it takes the first web URL found in the text using the
 * platform WEB_URL pattern, passes it to the registered OnLinkSelectedListener and dismisses. The
 * starting text comes from the ARG_LINK argument that newInstance sets, and onCreateView reads
 * getArguments() without a check. Build the fragment through newInstance or newInstanceAndShow,
 * not the bare constructor. The keyboard opens on every resume and is hidden on confirm or close.
 * A keyboardVisible flag, kept up to date by a soft-keyboard listener, decides whether onDismiss
 * toggles the keyboard off.
 */
package tv.yixia.bobo.moments.pub.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;

import tv.yixia.bobo.moments.pub.R;

import video.yixia.tv.lab.device.SoftKeyboardStateHelper;

public class LinkInputFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the prefilled link that onCreateView reads back.
     */
    public static final String ARG_LINK = "KEY_LINK";
    public static final String TAG = "LinkInputFragment";
    private EditText linkInput;
    private TextView confirmButton;
    private OnLinkSelectedListener listener;
    private ImageView clearButton;
    private View rootView;
    /**
     * Written by the keyboard listener registered in onViewCreated and read only in onDismiss.
     */
    private boolean keyboardVisible;

    public static LinkInputFragment newInstance(String link) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_LINK, link);
        LinkInputFragment fragment = new LinkInputFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with theme 0 drops the dialog frame, so only the layout and the
        // transparent window background set in onActivityCreated are drawn.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in rootView, so a later onCreateView on the same instance
        // reuses it instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_link_input_layout, null, false);
        }
        if (rootView != null) {
            linkInput = (EditText) rootView.findViewById(R.id.et_link_txt);
            clearButton = (ImageView) rootView.findViewById(R.id.iv_clear_txt);
            clearButton.setOnClickListener(this);
            linkInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button is visible only while the field has text, so emptying the
                    // field through iv_clear_txt hides it again through this same callback.
                    clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            });
            // The watcher is attached before the prefilled text is set, so a non-empty link also
            // makes the clear button visible. A null or empty link leaves the field blank.
            String link = getArguments().getString(ARG_LINK);
            if (!TextUtils.isEmpty(link)) {
                linkInput.setText(link);
            }
            rootView.findViewById(R.id.iv_close_link_input_dialog).setOnClickListener(this);
            confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
            confirmButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new SoftKeyboardStateHelper(getActivity()).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                keyboardVisible = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                keyboardVisible = false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists only after the dialog is created. It is given a transparent
        // background, a 0.6 dim behind it, bottom gravity, full width and a height that wraps the
        // content.
        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.6f;
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // toggleSoftInput flips the current keyboard state. It is called only when the flag says
        // the keyboard is open; otherwise it would open the keyboard as the dialog goes away.
        InputMethodManager inputMethodManager = (InputMethodManager) linkInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboardVisible)
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        super.onDismiss(dialog);

    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it clears focus and hides the
     * keyboard for the field's window on the view's message queue.
     */
    private void hideKeyboard(final EditText editText) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            });
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The fragment is removed from the manager in a separate transaction before super.show
            // adds it under the tag. An exception from either step is printed and swallowed, and
            // the dialog is then not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (linkInput != null) {
            // The field is focused and the keyboard requested on each resume, so input is ready
            // whenever the dialog returns to the foreground.
            showKeyboard(linkInput);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Dismissal is skipped while the activity is finishing. Any exception is printed and
            // not rethrown.
            if (!getActivity().isFinishing()) {
                super.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting defers the focus and keyboard request until the view's queue runs. Flag 1 is
     * InputMethodManager.SHOW_IMPLICIT.
     */
    public void showKeyboard(final EditText editText) {
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                    inputManager.showSoftInput(editText, 1);
            }
        });
    }

    /**
     * Builds the fragment with the link argument and shows it under TAG. The instance is returned
     * so the caller can attach a listener with setListener.
     */
    public static LinkInputFragment newInstanceAndShow(String link, FragmentManager fm) {
        LinkInputFragment fragment = newInstance(link);
        fragment.show(fm ,TAG);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            String text = linkInput.getText().toString();
            // find() searches anywhere in the text, so words around a web address are dropped and
            // only the first matching address is passed on.
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            if (matcher.find()) {
                String url = matcher.group();
                // The listener is optional; with none set, a valid link still closes the dialog.
                if (listener != null) {
                    listener.onLinkSelected(url);
                }
                hideKeyboard(linkInput);
                dismiss();
            } else {
                // When no URL is found, a centred long toast is shown and the dialog stays open
                // with the typed text kept.
                Toast toast =
                        Toast.makeText(getActivity(), R.string.invalidate_url_tips, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (id == R.id.iv_close_link_input_dialog) {
            hideKeyboard(linkInput);
            dismiss();
        } else if (id == R.id.iv_clear_txt) {
            // Emptying the field triggers the watcher, which hides the clear button.
            linkInput.setText("");
        }
    }

    public void setListener(OnLinkSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the URL extracted by the WEB_URL match, not the raw field text.
     */
    public interface OnLinkSelectedListener {
        void onLinkSelected(String link);
    }
}
