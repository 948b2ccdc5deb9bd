/*
 * Shows a title-less dialog that offers to wait for a friend. Its window is made transparent and
 * sized to the screen width less 80dp, and a popup-show report is sent once it is set up. The exit
 * view only dismisses. The wait view calls the registered listener, sends a click report and then
 * dismisses. If no listener is set, the wait view still closes the dialog, but nothing is
 * forwarded or reported.
 */
package tv.yixia.bbgame.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;

import app.util.ScreenUtils;

import tv.yixia.bbgame.R;

public class FriendEnterFragment extends DialogFragment {
    private static final String TAG = "FriendEnterFragment";
    @BindView(2131493061)
    TextView mContentTextView;
    private OnWaitFriendClickListener listener;

    /**
     * Skips show when this instance is already added, so repeated calls don't add it to the
     * manager a second time.
     */
    public void showIfNotAdded(FragmentManager manager) {
        if (!isAdded()) {
            show(manager, TAG);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the title area, and a theme of 0 lets DialogFragment pick its
        // default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend_enter, container, false);
        ButterKnife.bind(this, v);
        return v;
    }
        @Override
        public void onActivityCreated (Bundle savedInstanceState){
            super.onActivityCreated(savedInstanceState);
            Window window = getDialog().getWindow();
            // A transparent window background drops the default dialog frame, so only the inflated
            // layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            float width = ScreenUtils.dpToPx(getActivity(), 80);
            WindowManager.LayoutParams attrs = window.getAttributes();
            // For example, if dpToPx gives 240px for 80dp on a 1080px-wide screen, the dialog is
            // 1080 - 240 = 840px wide.
            attrs.width = ScreenUtils.getScreenWidth(getActivity()) - (int) width;
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attrs);

            PageParams params = new PageParams();
            params.setFrom("4");
            EventReporter.reportPopupShow(params);
        }

        @OnClick({2131493034, 2131493183})
        public void onClick (View view){
            // Exit closes the dialog without calling the listener or sending a report.
            if (view.getId() == R.id.id_exit_imageView) {
                dismiss();
            } else if (view.getId() == R.id.id_wait_friend_textView) {
                // The click report is sent only together with the listener call, but dismiss runs
                // in both cases.
                if (listener != null) {
                    listener.onWaitFriendClick();
                    ReportParams params = new ReportParams();
                    params.setFrom("4");
                    params.setBtnFrom("401");
                    EventReporter.reportPopupClick(params);
                }
                dismiss();
            }
        }

        /**
         * Holds a single listener: a later call replaces it and null clears it. It is a plain
         * field, so it is not carried over if the fragment is recreated.
         */
        public void setListener (OnWaitFriendClickListener listener){
            this.listener = listener;
        }

        /**
         * Callback for the wait choice, invoked before the dialog dismisses itself.
         */
        public interface OnWaitFriendClickListener {
            void onWaitFriendClick();
        }
    }
