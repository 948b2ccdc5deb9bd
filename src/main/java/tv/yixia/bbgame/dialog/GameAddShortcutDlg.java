/*
 * Shows a dialog offering to add a game shortcut, with the game's icon and name. ButterKnife binds
 * the views and the settings-button handler. Tapping settings opens the app's system detail page
 * and closes the dialog. The dialog also closes on back, on an outside tap, or on any touch-down
 * that reaches the dialog's own touch handler.
 */
package tv.yixia.bbgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.transform.RoundedCornersTransformation;

import imageloader.ImageRequestBuilder;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import tv.yixia.bbgame.R;

import video.yixia.tv.lab.system.CommonUtils;

public class GameAddShortcutDlg extends Dialog {

    @BindView(R.id.add_shortcut_dlg_game_icon)
    ImageView mGameIcon;

    @BindView(R.id.add_shortcut_dlg_game_name)
    TextView mGameName;

    public GameAddShortcutDlg(@NonNull Context context, String gameIconUrl, String gameName) {
        // Passes -1 as the theme id to the full constructor.
        this(context, -1, gameIconUrl,gameName);
    }

    public GameAddShortcutDlg(@NonNull Context context, int themeResId, String gameIconUrl, String gameName) {
        super(context, themeResId);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Builds the views from the constructor, so the content exists before any show() call.
        setupViews(gameIconUrl, gameName);
    }

    private void setupViews(String gameIconUrl, String gameName) {
        getWindow().setBackgroundDrawableResource(R.drawable.transparent_drawable);
        setContentView(R.layout.game_add_shortcut_dlg_ly);
        // Must follow setContentView, since binding looks up mGameIcon and mGameName in the
        // inflated layout.
        ButterKnife.bind(this);
        // The icon loads only when a network is available, otherwise the image view keeps whatever
        // the layout gives it.
        if(NetWorkTypeUtils.isNetworkAvailable(getContext())) {
            ImageRequestBuilder.with(getContext())
                    .load(gameIconUrl)
                    .placeholder(R.mipmap.add_shortcut_dlg_ic_def)
                    .transform(new RoundedCornersTransformation(getContext(), 2))
                    .into(mGameIcon);
        }
        mGameName.setText(gameName);
    }

    @OnClick(R.id.add_shortcut_dlg_setting_but)
    public void onViewClicked() {
        // Opens the system detail screen for this app's own package name, not the game's.
        CommonUtils.showAppDetail(getContext(), CommonUtils.getAppPackageName(getContext()));
        dismiss();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Dismisses on the first touch-down that reaches this handler but still passes the event
        // to the superclass.
        if( event.getAction() == MotionEvent.ACTION_DOWN){
            dismiss();
        }
        return super.onTouchEvent(event);
    }
}
