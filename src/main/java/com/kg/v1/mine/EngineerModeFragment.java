/*
 * Builds a developer settings screen that shows device and account identifiers, lets a tester copy
 * them, and exposes persisted debug toggles. onCreateView inflates the layout once, looks up the
 * widgets into fields, then calls the bind helpers. Most helpers seed a SwitchView from
 * DebugSwitches or PrefsStore and install a listener that writes the new state asynchronously to
 * PrefsStore and, for most switches, mirrors it into DebugSwitches. onClick dispatches taps by
 * view id. Turning the test-environment switch on or off resets the shared ApiClient, then
 * restartToMain clears the session and cookies and relaunches MainActivity.
 */
package com.kg.v1.mine;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.UserSession;
import app.context.AppContextHolder;
import com.lanveto.player.R;
import com.mirovex.ads.model.BbAdBean;
import com.commonview.prompt.ToastManager;
import com.commonview.view.SwitchView;
import com.kg.v1.MainActivity;
import com.kg.v1.welcome.BaseWelcomeActivity;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import app.debug.DebugSwitches;
import app.model.CodeHolder;
import app.adsdk.AdSdkPluginController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.endpoints.AppEndpoints;

import org.greenrobot.eventbus.EventBus;

import app.plugin4.DynamicPluginManager;
import app.common3.PrefsStore;
import app.common3.DeviceInfo;
import app.util.ToastUtils;

import tv.yixia.component.third.net.bb.ApiClient;
import tv.yixia.component.third.net.okhttp.dns.DNSSPTools;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.io.IoUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * The fragment itself is the click listener for the title back button, the identifier labels and
 * the server-address confirm button, so onClick must branch on the view id to tell them apart.
 */
public class EngineerModeFragment extends Fragment implements View.OnClickListener {
    public static final String HTTP_PREFIX = "http://";
    /**
     * Comma-separated AB test groups read from PrefsStore in initDeviceInfo; applyAbId accepts an
     * entered id only if it matches one of these entries.
     */
    private String[] abTestGroups;
    private TextView abTestParamGroupText;
    private TextView answerInstallInfoText;
    private EditText abIdEdit;
    private SwitchView debugSwitch;
    private TextView debugConfigInfoText;
    private EditText serverIpEdit;
    private SwitchView eventPostSwitch;
    private SwitchView eventToastSwitch;
    private SwitchView p0ToastSwitch;
    private SwitchView ignoreDataCheckSwitch;
    private SwitchView videoRecommendationSwitch;
    private SwitchView testEnvSwitch;
    private SwitchView videoRecommendModeSwitch;
    private RelativeLayout videoRecommendModeLayout;
    private SwitchView playMp4PreCacheSwitch;
    private SwitchView ignoreServerConfigSwitch;// 是否开启开发者模式下取消使用服务器端配置开关
    private SwitchView testSessionIdSwitch;// 是否开启使用测试区分用户的session
    private SwitchView realtimeDeliverSwitch;
    private SwitchView netEncryptionSwitch; //是否开启网络加密
    private TextView eventPostAddressText;
    private TextView resetUuidText;
    private TextView revertUuidText;
    private SwitchView webviewDebugSwitch;
    private TextView uriTestEnvText;
    private TextView deviceIdText, userIdText, fudidText, tokenText, mpushInstallStateText, sdkInstallInfoText;
    private View rootView;
    private String[] modeChoices;
    private SwitchView pushPreCacheSwitch;
    private TextView pushPreCacheText;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The inflated view is cached in rootView, so lookup and binding run once per fragment
        // instance and later calls return the same view with its listeners already attached.
        if (rootView == null) {
            modeChoices = getResources().getStringArray(R.array.kg_player_mode_setting_choice);
            rootView = View.inflate(getContext(),R.layout.kg_engineer_mode, null);
            ((TextView) rootView.findViewById(R.id.title)).setText(R.string.kg_engineer_mode);
            rootView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.title_back_img).setOnClickListener(this);

