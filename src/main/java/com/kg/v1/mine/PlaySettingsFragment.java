/*
 * Play-settings screen with two stored options: a decoder choice and an on/off pre-cache switch.
 * onCreateView inflates and skins the root once, reloads the choice labels and calls initViews,
 * which finds the widgets and hands off to setupListeners. The decoder row reads the current value
 * through getDecoderTypeSetting, offers a choice dialog, converts the picked row back with
 * mapChoiceToDecoderType, stores it and refreshes the label; picking hardware decoding when it is
 * not already stored also opens a warning dialog. Switch changes are stored and reported as a
 * statistics event.
 */
package com.kg.v1.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.base.BaseFragment;
import com.commonview.prompt.ToastManager;
import com.commonview.view.SwitchView;

import java.util.HashMap;
import java.util.Map;

import org.qcode.qskinloader.SkinManager;

import app.analytics.UmengAgent;
import app.common3.AppPreferences;
import app.common3.PrefsStore;
import statistics.StatisticsReporter;

public class PlaySettingsFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView hardCodecText;
    private SwitchView preCacheSwitch;
    private View decoderArea;
    /**
     * Labels for the decoder dialog, indexed 0 to 2 by getDecoderTypeSetting. They are loaded in
     * onCreateView before initViews, because refreshDecoderText reads them right away.
     */
    private String[] modeChoices;
    /**
     * Time of the last accepted tap, used to drop taps closer than 200 ms apart.
     */
    private long lastClickTime;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so inflation and skinning happen once,
        // while initViews and its listeners are rerun each time.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_setting_ui_play, null);
            SkinManager.with(rootView).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
        }
        modeChoices = getResources().getStringArray(R.array.kg_player_mode_setting_choice);
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Taps within 200 ms of the last accepted one are ignored, so a quick double tap runs the
        // back action once.
        if (System.currentTimeMillis() - lastClickTime >= 200) {
            lastClickTime = System.currentTimeMillis();
            if (v.getId() == R.id.title_back_img) {
                getActivity().finish();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAgent.pageEnd("settingsForPlay");
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAgent.pageStart("settingsForPlay");
    }

    private void initViews() {
        ImageView backView = (ImageView) rootView.findViewById(R.id.title_back_img);
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);

        TextView textView = (TextView) rootView.findViewById(R.id.title);
        textView.setText(R.string.kg_setting_play);

        hardCodecText = (TextView) rootView.findViewById(R.id.kk_setting_play_hard_codec);

        preCacheSwitch = (SwitchView) rootView.findViewById(R.id.kk_setting_play_pre_cache);
        decoderArea = rootView.findViewById(R.id.kk_setting_play_decoder_type_area);

        setupListeners();
    }

    /**
     * Turns the stored decoder type into a dialog row index. The user value is used when set;
     * while it is -1, the server value is used, defaulting to 2. Types 3, 2 and 1 map to rows 0, 1
     * and 2, and any other type falls back to row 1. For example, an unset user value with no
     * server value gives type 2 and row 1.
     */
    private int getDecoderTypeSetting() {
        int dType;
        boolean useServerConfig = AppPreferences.getInstance().getInt
                ("play_setting_user_decoder_type", -1) == -1;
        if (useServerConfig) {
            int remoteType = PrefsStore.getInstance().getInt("mediaDecodeTypeForMp4", 2);
            dType = remoteType;
        } else {
            dType = AppPreferences.getInstance().getInt("play_setting_user_decoder_type", 2);
        }
        int index;
        if (dType == 3) {
            index = 0;
        } else if (dType == 2) {
            index = 1;
        } else if (dType == 1) {
            index = 2;
        } else {
            index = 1;
        }
        return index;
    }

    /**
     * Inverse of the mapping in getDecoderTypeSetting: row 0 gives type 3, row 1 gives 2, row 2
     * gives 1, and any other row keeps the default 2.
     */
    private int mapChoiceToDecoderType(int choice) {
        int type = 2;
        switch (choice) {
            case 0:
                type = 3;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
            default:
                break;
        }
        return type;
    }

    private void refreshDecoderText() {
        int index = getDecoderTypeSetting();
        hardCodecText.setText(modeChoices[index]);
    }

    private void setupListeners() {
        decoderArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = getDecoderTypeSetting();
                ToastManager.getInstance().showChoiceDialog(getActivity(), "", modeChoices, index, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int type = mapChoiceToDecoderType(which);
                                // type 3 is hardware decoding; warn when it is newly chosen
                                if (type == 3 && AppPreferences
                                        .getInstance()
                                        .getInt("play_setting_user_decoder_type", -1) != type) {
                                    showHardCodecWarning("硬解码播放须知", "在硬解码播放模式使用过程中，如果出现黑屏、无法播放、播放无声音等异常情况，请您更换播放模式，选用“软解码播放”或“系统解码播放”");
                                }
                                // Stored only after the comparison above, so the warning sees the
                                // previous value; choosing type 3 again when it is already stored
                                // shows no warning.
                                AppPreferences.getInstance().putInt("play_setting_user_decoder_type", type);
                                refreshDecoderText();
                            }
                        });
            }
        });
        // Fills the decoder label once at setup, before any dialog use.
        refreshDecoderText();

        // The pre-cache switch starts on when nothing has been stored yet.
        preCacheSwitch.setOpened(AppPreferences.getInstance().getBoolean("play_setting_pre_cache_mp4", true));
        preCacheSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                AppPreferences.getInstance().putBoolean("play_setting_pre_cache_mp4", true);
                preCacheSwitch.setOpened(true);
                Map<String, String> map = new HashMap();
                map.put("toggle", "1");
                // The reporter is initialised before each event is sent; both toggle handlers
                // repeat this, sending toggle 1 for on and 0 for off.
                StatisticsReporter.init();
                StatisticsReporter.onEvent("setting_play_mode_preload", map);
            }

            @Override
            public void toggleToOff(View v) {
                AppPreferences.getInstance().putBoolean("play_setting_pre_cache_mp4", false);
                preCacheSwitch.setOpened(false);
                Map<String, String> map = new HashMap();
                map.put("toggle", "0");
                StatisticsReporter.init();
                StatisticsReporter.onEvent("setting_play_mode_preload", map);
            }
        });
    }


    private void showHardCodecWarning(String title, String message) {
        // Non-cancelable dialog whose only close path is the cancel image wired below.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(false);
        View dlgView = LayoutInflater.from(getActivity()).inflate(R.layout
                .dialog_hardcode_play_warning, null);
        TextView mTitleView = (TextView) dlgView.findViewById(R.id.common_dialog_titleTx);
        TextView mMsgView = (TextView) dlgView.findViewById(R.id.common_dialog_messageTx);
        ImageView cancelView = (ImageView) dlgView.findViewById(R.id.iv_dialog_cancel);

        SkinManager.getInstance().applySkin(dlgView, true);
        if (!TextUtils.isEmpty(message)) {
            mMsgView.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }

        final AlertDialog dialog = builder.create();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown only while the activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
        // The custom view is installed as the window content after show(), replacing whatever
        // layout the dialog set up while showing.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setContentView(dlgView);
        }
    }
}
