/*
 * Shows a titleless dialog with a message, a close icon and two action buttons, and reports the
 * chosen action to an optional LeaveListener. Callers set the content and listener before show.
 * The text is copied into the view in onActivityCreated, after the window has been sized to the
 * screen width minus 80dp. Every button closes the dialog, but only the start-game and
 * back-to-main buttons call the listener.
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

import app.util.ScreenUtils;

import tv.yixia.bbgame.R;

public class LeaveGameFragment extends DialogFragment {

    private static final String TAG = "LeaveGameFragment";

    @BindView(R.id.id_content_textView)
    TextView mContentTextView;

    /**
     * May stay null; onClick checks it before each callback.
     */
    private LeaveListener listener;

    private String content;

    /**
     * 显示
     *
     * @param managerCompat 用于显示的 FragmentManager
     */
    public void show(FragmentManager managerCompat) {
        // A second show while the dialog is attached is ignored instead of adding the fragment
        // again.
        if (!isAdded()) {
            show(managerCompat, TAG);
        }
    }

    /**
     * Must be called before onActivityCreated runs; later changes are not shown.
     */
    public void setContent(String content){
        this.content = content;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leave_game, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        super.onActivityCreated(arguments);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // For example, if dpToPx gives 240 on a 1080-pixel-wide screen, the dialog is 840 pixels
        // wide.
        int padding = (int) ScreenUtils.dpToPx(getActivity(), 80f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth(getActivity()) - padding;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // If setContent was never called, the text view receives null, which TextView shows as
        // empty text.
        mContentTextView.setText(content);
    }

    @OnClick({R.id.id_exit_imageView, R.id.id_start_game_textView, R.id.id_back_main_textView})
    public void onClick(View view) {
        // The close icon dismisses the dialog without telling the listener.
        if (view.getId() == R.id.id_exit_imageView) {
            dismiss();
        } else if (view.getId() == R.id.id_start_game_textView) {
            // The listener runs before dismiss, while the dialog is still attached.
            if (listener != null) {
                listener.onStartGame();
            }
            dismiss();
        } else if (view.getId() == R.id.id_back_main_textView) {
            if (listener != null) {
                listener.onBackMain();
            }
            dismiss();
        }
    }

    public void setListener(LeaveListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two action buttons. Neither is called when the close icon is used.
     */
    public interface LeaveListener {
        void onStartGame();

        void onBackMain();
    }

}