            // Every field must be assigned before the bind helpers below run, since they
            // dereference these fields without null checks.
            debugSwitch = (SwitchView) rootView.findViewById(R.id.switch_debug);
            eventPostSwitch = (SwitchView) rootView.findViewById(R.id.switch_event_post);
            eventToastSwitch = (SwitchView) rootView.findViewById(R.id.switch_event_toast);
            p0ToastSwitch = (SwitchView) rootView.findViewById(R.id.switch_p0_toast);
            videoRecommendationSwitch = (SwitchView) rootView.findViewById(R.id.switch_video_recommendation);
            testEnvSwitch = (SwitchView) rootView.findViewById(R.id.switch_test_env);
            videoRecommendModeSwitch = (SwitchView) rootView.findViewById(R.id.switch_video_recommend_mode);
            videoRecommendModeLayout= (RelativeLayout) rootView.findViewById(R.id.video_recommend_mode_rl);
            playMp4PreCacheSwitch = (SwitchView) rootView.findViewById(R.id.switch_play_mp4_pre_cache);
            ignoreServerConfigSwitch = (SwitchView) rootView.findViewById(R.id.switch_engineermode_ignore_server_config);
            ignoreDataCheckSwitch = (SwitchView) rootView.findViewById(R.id.switch_engineermode_data_check_config);
            testSessionIdSwitch = (SwitchView) rootView.findViewById(R.id.switch_test_sessionid);// 是否开启使用测试区分用户的session
            uriTestEnvText = (TextView) rootView.findViewById(R.id.uri_test_env);
            deviceIdText = (TextView) rootView.findViewById(R.id.deviceid_txt);
            userIdText = (TextView) rootView.findViewById(R.id.userid_txt);
            fudidText = (TextView) rootView.findViewById(R.id.fudid_txt);
            tokenText = (TextView) rootView.findViewById(R.id.token_txt);
            resetUuidText = (TextView) rootView.findViewById(R.id.reset_uuid_tx);
            revertUuidText = (TextView) rootView.findViewById(R.id.revert_uuid_tx);
            eventPostAddressText = (TextView) rootView.findViewById(R.id.et_event_post_address);
            abTestParamGroupText = (TextView) rootView.findViewById(R.id.tv_abtest_param_group);


            abIdEdit = (EditText) rootView.findViewById(R.id.et_abid_parent_mode);
            serverIpEdit = (EditText) rootView.findViewById(R.id.et_server_ip_parent_mode);
            TextView comfirmServerIpSwitchBtn = (TextView) rootView.findViewById(R.id.et_server_ip_mode_switch);
            debugConfigInfoText = (TextView) rootView.findViewById(R.id.debug_config_info_display_tx);
            webviewDebugSwitch = (SwitchView) rootView.findViewById(R.id.webview_debug_switch);

            // The stored value under engineer_mode_back_up_uuid is written by the revert action in
            // onClick, so it is absent until that action has been used at least once.
            String backupUUID = PrefsStore.getInstance().getString("engineer_mode_back_up_uuid", null);

            // With no backup stored, the label joins the resource text and the id with " : ".
            // Otherwise the two are joined directly.
            if(TextUtils.isEmpty(backupUUID)){
                deviceIdText.setText(getString(R.string.kg_uuid_str)+" : "+ DeviceInfo.getDeviceId(getContext()));
            }else{
                if(DeviceInfo.getDeviceId(getContext()).equals(backupUUID)){
                    deviceIdText.setText(getString(R.string.kg_uuid_str)+""+ DeviceInfo.getDeviceId(getContext()));
                }else{
                    deviceIdText.setText(getString(R.string.kg_uuid_str)+""+ DeviceInfo.getDeviceId(getContext()));
                }
            }
            // The phone number is shown only for a logged-in session; a logged-out user sees the
            // label with no value.
            if(!UserSession.getInstance().isLoggedIn()){//未登录的话
                userIdText.setText(getString(R.string.kg_userid_str,""));
            }else{
                userIdText.setText(getString(R.string.kg_userid_str, UserSession.getInstance().getPhone()));
            }

            // The fudid is read from the DNSSPTools store, not from UserSession, and defaults to
            // an empty value when never set.
            fudidText.setText(getString(R.string.kg_fudid_str, DNSSPTools.getInstance().getString("fudid", "")));

            tokenText.setText(getString(R.string.kg_token_str, UserSession.getInstance().getToken()));

            answerInstallInfoText = (TextView) rootView.findViewById(R.id.answer_install_info_txt);
            // True only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted. Tapping
            // this text in onClick requests both permissions.
            boolean isGDTSDKPermissionGranted = CommonUtils.checkPermission(AppContextHolder.getAppContext(),  Manifest.permission.READ_PHONE_STATE)&&
            CommonUtils.checkPermission(AppContextHolder.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            answerInstallInfoText.setText("SDK AD PLUGIN : "+ DynamicPluginManager.getInstance().getVersion("")
                    +"  INSTALL VERSION : "+ AdSdkPluginController.getInstance().getVersionName()
                    +"\nGDT SDK permission : "+ isGDTSDKPermissionGranted);

            // The info text is computed once, here, so a permission granted after the tap is not
            // reflected until the view is built again.
            answerInstallInfoText.setOnClickListener(this);

            resetUuidText.setOnClickListener(this);
            revertUuidText.setOnClickListener(this);
            deviceIdText.setOnClickListener(this);
            userIdText.setOnClickListener(this);
            fudidText.setOnClickListener(this);
            tokenText.setOnClickListener(this);
            uriTestEnvText.setOnClickListener(this);
            comfirmServerIpSwitchBtn.setOnClickListener(this);

            // In the test environment the label shows the stored test_uri_name, which
            // bindTestEnvSwitch sets to a default name when switched on and clears when switched
            // off.
            if(DebugSwitches.isTestEnvironment()){
                uriTestEnvText.setText(getString(R.string.kg_test_env_address_switch_str, PrefsStore.getInstance().getString("test_uri_name","")));
            }else{
                uriTestEnvText.setText(getString(R.string.kg_test_env_address_switch_str,""));
            }

            playMp4PreCacheSwitch.setVisibility(View.VISIBLE);
            netEncryptionSwitch = (SwitchView) rootView.findViewById(R.id.switch_net_encryption_debug);
            realtimeDeliverSwitch = (SwitchView) rootView.findViewById(R.id.kg_realtime_deliver_switch);
            pushPreCacheSwitch = (SwitchView) rootView.findViewById(R.id.switch_push_pre_cache);
            pushPreCacheText = (TextView) rootView.findViewById(R.id.switch_push_pre_cache_txt);

            mpushInstallStateText = (TextView) rootView.findViewById(R.id.mpush_install_state_txt);


            sdkInstallInfoText = (TextView) rootView.findViewById(R.id.sdk_install_info_txt);



            // Shows the version RePlugin reports for the plugin named yixia.video.core, converted
            // to a string.
            sdkInstallInfoText.setText(String.valueOf(RePlugin.getPluginVersion("yixia.video.core")));
            // initDeviceInfo has to run before bindAbIdInput, because it fills abTestGroups and
            // the text watcher is attached only when that array is non-empty.
            initDeviceInfo();
            bindDebugSwitch();
            bindEventToastSwitch();
            bindP0ToastSwitch();
            bindVideoRecommendationSwitch();
            bindTestEnvSwitch();
            bindVideoRecommendModeSwitch();
            bindPlayMp4PreCacheSwitch();
            bindIgnoreServerConfigSwitch();
            bindIgnoreDataCheckSwitch();
            bindTestSessionIdSwitch();
            bindNetEncryptionSwitch();
            bindRealtimeDeliverSwitch();
            bindAbIdInput();
            bindServerIpInput();
            showBuildInfo();
            bindPushSwitch();
            ensureSdkInfoView();
            bindWebviewDebugSwitch();

            // Installs the answerlive.apk asset as a RePlugin plugin. The button's enabled flag
            // doubles as the marker that an install is in progress.
            final TextView answerDebugButton = (TextView) rootView.findViewById(R.id.answer_debug_install);
            answerDebugButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!answerDebugButton.isEnabled()) {
                        Toast.makeText(getActivity(), "installing answer...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Disabling before posting the work keeps a second tap from starting a
                    // parallel copy and install of the same file.
                    answerDebugButton.setEnabled(false);
                    // The asset copy and plugin install do file I/O, so they run on a ThreadPools
                    // worker rather than on the UI thread.
                    ThreadPools.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // ACCESS_STREAMING opens the asset for sequential reading, which
                                // is all the copy below needs.
                                InputStream open = AppContextHolder.getAppContext().getAssets().open("answerlive.apk", AssetManager.ACCESS_STREAMING);
                                // RePlugin.install takes a file path, not a stream, so the asset
                                // is first copied to answerlive.apk in the external cache
                                // directory.
                                File file = new File(AppContextHolder.getAppContext().getExternalCacheDir()+ File.separator + "answerlive.apk");
                                FileUtils.makeDirAndCreateFile(file.getAbsolutePath());
                                IoUtil.copy(open, new FileOutputStream(file));
                                // A null PluginInfo means the install failed; on success its
                                // version is shown on the button.
                                final PluginInfo install = RePlugin.install(file.getAbsolutePath());
                                if (install != null) {
                                    DebugLog.e("AnswerDebug", "install answer plugin succ");
                                    // View updates are posted back through the button because this
                                    // code runs on a worker thread.
                                    answerDebugButton.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            answerDebugButton.setEnabled(true);
                                            answerDebugButton.setText("install answer succ version code:" + install.getVersion());
                                        }
                                    });
                                } else {
                                    DebugLog.e("AnswerDebug", "install answer plugin err!!!");
                                    answerDebugButton.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            answerDebugButton.setEnabled(true);
                                            answerDebugButton.setText("install answer err ");
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                DebugLog.e("AnswerDebug", "install err:" + e);
                            }
                        }
                    });
                }
            });
        }
        return rootView;
    }

    /**
     * Seeds the switch from DebugSwitches and, on each toggle, updates the switch view and the
     * in-memory webview debug flag.
     */
    private void bindWebviewDebugSwitch() {
        webviewDebugSwitch.setOpened(DebugSwitches.getWebviewDebug());
        webviewDebugSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                webviewDebugSwitch.setOpened(true);
                DebugSwitches.setWebviewDebug(true);
                PrefsStore.getInstance().putBooleanAsync("", true);
            }

            @Override
            public void toggleToOff(View view) {
                webviewDebugSwitch.setOpened(false);
                DebugSwitches.setWebviewDebug(false);
                PrefsStore.getInstance().putBooleanAsync("", false);
            }
        });

    }

    private void bindIgnoreDataCheckSwitch() {
        // Same pattern as the other switches: initial state comes from DebugSwitches, and a toggle
        // persists the value under ignore_data_check_debug_mode before updating the view and the
        // in-memory flag.
        ignoreDataCheckSwitch.setOpened(DebugSwitches.getIgnoreDataCheckDebugMode());
        ignoreDataCheckSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("ignore_data_check_debug_mode", true);
                ignoreDataCheckSwitch.setOpened(true);
                DebugSwitches.setIgnoreDataCheckDebugMode(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("ignore_data_check_debug_mode", false);
                ignoreDataCheckSwitch.setOpened(false);
                DebugSwitches.setIgnoreDataCheckDebugMode(false);
            }
        });
    }

    private void initDeviceInfo() {
        // setTextIsSelectable exists only from API 11, so older devices skip the call and the
        // event address text stays non-selectable.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            eventPostAddressText.setTextIsSelectable(true);
        }

        // A stored value of "g1,g2" is split into ["g1","g2"]. With no stored value
        // TextUtils.split yields an empty array, and bindAbIdInput then attaches no watcher.
        String abGroupValue = PrefsStore.getInstance().getString("LanmeZaAbTestkey", "");
        abTestGroups = TextUtils.split(abGroupValue, ",");
        abTestParamGroupText.setText(abGroupValue);

        // The full device info string is logged only while DebugLog debugging is on.
        if (DebugLog.isDebug()) {
            DebugLog.i("EngineerModeFragment", CommonUtils.getDeviceInfo(getContext()));
        }
    }

    /**
     * Besides persisting debug_mode and the DebugSwitches flag, a toggle also flips
     * DebugLog.setIsDebug, so log output gated on DebugLog.isDebug follows the switch at once,
     * without a restart.
     */
    private void bindDebugSwitch() {
        debugSwitch.setOpened(DebugSwitches.getDebugMode());
        debugSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("debug_mode", true);
                debugSwitch.setOpened(true);
                DebugSwitches.setDebugMode(true);
                DebugLog.setIsDebug(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("debug_mode", false);
                debugSwitch.setOpened(false);
                DebugSwitches.setDebugMode(false);
                DebugLog.setIsDebug(false);
            }
        });
    }

    /**
     * A toggle persists event_toast_switch, then updates the view and the in-memory flag in
     * DebugSwitches.
     */
    private void bindEventToastSwitch() {
        eventToastSwitch.setOpened(DebugSwitches.getEventToastSwitch());
        eventToastSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("event_toast_switch", true);
                eventToastSwitch.setOpened(true);
                DebugSwitches.setEventToastSwitch(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("event_toast_switch", false);
                eventToastSwitch.setOpened(false);
                DebugSwitches.setEventToastSwitch(false);
            }
        });
    }


    /**
     * A toggle persists p0_toast_switch, then updates the view and the in-memory flag.
     */
    private void bindP0ToastSwitch() {
        p0ToastSwitch.setOpened(DebugSwitches.getP0ToastSwitch());
        p0ToastSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("p0_toast_switch", true);
                p0ToastSwitch.setOpened(true);
                DebugSwitches.setP0ToastSwitch(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("p0_toast_switch", false);
                p0ToastSwitch.setOpened(false);
                DebugSwitches.setP0ToastSwitch(false);
            }
        });
    }

    /**
     * Unlike the plain switches, both directions also call notifyRecommendChanged, so listeners on
     * the EventBus learn of the change right away.
     */
    private void bindVideoRecommendationSwitch() {
        videoRecommendationSwitch.setOpened(DebugSwitches.getVideoReasonRecommendationSwitch());
        videoRecommendationSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("video_reason_recommendation_switch", true);
                videoRecommendationSwitch.setOpened(true);
                DebugSwitches.setVideoReasonRecommendationSwitch(true);
                notifyRecommendChanged();
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("video_reason_recommendation_switch", false);
                videoRecommendationSwitch.setOpened(false);
                DebugSwitches.setVideoReasonRecommendationSwitch(false);
                notifyRecommendChanged();
            }
        });
    }

    /**
     * A toggle persists video_recommend_mode_switch and mirrors it into DebugSwitches. Its row is
     * hidden while the test environment is on (see onResume).
     */
    private void bindVideoRecommendModeSwitch() {
        videoRecommendModeSwitch.setOpened(DebugSwitches.getVideoRecommendModeSwitch());
        videoRecommendModeSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("video_recommend_mode_switch", true);
                videoRecommendModeSwitch.setOpened(true);
                DebugSwitches.setVideoRecommendModeSwitch(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("video_recommend_mode_switch", false);
                videoRecommendModeSwitch.setOpened(false);
                DebugSwitches.setVideoRecommendModeSwitch(false);
            }
        });
    }


    /**
     * Both directions reset the shared ApiClient and call restartToMain, so switching environments
     * always logs the user out and relaunches MainActivity.
     */
    private void bindTestEnvSwitch() {
        testEnvSwitch.setOpened(DebugSwitches.isTestEnvironment());
        testEnvSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // The default test address name is stored first so that the label in onCreateView
                // has a name to show once the environment is on.
                PrefsStore.getInstance().putStringAsync("test_uri_name", "默认测试地址");
                PrefsStore.getInstance().putBooleanAsync("test_env_switch", true);
                DebugSwitches.setTestEnvSwitch(true);
                // Matches the rule in onResume: the recommend-mode row is visible only outside the
                // test environment.
                videoRecommendModeLayout.setVisibility(View.GONE);
                ApiClient.getInstance().resetApi();
                restartToMain();
            }

            @Override
            public void toggleToOff(View view) {
                // Turning the test environment off clears every stored test URI key along with the
                // flag, so a later switch-on starts from the default address name.
                PrefsStore.getInstance().putBooleanAsync("test_env_switch", false);
                PrefsStore.getInstance().putStringAsync("test_uri_name", "");
                PrefsStore.getInstance().putStringAsync("test_uri_name", "");
                PrefsStore.getInstance().putStringAsync("test_uri_bb_api", "");
                PrefsStore.getInstance().putStringAsync("test_uri_bb_config", "");
                PrefsStore.getInstance().putStringAsync("test_uri_bb_red_package", "");
                PrefsStore.getInstance().putStringAsync("test_uri_bb_log_api", "");
                PrefsStore.getInstance().putStringAsync("test_uri_kd_api", "");
                testEnvSwitch.setOpened(false);
                DebugSwitches.setTestEnvSwitch(false);
                videoRecommendModeLayout.setVisibility(View.VISIBLE);
                ApiClient.getInstance().resetApi();
                restartToMain();
            }
        });
    }

    private void bindPlayMp4PreCacheSwitch() {
        // A toggle persists play_mp4_pre_cache_switch, then updates the view and the in-memory
        // flag.
        playMp4PreCacheSwitch.setOpened(DebugSwitches.getPlayMp4PreCacheSwitch());
        playMp4PreCacheSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("play_mp4_pre_cache_switch", true);
                playMp4PreCacheSwitch.setOpened(true);
                DebugSwitches.setPlayMp4PreCacheSwitch(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("play_mp4_pre_cache_switch", false);
                playMp4PreCacheSwitch.setOpened(false);
                DebugSwitches.setPlayMp4PreCacheSwitch(false);
            }
        });
    }

    /**
     * 获取，并绑定是否开启开发者模式下取消使用服务器端配置的开关
     */
    private void bindIgnoreServerConfigSwitch() {

        // Initial state comes from DebugSwitches; a toggle persists
        // ignore_server_config_debug_mode and mirrors it in memory.
        ignoreServerConfigSwitch.setOpened(DebugSwitches.getIgnoreServerConfigDebugMode());
        ignoreServerConfigSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("ignore_server_config_debug_mode", true);
                ignoreServerConfigSwitch.setOpened(true);
                DebugSwitches.setIgnoreServerConfigDebugMode(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("ignore_server_config_debug_mode", false);
                ignoreServerConfigSwitch.setOpened(false);
                DebugSwitches.setIgnoreServerConfigDebugMode(false);
            }
        });
    }

    /**
     * 获取，并绑定是否开启使用测试区分用户的session的开关
     */
    private void bindTestSessionIdSwitch() {

        // The switch is bound to the DebugSwitches reserved flag and persisted under
        // session_id_switch.
        testSessionIdSwitch.setOpened(DebugSwitches.getReservedFlag());
        testSessionIdSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("session_id_switch", true);
                testSessionIdSwitch.setOpened(true);
                DebugSwitches.setReservedFlag(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("session_id_switch", false);
                testSessionIdSwitch.setOpened(false);
                DebugSwitches.setReservedFlag(false);
            }
        });
    }

    /**
     * 获取，并绑定 网络加密开关
     */
    private void bindNetEncryptionSwitch() {

        // Initial state is read straight from PrefsStore with a default of false, not from
        // DebugSwitches. The listener still mirrors changes into DebugSwitches.
        netEncryptionSwitch.setOpened(PrefsStore.getInstance().getBoolean("Net_encryption_toggle", false));
        netEncryptionSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("Net_encryption_toggle", true);
                netEncryptionSwitch.setOpened(true);
                DebugSwitches.setNetEncryptionToggle(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("Net_encryption_toggle", false);
                netEncryptionSwitch.setOpened(false);
                DebugSwitches.setNetEncryptionToggle(false);
            }
        });
    }

    private void bindRealtimeDeliverSwitch() {

        // This switch is kept only in PrefsStore under engineer_realtime_deliver_switch, with a
        // default of false; no in-memory flag is updated.
        realtimeDeliverSwitch.setOpened(PrefsStore.getInstance().getBoolean("engineer_realtime_deliver_switch", false));
        realtimeDeliverSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("engineer_realtime_deliver_switch", true);
                realtimeDeliverSwitch.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("engineer_realtime_deliver_switch", false);
                realtimeDeliverSwitch.setOpened(false);
            }
        });
    }

    private void bindPushSwitch() {

        pushPreCacheText.setText("使用推送时间间隔(upush)");

        // The push-interval switch defaults to true, so it shows as on until a tester turns it
        // off. It is kept only in PrefsStore under pushDebug.
        pushPreCacheSwitch.setOpened(PrefsStore.getInstance().getBoolean("pushDebug", true));
        pushPreCacheSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                PrefsStore.getInstance().putBooleanAsync("pushDebug", true);
                pushPreCacheSwitch.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                PrefsStore.getInstance().putBooleanAsync("pushDebug", false);
                pushPreCacheSwitch.setOpened(false);
            }
        });

        String mPushSdkVersion = PrefsStore.getInstance().getString("", null);

        if(TextUtils.equals("", mPushSdkVersion)){
            mpushInstallStateText.setText("魅族推送是否加载:"+"是");
        } else {
            mpushInstallStateText.setText("");
        }
    }


    private void ensureSdkInfoView() {
        if (sdkInstallInfoText != null) {
        }
    }

    private void bindServerIpInput() {
        // A saved override is shown when present; otherwise the field is prefilled with
        // AppEndpoints.API_URL. The override is saved under the same key by the confirm button in
        // onClick.
        String urlDebugServer = PrefsStore.getInstance().getString("kg_server_dns_config_url", null);
        serverIpEdit.setText(TextUtils.isEmpty(urlDebugServer) ? AppEndpoints.API_URL : urlDebugServer);
    }


    /**
     * 绑定abtest部分输入框
     */
    private void bindAbIdInput() {
        // The field is prefilled with the currently applied ab id from DebugSwitches.
        abIdEdit.setText(DebugSwitches.getAbidSetup());

        if (abTestGroups != null && abTestGroups.length > 0) {

            // Each edit calls applyAbId, so a matching id is saved as soon as the typed text
            // equals a group, with no confirm step.
            abIdEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    applyAbId();
                }
            });

        }
    }

    /**
     * 输入的abid属于abtest分组时保存该abid
     */
    private boolean applyAbId() {
        // Trims the input and compares it with each trimmed group entry. For groups ["a1"," b2"]
        // and input " b2 ", "b2" matches and is stored in DebugSwitches and under
        // kuai_geng_abid_setup. Blank or unmatched input stores nothing and returns false. The
        // caller ignores the return value.
        String abIdEditString = abIdEdit.getText().toString();
        if (abIdEditString == null || abIdEditString.trim().equals("")) {
            return false;
        }

        String trimedId = abIdEditString.trim();
        // abTestGroups is non-null here because the watcher that calls this method is only
        // attached when the array has entries.
        for (String groupItem : abTestGroups) {
            if (trimedId.equals(groupItem.trim())) {

                ToastUtils.show("");

                DebugSwitches.setAbidSetup(trimedId);

                PrefsStore.getInstance().putStringAsync("kuai_geng_abid_setup", trimedId);

                return true;
            }
        }

        return false;
    }

    //展示debug build info
    private void showBuildInfo() {
        // Builds the multi-line build-info text: the loaded so version from DynamicPluginManager,
        // then the push manager version on its own line only when it is non-empty.
        StringBuilder builder = new StringBuilder();
        builder.append("").append(DynamicPluginManager.getInstance().getLoadedSoVersion()).append("\n");
        builder.append("").append("\n");
        String modelInfo = PushManager.getInstance().getVersion();
        if (!TextUtils.isEmpty(modelInfo)) {
            builder.append(modelInfo).append("\n");
        }

        debugConfigInfoText.setText(builder.toString());
    }




    /**
     * 通知推荐设置已更改
     */
    private void notifyRecommendChanged() {

        // Posts a CodeHolder carrying 256 on the default EventBus. Subscribers to CodeHolder
        // receive it synchronously or on their own threads, depending on their subscription mode.
        EventBus.getDefault().post(new CodeHolder(256));
    }

    private void copyToClipboard(String text) {
        // API 11 and later use the content ClipboardManager with a plain-text ClipData; older
        // releases fall back to the deprecated text ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", text);
            if (cmb != null) {
                cmb.setPrimaryClip(clip);
            }
        } else {

            @SuppressWarnings("deprecation")
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setText(text);
            }
        }

        // The success toast is shown even if no clipboard service was returned and nothing was
        // copied.
        ToastManager.getInstance().showToast(getContext(), "复制成功,可以去粘贴了");
    }

    private void restartToMain(){
        // The ad cleanup is skipped when the activity is gone or finishing; the rest of the
        // restart still runs.
        if (getActivity() != null && !getActivity().isFinishing()) {
            BbAdBean.clearAd();
        }

        // Clearing the session logs the user out before MainActivity starts, so the new
        // environment starts without the old account.
        UserSession.getInstance().clearAll();
        startActivity(new Intent(getActivity(), MainActivity.class));
        CookieManager.getInstance().removeAllCookie();
        // CookieSyncManager.sync is the way to persist cookie removal before API 21;
        // CookieManager.flush replaces it from API 21 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        // Reinitialises the welcome configuration after the cookie reset, so it runs against the
        // cleared session.
        BaseWelcomeActivity.initConfigs();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.deviceid_txt) {
            copyToClipboard( DeviceInfo.getDeviceId(getContext()));
        } else if (vId == R.id.userid_txt) {
            // A logged-out user has no phone number, so the tap copies nothing and shows no toast.
            if (UserSession.getInstance().isLoggedIn()) {
                copyToClipboard(UserSession.getInstance().getPhone());
            }
        } else if (vId == R.id.fudid_txt) {
            // Copies the whole displayed label, built from kg_fudid_str, rather than the raw
            // stored fudid.
            copyToClipboard(fudidText.getText().toString());
        } else if (vId == R.id.token_txt) {
            copyToClipboard(UserSession.getInstance().getToken());
        } else if (vId == R.id.title_back_img) {
            getActivity().onBackPressed();
        }else if(v.getId() == R.id.reset_uuid_tx){
            // Generates a new device id and redraws the label so it shows the refreshed value.
            DeviceInfo.refreshDeviceId(getContext());
            deviceIdText.setText(getString(R.string.kg_uuid_str)+""+ DeviceInfo.getDeviceId(getContext()));
        }else if (v.getId() == R.id.revert_uuid_tx){
            // Resets the device id, then stores the resulting id as the backup that onCreateView
            // reads the next time the view is built.
            DeviceInfo.resetDeviceId();
            deviceIdText.setText(getString(R.string.kg_uuid_str)+""+ DeviceInfo.getDeviceId(getContext()));
            PrefsStore.getInstance().putStringAsync("engineer_mode_back_up_uuid",DeviceInfo.getDeviceId(getContext()));
        } else if (v.getId() == R.id.et_server_ip_mode_switch) {
            // The text is saved as typed, without validation, and the toast asks for a restart
            // before it is used.
            String serverUrl = serverIpEdit.getText().toString();
            PrefsStore.getInstance().putStringAsync("kg_server_dns_config_url",serverUrl);
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(),"设置成功,重启一下吧；");
        } else if(v.getId() == R.id.uri_test_env){
            MineBaseActivity.launchWithType(getContext(),18);
        }else if (v.getId() == R.id.answer_install_info_txt) {
            // The request goes through the host activity with request code 1024, so the activity,
            // not this fragment, receives the result.
            String[] permissions= {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(getActivity(), permissions,1024);
        }
    }

    @Override
    public void onResume() {
        // Because rootView is cached, the row's visibility from an earlier visit would otherwise
        // persist. Re-applying it here picks up a test-environment change made while the screen
        // was away.
        super.onResume();

        // Guards against onResume running before onCreateView has assigned the field.
        if(videoRecommendModeLayout!=null){
            videoRecommendModeLayout.setVisibility(DebugSwitches.isTestEnvironment()? View.GONE:View.VISIBLE);
        }
    }
}
