/*
 * Shows the signed-in user's profile from the UserSession singleton and lets the user edit it,
 * change the portrait, bind a phone or password, bind or unbind three social accounts, and log
 * out. Edits and uploads go through UserProtocolController callbacks, which post numbered messages
 * to the inherited handler; onHandleMessage then stops the field's spinner, re-reads the session
 * and refreshes the completion header. The portrait path runs menu choice, permission, camera or
 * gallery, crop activity, thread-pool upload, then PhotoUploadCallback, sharing photoUri
 * throughout. Social switches start a SocialAuthManager login whose OauthCallback calls
 * bindThirdParty, while unbinding goes through showUnbindConfirm, and refreshBindState realigns
 * the switches with the session flags afterwards.
 */
package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.commonview.prompt.DialogHelper;
import android.app.Dialog;
import com.commonview.prompt.ToastManager;
import com.commonview.view.CustomProgressView;
import com.commonview.view.LoadingDrawable;
import com.commonview.view.SwitchView;
import com.kg.v1.skin.SkinChangeHelper;

import java.io.File;
import java.lang.ref.WeakReference;

import org.qcode.qskinloader.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.context.AppContextHolder;
import imageloader.ImageLoader;
import app.common3.PrefsStore;
import app.account.InterestConfig;
import app.account.PhonePasswordDialogHelper;
import app.account.SinaFriendSync;
import app.account.UserParseUtils;
import app.account.UserProtocolController;
import app.account.UserSession;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.SocialLoginAvailability;
import video.yixia.tv.bbuser.UserEventPoster;
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.bbuser.base.TipsFragment;
import video.yixia.tv.bbuser.crop.CropImageActivity;
import video.yixia.tv.bbuser.crop.ImageCropUtils;
import video.yixia.tv.bbuser.oauth.OAuthInfo;
import video.yixia.tv.bbuser.oauth.SocialAuthCallback;
import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * The fragment is the single click listener for every editable row and the choice listener for the
 * portrait menu, so onClick and onChoiceSelected dispatch on view id and menu index rather than on
 * separate listener objects.
 */
public class AccountManagerFragment extends TipsFragment implements View.OnClickListener, PhotoModifyMenuDialog.OnMenuChoiceListener {

    /**
     * Activity request codes for the auth-name and auth-id edit screens; they share one
     * onActivityResult switch with 37 to 40 and with SOURCE_CAMERA, SOURCE_GALLERY and
     * REQUEST_CROP (0, 1, 2), so every activity request code must stay distinct.
     */
    private static final int REQUEST_EDIT_AUTH_NAME = 41;
    private static final int REQUEST_EDIT_AUTH_ID = 42;
    /**
     * Action types passed to updateProfileField as actionType and used locally to pick the row's
     * spinner and the result message; updateUserInfo, its success branch and sendUpdateResult each
     * test the same six values, so a new action needs a branch in all three.
     */
    private static final int ACTION_NICKNAME = 1;
    private static final int ACTION_SIGNATURE = 2;
    private static final int ACTION_GENDER = 3;
    private static final int ACTION_AUTH_ID = 4;
    private static final int ACTION_AUTH_NAME = 5;
    private static final int ACTION_INTEREST = 6;
    /**
     * Handler message codes for profile results; nickname success, nickname failure and signature
     * success are sent as the bare numbers 4, 5 and 6, and 3 also has a case, so new codes must
     * avoid 3 to 22.
     */
    private static final int MSG_SIGNATURE_FAILED = 7;
    private static final int MSG_PHOTO_OK = 8;
    private static final int MSG_PHOTO_FAILED = 9;
    /**
     * Used both by the phone row and by showUnbindConfirm when the last social login is being
     * removed, so both paths end in the same REQUEST_BIND_PHONE result branch.
     */
    public static final int REQUEST_BIND_PHONE = 37;
    /**
     * Serves twice: as the source value for launchPicker and as the request code
     * IntentUtils.callSystemCameraPage receives, which onActivityResult matches; SOURCE_GALLERY
     * likewise doubles as the gallery request code.
     */
    public static final int SOURCE_CAMERA = 0;
    /**
     * Permission request codes, a separate number space from the activity codes, answered in
     * onRequestPermissionsResult; the storage code leads to openCamera, which may then request
     * REQUEST_CAMERA_PERMISSION in turn.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 100;
    public static final int REQUEST_CAMERA_PERMISSION = 101;
    public static final int SOURCE_GALLERY = 1;
    public static final int REQUEST_GALLERY_PERMISSION = 200;
    /**
     * Request code of CropImageActivity; its OK result starts the portrait upload from photoUri.
     */
    public static final int REQUEST_CROP = 2;
    private static final int MSG_BIND_OK = 10;
    private static final int MSG_BIND_DONE = 11;

    private static final int MSG_UNBIND_OK = 12;
    private static final int MSG_UNBIND_FAILED = 13;
    private static final int MSG_BIND_ERROR = 14;
    private static final int MSG_GENDER_OK = 15;
    private static final int MSG_AUTH_ID_OK = 16;
    private static final int MSG_AUTH_NAME_OK = 17;
    private static final int MSG_INTEREST_OK = 18;
    private static final int MSG_GENDER_FAILED = 19;
    private static final int MSG_AUTH_ID_FAILED = 20;
    private static final int MSG_AUTH_NAME_FAILED = 21;
    private static final int MSG_INTEREST_FAILED = 22;
    private static final String TAG = "AccountMgrFragment";
    private static final int REQUEST_BIND_PASSWORD = 38;
    private static final int REQUEST_SET_NICKNAME = 39;
    private static final int REQUEST_SET_SIGNATURE = 40;
    private RelativeLayout portraitLayout;
    private ImageView portraitImage;
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private RelativeLayout signatureLayout;
    private TextView signatureText;
    private RelativeLayout phoneLayout;
    private TextView modifyPasswordText;
    private TextView phoneText;
    private TextView phoneStateText;
    private TextView logoutText;
    /**
     * These spinner images receive a LoadingDrawable from startLoading, which keeps the drawable
     * in the view's tag so stopLoading can halt it later.
     */
    private ImageView portraitProgress;
    private ImageView nicknameProgress;
    private ImageView signatureProgress;
    private TextView wechatNameText;
    private TextView sinaNameText;
    private TextView qqNameText;
    private SwitchView wechatSwitch;
    private SwitchView sinaSwitch;
    private SwitchView qqSwitch;
    /**
     * Created lazily on the first portrait tap and reused afterwards; openCamera and openGallery
     * dismiss it before leaving for the picker.
     */
    private PhotoModifyMenuDialog portraitDialog;
    /**
     * The crop output file shared across the portrait flow: set by openCamera or openGallery,
     * overwritten for gallery picks in onActivityResult, read by the background upload and finally
     * decoded in the MSG_PHOTO_OK case.
     */
    private Uri photoUri;
    /**
     * The decoded cropped portrait currently shown; this fragment recycles it in onDestroyView.
     */
    private Bitmap portraitBitmap;
    private ImageView interestProgress;
    private ImageView genderProgress;
    private RelativeLayout interestLayout;
    private TextView interestText;
    private RelativeLayout genderLayout;
    private TextView genderText;
    private Dialog promptDialog;
    /**
     * One progress dialog reused by logout, bind and unbind; dismissProgress sets it to null after
     * dismissing, so the next showProgress builds a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Header views that show the profile-completion percentage computed by updateProfileProgress.
     */
    TextView headerMessage1Text;
    CustomProgressView headerProgressView;
    TextView headerMessage2Text;
    LinearLayout headerLayout;
    TextView authNameText;
    TextView authNameValueText;
    ImageView authNameProgress;
    RelativeLayout authNameLayout;
    TextView authIdText;
    TextView authIdValueText;
    ImageView authIdProgress;
    RelativeLayout authIdLayout;

    /**
     * Reports the page view each time the fragment is created, which Android also does when it
     * re-creates the fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserStatisticReporter.reportAccountManagerShow();
    }

    /**
     * Tears down per-view resources: any visible progress dialog is dismissed so it does not
     * outlive the view, and the portrait bitmap is released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgress();
        // Recycling frees the pixel memory at once; the field is nulled so nothing later draws or
        // recycles the freed bitmap.
        if (portraitBitmap != null) {
            portraitBitmap.recycle();
            portraitBitmap = null;
        }
    }

    /**
     * Binds every view, wires listeners and then fills the screen from the session; all view
     * fields are null before this runs, so any handler message or helper that touches them relies
     * on this method having been called.
     */
    @Override
    protected void onContentViewCreated(View contentView) {
        portraitLayout = (RelativeLayout) contentView.findViewById(R.id.portrait_ly);
        portraitImage = (ImageView) contentView.findViewById(R.id.portrait_img);
        nicknameLayout = (RelativeLayout) contentView.findViewById(R.id.nickname_ly);
        nicknameText = (TextView) contentView.findViewById(R.id.nickname_right_txt);
        signatureLayout = (RelativeLayout) contentView.findViewById(R.id.signature_ly);
        signatureText = (TextView) contentView.findViewById(R.id.signature_right_txt);
        interestLayout = (RelativeLayout) contentView.findViewById(R.id.interest_ly);
        interestText = (TextView) contentView.findViewById(R.id.interest_right_txt);
        genderLayout = (RelativeLayout) contentView.findViewById(R.id.gender_ly);
        genderText = (TextView) contentView.findViewById(R.id.gender_right_txt);
        phoneLayout = (RelativeLayout) contentView.findViewById(R.id.phone_ly);
        phoneText = (TextView) contentView.findViewById(R.id.phone_txt);
        phoneStateText = (TextView) contentView.findViewById(R.id.phone_state);
        modifyPasswordText = (TextView) contentView.findViewById(R.id.modify_pwd_tx);
        logoutText = (TextView) contentView.findViewById(R.id.logout_txt);
        portraitProgress = (ImageView) contentView.findViewById(R.id.portrait_loading_progressbar);
        nicknameProgress = (ImageView) contentView.findViewById(R.id.nickname_loading_progressbar);
        signatureProgress = (ImageView) contentView.findViewById(R.id.signature_loading_progressbar);
        interestProgress = (ImageView) contentView.findViewById(R.id.interest_loading_progressbar);
        genderProgress = (ImageView) contentView.findViewById(R.id.gender_loading_progressbar);
        wechatSwitch = (SwitchView) contentView.findViewById(R.id.account_bind_wechat_switch);
        sinaSwitch = (SwitchView) contentView.findViewById(R.id.account_bind_sina_weibo_switch);
        qqSwitch = (SwitchView) contentView.findViewById(R.id.account_bind_qq_switch);
        wechatNameText = (TextView) contentView.findViewById(R.id.account_bind_wechat_name_txt);
        sinaNameText = (TextView) contentView.findViewById(R.id.account_bind_sina_name_txt);
        qqNameText = (TextView) contentView.findViewById(R.id.account_bind_qq_name_txt);


        headerMessage1Text = (TextView) contentView.findViewById(R.id.tv_header_msg1);
        headerProgressView = (CustomProgressView) contentView.findViewById(R.id.header_progress);
        headerMessage2Text = (TextView) contentView.findViewById(R.id.tv_header_msg2);
        headerLayout = (LinearLayout) contentView.findViewById(R.id.header_layout);

        authNameText = (TextView) contentView.findViewById(R.id.auth_name_txt);
        authNameValueText = (TextView) contentView.findViewById(R.id.auth_name_right_txt);
        authNameProgress = (ImageView) contentView.findViewById(R.id.auth_name_loading_progressbar);
        authNameLayout = (RelativeLayout) contentView.findViewById(R.id.auth_name_ly);

        authIdText = (TextView) contentView.findViewById(R.id.auth_id_txt);
        authIdValueText = (TextView) contentView.findViewById(R.id.auth_id_right_txt);
        authIdProgress = (ImageView) contentView.findViewById(R.id.auth_id_loading_progressbar);
        authIdLayout = (RelativeLayout) contentView.findViewById(R.id.auth_id_ly);


        // Each social row is hidden when SocialLoginAvailability reports that login method as
        // disabled; the switches are still wired below either way.
        contentView.findViewById(R.id.ui_account_bind_wechat).setVisibility((SocialLoginAvailability.isWechatLoginEnabled() ? View.VISIBLE : View.GONE));
        contentView.findViewById(R.id.ui_account_bind_sina).setVisibility((SocialLoginAvailability.isSinaLoginEnabled() ? View.VISIBLE : View.GONE));
        contentView.findViewById(R.id.ui_account_bind_qq).setVisibility((SocialLoginAvailability.isQqLoginEnabled() ? View.VISIBLE : View.GONE));


        portraitLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        modifyPasswordText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        interestLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        authNameLayout.setOnClickListener(this);
        authIdLayout.setOnClickListener(this);

        // The progress view's background follows the current skin: the day colour in default mode,
        // the night page colour otherwise.
        headerProgressView.setmBackgroundColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultMode() ?
                com.lanmeza.commonview.R.color.theme_text_color_FFFFFF_dmodel : com.lanmeza.commonview.R.color.theme_page_bg_FFFFFF_night));
        // The names and values take the skin's text colours, so that they read on the night page too.
        skinTexts(contentView);

        // Order matters: fillUserInfo writes the session values, refreshBindState then aligns the
        // switches, and updateProfileProgress reads the same session fields for the header.
        fillUserInfo();

        // refreshBindState changes a switch and its name label only when the switch disagrees with
        // the session flag, so a switch already matching keeps the label text from the layout.
        refreshBindState();

        // With the instant flag the bar jumps to its value; when all four counted fields are
        // filled the result is exactly 1.0 and the header is hidden for this view.
        float progress = updateProfileProgress(true);
        if (progress == 1.0f) {
            headerLayout.setVisibility(View.GONE);
        }
        // Each social switch follows the same pattern: the toggle only starts a request, and the
        // switch is moved to the session's bind flag by refreshBindState once the bind or unbind
        // message arrives.
        wechatSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "绑定微信 ");
                }
                // Re-applies the switch's own isOpened() value; the final on or off state is set
                // later by refreshBindState from the session rather than from this tap.
                wechatSwitch.setOpened(wechatSwitch.isOpened());
                if (!SocialLoginAvailability.checkWeixinAvailable()) {
                    startWechatBind();
                }
            }

            @Override
            public void toggleToOff(View v) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "解绑绑定微信");
                }
                wechatSwitch.setOpened(wechatSwitch.isOpened());
                // The string "1" identifies WeChat here; "2" (QQ) and "3" (Sina) below are the
                // same codes unbindThirdParty and bindThirdParty compare against.
                showUnbindConfirm("1");
            }
        });

        qqSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "绑定qq ");
                }
                qqSwitch.setOpened(qqSwitch.isOpened());
                if (!SocialLoginAvailability.checkQqAvailable()) {
                    // The OAuth result arrives in OauthCallback, which holds the fragment weakly
                    // and calls bindThirdParty only if the fragment is still added.
                    SocialAuthManager.getInstance(getActivity()).loginQq(new OauthCallback(AccountManagerFragment.this));
                }
            }

            @Override
            public void toggleToOff(View v) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "解绑绑定qq ");
                }
                qqSwitch.setOpened(qqSwitch.isOpened());
                showUnbindConfirm("2");
            }
        });

        sinaSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "绑定新浪 ");
                }
                sinaSwitch.setOpened(sinaSwitch.isOpened());
                // Unlike the other two switches, the Sina login starts without a
                // SocialLoginAvailability check.
                SocialAuthManager.getInstance(getActivity()).loginWeibo(new OauthCallback(AccountManagerFragment.this));
            }

            @Override
            public void toggleToOff(View v) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "解绑绑定新浪 ");
                }
                sinaSwitch.setOpened(sinaSwitch.isOpened());
                showUnbindConfirm("3");
            }
        });


    }


    /** Registers each text drawn in one of the skin's text colours with that colour, which the skin switches by day and at night. */
    private static void skinTexts(View view) {
        // Walks the whole view tree depth first; only leaf TextViews are examined, and a ViewGroup
        // subclass that is also a TextView would not reach the colour test.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                skinTexts(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            // A text is registered for a skin colour only when its current colour equals that
            // resource's resolved colour, so texts in any other colour are left alone.
            for (int color : new int[]{R.color.theme_text_color_3B424C_dmodel, R.color.theme_text_color_A2A3A5_dmodel}) {
                if (((TextView) view).getCurrentTextColor() == ContextCompat.getColor(view.getContext(), color)) {
                    SkinManager.with(view).setViewAttrs("textColor", color).applySkin(false);
                }
            }
        }
    }

    /**
     * Called for every handler message before the main switch; it reacts only to the success codes
     * of the four fields that updateProfileProgress counts: 4 (nickname), 6 (signature), gender
     * and interest.
     */
    private void refreshHeaderForState(int what) {
        switch (what) {
            case 4:
            case 6:
            case MSG_GENDER_OK:
            case MSG_INTEREST_OK:
                // Passing false lets the bar animate from its old value to the new one instead of
                // jumping.
                float progress = updateProfileProgress(false);
                if (progress == 1.0f && headerLayout.getVisibility() == View.GONE) {
                }
                break;
        }

    }

    /**
     * Counts how many of four session values are non-empty (the getEmail value shown as nickname,
     * the bio, the getQqId value shown as gender, and the getChannel interest JSON), updates the
     * bar and the percentage text, and returns the fraction.
     */
    public float updateProfileProgress(boolean instant) {
        float progress = 0;
        if (!TextUtils.isEmpty(UserSession.getInstance().getEmail())) {
            progress++;
        }
        if (!TextUtils.isEmpty(UserSession.getInstance().getBio())) {
            progress++;
        }
        if (!TextUtils.isEmpty(UserSession.getInstance().getQqId())) {
            progress++;
        }
        if (!TextUtils.isEmpty(UserSession.getInstance().getChannel())) {
            progress++;
        }
        // Example: nickname and signature set, gender and interest empty, gives 2 / 4 = 0.5.
        progress /= 4;
        // The bar never shows less than a quarter: zero or one filled field both end up at 0.25,
        // set instantly; only values above 0.25 animate when instant is false.
        if (progress > 0.25f) {
            if (instant) {
                headerProgressView.setPercentInstant(progress);
            } else {
                headerProgressView.setPercent(progress);
            }
        } else {
            progress = 0.25f;
            headerProgressView.setPercentInstant(progress);
        }
        // The fraction is truncated to a whole percent, e.g. 0.75 becomes "75%", and placed into
        // the kg_bind_header_msg2 format string.
        headerMessage2Text.setText(String.format(getResources().getString(R.string.kg_bind_header_msg2), (int) (progress * 100) + "%"));
        return progress;
    }

    @Override
    protected String getPageName() {
        return "accountManager";
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Each row either opens an editor for a result code handled in onActivityResult, or opens a
     * dialog whose listener calls updateUserInfo directly; most rows also report a click with a
     * row-specific statistic number.
     */
    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.portrait_ly) {
            showPortraitDialog();
            UserStatisticReporter.reportAccountManagerClick(9, 0, null);
        } else if (i == R.id.nickname_ly) {
            // 15 and 14 here and 16 and 17 below are the page numbers UserFragmentActivity
            // receives to choose which editor to show.
            UserFragmentActivity.startForResultFromFragment(AccountManagerFragment.this, 15, REQUEST_SET_NICKNAME);
            UserStatisticReporter.reportAccountManagerClick(10, 0, null);
        } else if (i == R.id.signature_ly) {
            UserFragmentActivity.startForResultFromFragment(AccountManagerFragment.this, 14, REQUEST_SET_SIGNATURE);
            UserStatisticReporter.reportAccountManagerClick(11, 0, null);
        } else if (i == R.id.phone_ly) {
            Intent intent = new Intent(getContext(), UserBindPhoneDialogActivity.class);
            startActivityForResult(intent, REQUEST_BIND_PHONE);
            UserStatisticReporter.reportAccountManagerClick(4, 0, null);
        } else if (i == R.id.modify_pwd_tx) {
            // The password action is offered only when the session holds a phone number (read via
            // getGender); the confirm dialog shows it masked by formatSecurePhoneNumber.
            if (!TextUtils.isEmpty(UserSession.getInstance().getGender())) {
                DialogHelper.show(getActivity(), getString(R.string.kg_user_editor_password_tip, StringUtils.formatSecurePhoneNumber(UserSession.getInstance().getGender())), getString(R.string.common_dialog_confirm), getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getContext(), UserChangePasswordDialogActivity.class);
                        startActivityForResult(intent, REQUEST_BIND_PASSWORD);
                    }
                }, null);
            }
        } else if (i == R.id.logout_txt) {
            logout();
            UserStatisticReporter.reportAccountManagerClick(16, 0, null);
        } else if (i == R.id.interest_ly) {
            UserStatisticReporter.reportAccountManagerClick(13, 0, null);
            // The chosen InterestConfig is sent as its JSON form, the same format fillUserInfo
            // later parses back from getChannel.
            InterestSelectDialog.show(getActivity(), new InterestSelectDialog.OnInterestSelectListener() {
                @Override
                public void onSelected(InterestConfig config) {
                    updateUserInfo(config.toJson(), ACTION_INTEREST);
                }
            });
        } else if (i == R.id.gender_ly) {
            // The selector is given the current getQqId value so it can start from the saved
            // choice; the picked number is sent as a decimal string.
            SexSelectorDialog.showSexSelector(getActivity(), UserSession.getInstance().getQqId(), new SexSelectorDialog.OnSexSelectedListener() {
                @Override
                public void onSexSelected(int sex) {
                    updateUserInfo("" + sex, ACTION_GENDER);
                }
            });
            UserStatisticReporter.reportAccountManagerClick(12, 0, null);
        } else if (i == R.id.auth_name_ly) {
            UserStatisticReporter.reportAccountManagerClick(14, 0, null);
            UserFragmentActivity.startForResultFromFragment(AccountManagerFragment.this, 16, REQUEST_EDIT_AUTH_NAME);
        } else if (i == R.id.auth_id_ly) {
            UserStatisticReporter.reportAccountManagerClick(15, 0, null);
            UserFragmentActivity.startForResultFromFragment(AccountManagerFragment.this, 17, REQUEST_EDIT_AUTH_ID);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.kg_account_ui_fragment;
    }

    @Override
    protected boolean usesTips() {
        return false;
    }

    @Override
    protected int getTitleRes() {
        return R.string.kg_account_mgr;
    }

    /**
     * Runs every result that network callbacks post through the handler; view updates are guarded
     * by isAdded() because results can arrive after the fragment has been detached, while toasts
     * use the application context and still show.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        // Runs before the switch so the header percentage updates for the four counted fields
        // regardless of the branch below.
        refreshHeaderForState(msg.what);
        switch (msg.what) {
            // Message 3 asks the user through two chained dialogs whether to leave and then
            // whether to set a password; only confirming both opens PhonePasswordDialogHelper.
            case 3:
                if (isAdded()) {
                    DialogHelper.show(getActivity(), getString(R.string.kg_user_phone_dialog_exit_tip), getString(R.string.kg_user_phone_dialog_exit_confirm), getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DialogHelper.show(getActivity(), getString(R.string.kg_user_phone_dialog_password_tip), getString(R.string.common_dialog_confirm), getString(R.string.common_dialog_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PhonePasswordDialogHelper.getInstance().show(getActivity());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
                break;
            // Nickname success from updateUserInfo: the session has already been updated by
            // parseUpdateUserInfo, so the row is refreshed from getEmail.
            case 4:
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_nickname_succeed_tip);
                if (isAdded()) {
                    stopLoading(nicknameProgress);
                    nicknameText.setText(StringUtils.maskNull(UserSession.getInstance().getEmail()));
                }
                break;
            // Nickname failure: a String in obj, the server or timeout text from sendUpdateResult,
            // is shown; otherwise the default failure text.
            case 5:
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), (String) msg.obj);
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_nickname_failed_tip);
                }
                if (isAdded()) {
                    stopLoading(nicknameProgress);
                    nicknameText.setText(StringUtils.maskNull(UserSession.getInstance().getEmail()));
                }
                break;
            // Signature success: an empty bio falls back to the hint text, the same rule
            // fillUserInfo uses.
            case 6:
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_signature_succeed_tip);
                if (isAdded()) {
                    stopLoading(signatureProgress);
                    if (!TextUtils.isEmpty(UserSession.getInstance().getBio())) {
                        signatureText.setText(StringUtils.maskNull(UserSession.getInstance().getBio()));
                    } else {
                        signatureText.setText(R.string.kg_user_signature_hint);
                    }
                }
                break;
            case MSG_SIGNATURE_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), (String) msg.obj);
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_signature_failed_tip);
                }
                if (isAdded()) {
                    stopLoading(signatureProgress);
                    if (!TextUtils.isEmpty(UserSession.getInstance().getBio())) {
                        signatureText.setText(StringUtils.maskNull(UserSession.getInstance().getBio()));
                    } else {
                        signatureText.setText(R.string.kg_user_signature_hint);
                    }
                }
                break;
            // The upload succeeded, so the cropped file at photoUri is decoded and shown; if
            // decoding yields null the previous image stays.
            case MSG_PHOTO_OK:
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_photo_success_tip);
                if (isAdded()) {
                    portraitBitmap = ImageCropUtils.decodeBitmap(getContext(), photoUri.getPath());
                    if (portraitBitmap != null) {
                        portraitImage.setImageBitmap(portraitBitmap);
                    }
                    stopLoading(portraitProgress);
                    portraitImage.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_PHOTO_FAILED:
                // This failure case also rejects an empty String, so a blank server message falls
                // back to the default text.
                if (msg.obj != null && msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), (String) msg.obj);
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_photo_fail_tip);
                }
                if (isAdded()) {
                    stopLoading(portraitProgress);
                    portraitImage.setVisibility(View.VISIBLE);
                }
                break;
            // Unbind failure shows the server text when one is attached, then realigns the switch
            // that was tapped with the unchanged session flag.
            case MSG_UNBIND_FAILED:
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), msg != null && msg.obj != null ? "解绑失败 : " + msg.obj.toString() : "解绑失败");
                refreshBindState();
                dismissProgress();
                break;
            // Bind success and bind finished are handled alike: the switches follow the session
            // flags that bindThirdParty set and the progress dialog closes.
            case MSG_BIND_OK:
                refreshBindState();
                dismissProgress();
                break;
            case MSG_BIND_DONE:
                refreshBindState();
                dismissProgress();
                break;
            case MSG_UNBIND_OK:
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "解绑成功");
                refreshBindState();
                dismissProgress();
                break;
            // Sent by OauthCallback when the social login errors, throws or is cancelled; no
            // switch refresh is needed because no bind request was made.
            case MSG_BIND_ERROR:
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "绑定失败:获取用户信息失败");
                dismissProgress();
                break;
            case MSG_AUTH_ID_OK:
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_auth_id_succeed_tip);
                if (isAdded()) {
                    stopLoading(authIdProgress);
                    authIdValueText.setText(StringUtils.maskNull(UserSession.getInstance().getWeiboId()));
                }
                break;
            case MSG_GENDER_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), (String) msg.obj);
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_gender_failed_tip);
                }
                if (isAdded()) {
                    stopLoading(genderProgress);
                    genderText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(UserSession.getInstance().getQqId())) {
                        genderText.setText(StringUtils.maskNull("1".equals(UserSession.getInstance().getQqId()) ? "男" : "女"));
                    } else {
                        genderText.setText(R.string.kg_account_name_hint);
                    }
                }
                break;
            case MSG_INTEREST_OK:
                // The interest JSON is parsed inside a try so a malformed value only logs and
                // leaves the text empty rather than crashing the handler.
                try {
                    if (isAdded()) {
                        stopLoading(interestProgress);
                        InterestConfig config = InterestConfig.parseJson(UserSession.getInstance().getChannel());
                        if (config != null) {
                            interestText.setText(config.getSummaryText());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_AUTH_NAME_OK:
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_auth_name_succeed_tip);
                if (isAdded()) {
                    stopLoading(authNameProgress);
                    authNameValueText.setText(StringUtils.maskNull(UserSession.getInstance().getAuthName()));
                }
                break;
            // Once the session holds a gender, the stored "sex_select_value" preference is reset
            // to -1 asynchronously.
            case MSG_GENDER_OK:
                if (!TextUtils.isEmpty(UserSession.getInstance().getQqId())) {
                    PrefsStore.getInstance().putIntAsync("sex_select_value", -1);
                }
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_gender_succeed_tip);
                if (isAdded()) {
                    stopLoading(genderProgress);
                    // Unlike fillUserInfo, any value other than "1" shows the second label here.
                    genderText.setText(StringUtils.maskNull("1".equals(UserSession.getInstance().getQqId()) ? "男" : "女"));
                }
                break;
            case MSG_AUTH_NAME_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), (String) msg.obj);
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_auth_name_failed_tip);
                }
                if (isAdded()) {
                    stopLoading(authNameProgress);
                    authNameValueText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(UserSession.getInstance().getAuthName())) {
                        authNameValueText.setText(StringUtils.maskNull(UserSession.getInstance().getAuthName()));
                    } else {
                        authNameValueText.setText(R.string.kg_bind_auth_name_hint);
                    }
                }
                break;
            // Auth-id failure restores the saved id or, when none exists, the hint.
            case MSG_AUTH_ID_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), (String) msg.obj);
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_auth_id_failed_tip);
                }
                if (isAdded()) {
                    stopLoading(authIdProgress);
                    authIdValueText.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(UserSession.getInstance().getWeiboId())) {
                    authIdValueText.setText(StringUtils.maskNull(UserSession.getInstance().getWeiboId()));
                } else {
                    authIdValueText.setText(R.string.kg_bind_auth_id_hint);
                }
                break;
            // Interest failure restores the summary parsed from the saved JSON, or the hint when
            // none is saved; an unparsable value leaves the text empty.
            case MSG_INTEREST_FAILED:
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), (String) msg.obj);
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.kg_user_update_interest_failed_tip);
                }
                if (isAdded()) {
                    stopLoading(interestProgress);
                    interestText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(UserSession.getInstance().getChannel())) {
                        InterestConfig config = InterestConfig.parseJson(StringUtils.maskNull(UserSession.getInstance().getChannel()));
                        if (config != null) {
                            interestText.setText(config.getSummaryText());
                        }
                    } else {
                        interestText.setText(R.string.kg_account_ids_hint);
                    }
                }
                break;
        }
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    /**
     * Writes every row from the session singleton; empty values fall back to hint strings so no
     * row is left blank.
     */
    private void fillUserInfo() {
        UserSession session = UserSession.getInstance();
        if (session != null) {
            // The getCity value is what the loader receives as the portrait image source, with the
            // placeholder drawable shown until it loads or if it fails.
            ImageLoader.getInstance().loadImage(this, portraitImage, session.getCity(), R.drawable.item_user_icon_placeholder_color);
            nicknameText.setText(StringUtils.maskNull(session.getEmail()));
            if (!TextUtils.isEmpty(session.getBio())) {
                signatureText.setText(StringUtils.maskNull(session.getBio()));
            } else {
                signatureText.setText(R.string.kg_user_signature_hint);
            }
            // No phone number: the row invites binding and the password action is hidden, since it
            // needs a phone; with a number, the row offers changing it.
            if (TextUtils.isEmpty(session.getGender())) {
                phoneText.setText(R.string.kg_phoneNumber);
                phoneStateText.setText(R.string.kg_modify_bind_phone_number);
                modifyPasswordText.setVisibility(View.GONE);
            } else {
                phoneText.setText(StringUtils.formatSecurePhoneNumber(session.getGender()));
                phoneStateText.setText(R.string.kg_modify_change_phone_number);
                // Status 1 means a password exists, so the action reads as modifying it; any other
                // status offers setting one. onActivityResult sets status 1 after the password
                // screen succeeds.
                if (session.getStatus() == 1) {
                    modifyPasswordText.setText(R.string.kg_modify_pwd);
                } else {
                    modifyPasswordText.setText(R.string.kg_user_have_no_password);
                }
            }
            // Only "1" and "2" map to the two gender labels; an empty or any other value shows the
            // hint.
            if (TextUtils.isEmpty(session.getQqId())) {
                genderText.setText(getString(R.string.kg_account_name_hint));
            } else {
                if ("1".equals(session.getQqId())) {
                    genderText.setText("男");
                } else if ("2".equals(session.getQqId())) {
                    genderText.setText("女");
                } else {
                    genderText.setText(getString(R.string.kg_account_name_hint));
                }
            }
            // An interest value that fails to parse leaves the text as laid out, because only a
            // non-null config is written.
            if (TextUtils.isEmpty(session.getChannel())) {
                interestText.setText(getString(R.string.kg_account_ids_hint));
            } else {
                InterestConfig config = InterestConfig.parseJson(session.getChannel());
                if (config != null) {
                    interestText.setText(config.getSummaryText());
                }
            }

            if (TextUtils.isEmpty(session.getWeiboId())) {
                authIdValueText.setText(getString(R.string.kg_bind_auth_id_hint));
            } else {
                authIdValueText.setText(session.getWeiboId());
            }
            if (TextUtils.isEmpty(session.getAuthName())) {
                authNameValueText.setText(getString(R.string.kg_bind_auth_name_hint));
            } else {
                authNameValueText.setText(session.getAuthName());
            }
        }

    }

    /**
     * Aligns each social switch with its session flag: WeChat with isRealNameChecked, QQ with
     * isLocationEnabled, Sina with isAutoPlay. Each is skipped while the fragment is detached.
     */
    private void refreshBindState() {
        if (isAdded()) {
            // True only when switch and flag disagree, e.g. switch on but flag false; then the
            // switch is set to the flag and the label is rebuilt.
            if (wechatSwitch.isOpened() && !UserSession.getInstance().isRealNameChecked() || (!wechatSwitch.isOpened() && UserSession.getInstance().isRealNameChecked())) {
                wechatSwitch.setOpened(UserSession.getInstance().isRealNameChecked());
                String wechatName = UserSession.getInstance().getDeviceId();
                // The account name is appended in brackets only when it is non-empty and the
                // switch is now on, e.g. a name of "abc" gives the label plus "(abc)"; when off,
                // only the platform label remains.
                wechatName = !TextUtils.isEmpty(wechatName) && wechatSwitch.isOpened() ? "(" + wechatName + ")" : "";
                wechatNameText.setText(getString(R.string.kg_wechat) + wechatName);
            }
            if (qqSwitch.isOpened() && !UserSession.getInstance().isLocationEnabled() || (!qqSwitch.isOpened() && UserSession.getInstance().isLocationEnabled())) {
                qqSwitch.setOpened(UserSession.getInstance().isLocationEnabled());
                String qqName = UserSession.getInstance().getWechatId();
                qqName = !TextUtils.isEmpty(qqName) && qqSwitch.isOpened() ? "(" + qqName + ")" : "";
                qqNameText.setText(getString(R.string.kg_qq) + qqName);
            }
            if (sinaSwitch.isOpened() && !UserSession.getInstance().isAutoPlay() || (!sinaSwitch.isOpened() && UserSession.getInstance().isAutoPlay())) {
                sinaSwitch.setOpened(UserSession.getInstance().isAutoPlay());
                String sinaName = UserSession.getInstance().getInviteCode();
                sinaName = !TextUtils.isEmpty(sinaName) && sinaSwitch.isOpened() ? "(" + sinaName + ")" : "";
                sinaNameText.setText(getString(R.string.kg_sina_weibo) + sinaName);
            }
        }

    }

    /**
     * Signs out on the server, and both success and failure then run the same local teardown, so
     * the user is always signed out locally and the screen closed even without network.
     */
    private void logout() {
        showProgress("");
        UserProtocolController.postWithLoginToken("AcoountMgrFragment", new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                DebugLog.e(TAG, "userLogoutAction onSuccess:" + response.getBody());
                dismissProgress();
                SocialAuthManager.getInstance(getActivity()).logout();
                // The social SDK session, the user session and the saved interests are all cleared
                // before the logout event is posted, so listeners of that event see the signed-out
                // state.
                UserSession.getInstance().logout();
                InterestConfig.clearSavedInterests();
                UserEventPoster.postLogoutEvent();
                if (getActivity() != null) {
                    // getActivity() can be null if the callback arrives after detachment, so the
                    // finish call is guarded.
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(NetException e) {
                DebugLog.e(TAG, "userLogoutAction error:" + e.getMessage());
                dismissProgress();
                SocialAuthManager.getInstance(getActivity()).logout();
                UserSession.getInstance().logout();
                InterestConfig.clearSavedInterests();
                UserEventPoster.postLogoutEvent();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }


    /**
     * Signs out without any UI; it does nothing when no user is logged in, and on both success and
     * failure it posts the logout event and then clears the session.
     */
    public static void silentLogout(Context context) {
        if (UserSession.getInstance().isLoggedIn()) {
            UserProtocolController.postWithLoginToken("silentLogout", new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    DebugLog.e(TAG, "userLogoutAction onSuccess:" + response.getBody());
                    UserEventPoster.postLogoutEvent();
                    UserSession.getInstance().logout();
                }

                @Override
                public void onFailure(NetException e) {
                    DebugLog.e(TAG, "userLogoutAction onError:" + e.getMessage());
                    UserEventPoster.postLogoutEvent();
                    UserSession.getInstance().logout();
                }
            });
        }
    }


    /**
     * Each grant continues the step that asked for it; a denial, or an empty result array as
     * delivered when the request is interrupted, shows a toast and stops.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // Storage is granted for the camera path, but openCamera then checks the camera
                // permission and may prompt a second time.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "无法获取权限!");
                }
                break;
            }
            case REQUEST_CAMERA_PERMISSION: {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "无法获取权限!");
                }
                break;
            }
            case REQUEST_GALLERY_PERMISSION: {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "无法获取权限!");
                }
                break;
            }

        }
        // The superclass is called after handling so its own permission logic still runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled camera, gallery, crop or editor leaves the
     * screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera wrote straight to photoUri, so the crop reads and writes the same
                // file.
                case SOURCE_CAMERA:
                    startCrop(photoUri, photoUri);
                    break;
                // A gallery pick is resolved to a file path first; if it cannot be resolved,
                // nothing happens and the crop is skipped.
                case SOURCE_GALLERY:
                    String filePath = getImagePath(data);
                    if (filePath != null) {
                        if (photoUri != null) {
                            photoUri = null;
                        }
                        // A fresh save path is taken for the crop output, so the picked image file
                        // itself is never overwritten.
                        photoUri = UserProtocolController.getProfileSavePath(getContext());
                        startCrop(Uri.fromFile(new File(filePath)), photoUri);
                        DebugLog.d(TAG, "onActivityResult photoUri :" + photoUri);
                    }
                    break;
                // The crop result is in photoUri; the portrait is hidden behind a spinner until
                // PhotoUploadCallback posts its result.
                case REQUEST_CROP:
                    DebugLog.d(TAG, "onActivityResult CROP_PIC photoUri :" + photoUri);
                    if (photoUri != null) {
                        portraitImage.setVisibility(View.GONE);
                        startLoading(portraitProgress);
                        final PhotoUploadCallback photoCallback = new PhotoUploadCallback(this);
                        // The upload is posted to the shared thread pool; it reads photoUri and
                        // calls getContext() when it runs, not when it is posted.
                        ThreadPools.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                UserProtocolController.uploadProfilePhoto(getContext(), false, UserSession.getInstance().getToken(), photoUri, photoCallback);
                            }
                        });
                    }
                    break;
                // Both the statistic and the toast are chosen before the new number is stored, so
                // an empty previous number means a first bind (statistic 0) and a non-empty one
                // means a change (statistic 4).
                case REQUEST_BIND_PHONE:
                    UserStatisticReporter.reportAccountManagerClick(TextUtils.isEmpty(UserSession.getInstance().getGender()) ? 0 : 4, 0, null);
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), TextUtils.isEmpty(UserSession.getInstance().getGender()) ? "绑定手机成功" : "修改手机成功");
                    if (data != null) {
                        String phoneNumber = data.getStringExtra("UserBindPhoneDialogActivity");
                        // The returned number is saved in the session via setGender, marked
                        // verified, and the row switches to its "change number" state with the
                        // password action shown.
                        UserSession.getInstance().setGender(phoneNumber);
                        UserSession.getInstance().setVerified(true);
                        phoneText.setText(StringUtils.formatSecurePhoneNumber(phoneNumber));
                        phoneStateText.setText(R.string.kg_modify_change_phone_number);
                        modifyPasswordText.setVisibility(View.VISIBLE);
                        modifyPasswordText.setText(UserSession.getInstance().getStatus() == 1 ? R.string.kg_modify_pwd : R.string.kg_user_have_no_password);
                    }
                    break;
                // The toast depends on the status before it is set to 1: status 1 means the
                // password was changed, anything else that it was just set.
                case REQUEST_BIND_PASSWORD:
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), UserSession.getInstance().getStatus() == 1 ? "修改密码成功" : "设置密码成功");
                    modifyPasswordText.setText(R.string.kg_modify_pwd);
                    UserSession.getInstance().setStatus(1);
                    break;
                case REQUEST_SET_NICKNAME:
                    if (data != null) {
                        String nickname = data.getStringExtra("AccountSetNickNameFragment");
                        updateUserInfo(nickname, ACTION_NICKNAME);
                    }
                    break;
                case REQUEST_SET_SIGNATURE:
                    if (data != null) {
                        String signature = data.getStringExtra("AccountSetSignatureFragment");
                        updateUserInfo(signature, ACTION_SIGNATURE);
                    }
                    break;
                // The auth name is read from the "AccountSetNickNameFragment" extra, the same key
                // the nickname editor result uses.
                case REQUEST_EDIT_AUTH_NAME:
                    if (data != null) {
                        String authName = data.getStringExtra("AccountSetNickNameFragment");
                        updateUserInfo(authName, ACTION_AUTH_NAME);
                    }
                    break;
                case REQUEST_EDIT_AUTH_ID:
                    if (data != null) {
                        String authId = data.getStringExtra("AccountSetAuthIdFragment");
                        updateUserInfo(authId, ACTION_AUTH_ID);
                    }
                    break;
            }
        }
    }

    /**
     * Puts the row into loading state, then sends the new value to the server; the callback never
     * touches views itself but posts a success or failure message for onHandleMessage.
     */
    private void updateUserInfo(String value, final int actionType) {
        String otherValue = "";
        if (actionType == ACTION_NICKNAME) {
            nicknameText.setText("");
            startLoading(nicknameProgress);
        } else if (actionType == ACTION_SIGNATURE) {
            signatureText.setText("");
            startLoading(signatureProgress);
        } else if (actionType == ACTION_GENDER) {
            genderText.setText("");
            startLoading(genderProgress);
        } else if (actionType == ACTION_AUTH_ID) {
            authIdValueText.setText("");
            // Only the auth-id update also sends the currently shown auth name as the second
            // value; for every other action that value stays empty.
            otherValue = authNameValueText.getText().toString().trim();
            startLoading(authIdProgress);
        } else if (actionType == ACTION_AUTH_NAME) {
            authNameValueText.setText("");
            startLoading(authNameProgress);
        } else if (actionType == ACTION_INTEREST) {
            interestText.setText("");
            startLoading(interestProgress);
        }
        // The same callback serves all six actions, choosing statistic and message by actionType.
        UserProtocolController.updateProfileField(value, otherValue, actionType, "AccountMgrFragment", new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject jsonObject = null;
                String errorMsg = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoAction onResponse jsonObject = " + jsonObject);
                }
                // A change counts as saved only when msg is "ok", code is "A0000" and data.ret is
                // 1; a missing data object defaults ret to 0, a failure.
                if (jsonObject != null && TextUtils.equals(jsonObject.optString("msg"), "ok") && TextUtils.equals(jsonObject.optString("code"), "A0000")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    int ret = dataObject != null ? dataObject.optInt("ret", 0) : 0;
                    if (ret == 1) {
                        UserParseUtils.parseUpdateUserInfo(jsonObject);
                        // After a successful change the session is refreshed from the response,
                        // the VIP flag is set to false and a user-info event is posted before the
                        // row's success message.
                        UserSession.getInstance().setVip(false);
                        UserEventPoster.postUserInfoEvent();
                        if (actionType == ACTION_NICKNAME) {
                            handler.sendEmptyMessage(4);
                            UserStatisticReporter.reportAccountChange(10, value, 0, "");
                        } else if (actionType == ACTION_SIGNATURE) {
                            handler.sendEmptyMessage(6);
                            UserStatisticReporter.reportAccountChange(11, value, 0, "");
                        } else if (actionType == ACTION_GENDER) {
                            handler.sendEmptyMessage(MSG_GENDER_OK);
                            UserStatisticReporter.reportAccountChange(12, value, 0, "");
                        } else if (actionType == ACTION_AUTH_ID) {
                            handler.sendEmptyMessage(MSG_AUTH_ID_OK);
                            UserStatisticReporter.reportAccountChange(15, value, 0, "");
                        } else if (actionType == ACTION_AUTH_NAME) {
                            handler.sendEmptyMessage(MSG_AUTH_NAME_OK);
                            UserStatisticReporter.reportAccountChange(14, value, 0, "");
                        } else if (actionType == ACTION_INTEREST) {
                            handler.sendEmptyMessage(MSG_INTEREST_OK);
                            UserStatisticReporter.reportAccountChange(13, "", 0, "");
                        }
                        // Returning here keeps a success from also reaching sendUpdateResult
                        // below.
                        return;
                    } else {
                        errorMsg = jsonObject.optString("msg");
                    }
                } else if (jsonObject != null) {
                    errorMsg = jsonObject.optString("msg");
                }
                // errorMsg is the server's msg when the body parsed, or null when it did not, in
                // which case the failure message carries no text and the row's default failure
                // toast appears.
                sendUpdateResult(value, actionType, errorMsg, errorMsg);
            }


            @Override
            public void onFailure(NetException e) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updateUserInfoAction onErrorResponse = " + e);
                }
                // A network failure is reported only while the fragment is added; then the timeout
                // text becomes the toast, while the exception message goes to statistics.
                if (isAdded()) {
                    String showMsg = getContext() != null && getContext().getResources() != null ? getContext().getResources().getString(R.string.kg_share_helper_net_out_time_msg) : "";
                    sendUpdateResult(value, actionType, e.getMessage(), showMsg);
                }
            }
        });
    }

    /**
     * Maps the action to its failure code and reports it with result 1; any other action leaves
     * what at 0, which onHandleMessage has no case for.
     */
    private void sendUpdateResult(String value, int actionType, String errorMsg, String showMsg) {
        Message msg = handler.obtainMessage();
        if (actionType == ACTION_NICKNAME) {
            msg.what = 5;
            UserStatisticReporter.reportAccountChange(10, value, 1, errorMsg);
        } else if (actionType == ACTION_SIGNATURE) {
            msg.what = MSG_SIGNATURE_FAILED;
            UserStatisticReporter.reportAccountChange(11, value, 1, errorMsg);
        } else if (actionType == ACTION_GENDER) {
            msg.what = MSG_GENDER_FAILED;
            UserStatisticReporter.reportAccountChange(12, value, 1, errorMsg);
        } else if (actionType == ACTION_AUTH_ID) {
            msg.what = MSG_AUTH_ID_FAILED;
            UserStatisticReporter.reportAccountChange(15, value, 1, errorMsg);
        } else if (actionType == ACTION_AUTH_NAME) {
            msg.what = MSG_AUTH_NAME_FAILED;
            UserStatisticReporter.reportAccountChange(14, value, 1, errorMsg);
        } else if (actionType == ACTION_INTEREST) {
            msg.what = MSG_INTEREST_FAILED;
            UserStatisticReporter.reportAccountChange(13, "", 1, errorMsg);
        }
        // showMsg becomes the toast text in onHandleMessage, separate from the errorMsg sent to
        // statistics.
        msg.obj = showMsg;
        handler.sendMessage(msg);
    }


    /**
     * Builds a new spinner drawable for the image on each call, styled as a plain grey arc without
     * an arrow, and starts it.
     */
    private void startLoading(ImageView loadingImage) {
        LoadingDrawable drawable = new LoadingDrawable(getContext(), loadingImage);
        drawable.setBackgroundColor(R.color.transparent);
        drawable.setColorSchemeColors(new int[]{ContextCompat.getColor(getContext(), R.color.gray)});
        drawable.updateSizes(LoadingDrawable.DEFAULT);
        drawable.setArrowScale(1.0f);
        drawable.setStartEndTrim(0f, 0.5f);
        drawable.showArrow(false);
        drawable.setAlpha(0xff);
        loadingImage.setImageDrawable(drawable);
        loadingImage.setVisibility(View.VISIBLE);
        // Kept in the tag because the image's drawable alone gives stopLoading no typed handle;
        // stopLoading only stops a tag that is a LoadingDrawable.
        loadingImage.setTag(drawable);
        drawable.start();
    }

    /**
     * Safe to call with a null image or one that never started loading: the image is hidden and
     * only a tagged LoadingDrawable is stopped.
     */
    private void stopLoading(ImageView loadingImage) {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
            if (loadingImage.getTag() != null && loadingImage.getTag() instanceof LoadingDrawable) {
                LoadingDrawable drawable = (LoadingDrawable) loadingImage.getTag();
                drawable.stop();
            }
        }
    }

    private void showPortraitDialog() {
        if (portraitDialog == null) {
            portraitDialog = new PhotoModifyMenuDialog(getActivity(), this);
        }
        portraitDialog.show();
    }


    /**
     * Choice 1 is the camera and choice 2 the gallery; both need storage permission first, and any
     * other index is ignored.
     */
    @Override
    public void onChoiceSelected(int which) {
        if (which == 1) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            } else {
                openCamera();
            }
        } else if (which == 2) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY_PERMISSION);
            } else {
                openGallery();
            }
        }
    }

    /**
     * photoUri is reserved only after camera permission is granted; a null path, shown as a
     * missing storage card, stops before the camera opens.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            photoUri = UserProtocolController.getProfileSavePath(getContext());
            if (photoUri == null) {
                Toast.makeText(getContext(), R.string.user_photo_sdcard_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                if (portraitDialog != null && portraitDialog.isShowing()) {
                    portraitDialog.dismiss();
                }
                launchPicker(SOURCE_CAMERA);
            }
        }
    }

    /**
     * The save path reserved here is replaced in onActivityResult once a picture is picked, so it
     * mainly confirms storage is available.
     */
    private void openGallery() {
        photoUri = UserProtocolController.getProfileSavePath(getContext());
        if (photoUri == null) {
            Toast.makeText(getContext(), R.string.user_photo_sdcard_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            if (portraitDialog != null && portraitDialog.isShowing()) {
                portraitDialog.dismiss();
            }
            launchPicker(SOURCE_GALLERY);
        }
    }

    /**
     * Only the two SOURCE values launch anything; the camera writes its picture to photoUri.
     */
    private void launchPicker(int source) {
        switch (source) {
            case SOURCE_CAMERA:
                IntentUtils.callSystemCameraPage(this, photoUri, SOURCE_CAMERA);
                break;
            case SOURCE_GALLERY:
                startGalleryIntent();
                break;
        }
    }

    /**
     * Asks any app that can open an image to return one; if no activity can handle it, the thrown
     * exception becomes a "cannot pick" toast.
     */
    private void startGalleryIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, SOURCE_GALLERY);
        } catch (Exception e) {
            showPickError(getContext());
        }
    }

    private void showPickError(Context context) {
        Toast.makeText(context.getApplicationContext(), R.string.crop_pick_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the crop screen on inputUri with a 1:1 aspect, at most 200 by 200 pixels, non-PNG
     * output, writing to outputUri; the result comes back as REQUEST_CROP.
     */
    private void startCrop(Uri inputUri, Uri outputUri) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CropImageActivity.class);
        intent.setData(inputUri);
        intent.putExtra("output", outputUri);
        intent.putExtra("as_png", false);
        intent.putExtra("aspect_x", 1);
        intent.putExtra("aspect_y", 1);
        intent.putExtra("max_x", 200);
        intent.putExtra("max_y", 200);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Returns null when the result carries no intent; otherwise whatever CommonUtils.getPath
     * resolves for the returned content URI.
     */
    private String getImagePath(Intent intent) {
        String path = null;
        if (intent != null) {
            Uri selectedImage = intent.getData();
            path = CommonUtils.getPath(getContext(), selectedImage);
            DebugLog.d(TAG, "select img :" + path);
        }
        return path;
    }


    /**
     * Creates the dialog only when there is a context, filling an empty message with the loading
     * text; an existing dialog is re-shown with its old message. Errors are logged, and the return
     * value can be null.
     */
    private ProgressDialog showProgress(String msg) {
        try {
            if (progressDialog == null) {
                if (getContext() != null) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setIndeterminate(true);
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.loading);
                    }
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                }
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    /**
     * Nulls the field only when the dialog was showing, so a created but hidden dialog is reused
     * by the next showProgress.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that WeChat is installed and supports the API before starting its login, showing a
     * message for each missing requirement.
     */
    private void startWechatBind() {
        if (!SocialAuthManager.getInstance(getActivity()).isWeChatInstalled()) {
            ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.weixin_dialog_msg_no_weixin_app);

        } else if (!SocialAuthManager.getInstance(getActivity()).isWeChatSupportApi()) {
            Toast.makeText(getContext(), "请更新您的微信版本", Toast.LENGTH_LONG).show();
        } else {
            SocialAuthManager.getInstance(getActivity()).loginWechat(new OauthCallback(AccountManagerFragment.this));
        }
    }


    /**
     * Guards against removing the last way to sign in before confirming an unbind of the given
     * source.
     */
    private void showUnbindConfirm(String source) {

        // Counts login methods: each bound social account plus a verified phone, e.g. WeChat and
        // QQ bound without phone gives 2.
        int bindCount = 0;

        if (UserSession.getInstance().isRealNameChecked()) {
            bindCount++;
        }
        if (UserSession.getInstance().isLocationEnabled()) {
            bindCount++;
        }
        if (UserSession.getInstance().isAutoPlay()) {
            bindCount++;
        }
        if (UserSession.getInstance().isVerified()) {
            bindCount++;
        }

        if ("1".equals(source) || "2".equals(source) || !"3".equals(source)) {
        }

        // With exactly one method and no verified phone, the account being unbound is the only
        // login, so the user is sent to bind a phone instead.
        if (bindCount == 1 && !UserSession.getInstance().isVerified()) {

            Intent intent = new Intent(getContext(), UserBindPhoneDialogActivity.class);
            intent.putExtra("title", "解绑后将无法登录\n请先绑定手机号");
            startActivityForResult(intent, REQUEST_BIND_PHONE);
        } else {
            // Only the confirm button unbinds; cancelling or dismissing does nothing, and the
            // switch stays as refreshBindState last set it.
            ToastManager.getInstance().showDialog(getActivity(), "确认解除绑定", "解除绑定后，您将无法再通过此授权方式登录当前账号", "确认", true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unbindThirdParty(source, true);
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }

    }

    /**
     * Asks the server to unbind the source and, on success, clears that source's session flag and
     * name so refreshBindState turns its switch off.
     */
    private void unbindThirdParty(final String source, boolean showProgress) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "doThirdLogin source = " + source);
        }

        if (showProgress) {
            showProgress("");
        }
        UserProtocolController.requestSourceFriends(source, "userUnBindThirdAction", new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "userUnBindThirdAction jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    // Success requires code "A0000", msg "ok" and data.ret of 1; any other
                    // combination takes the failure branch with the server msg.
                    if ("A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg"))
                            && jsonObject.optJSONObject("data").optInt("ret") == 1) {
                        // Each source clears its own pair of session fields and reports its own
                        // statistic number: 5 for "1", 7 for "2", 6 for "3".
                        if ("1".equals(source)) {
                            UserSession.getInstance().setNotificationsEnabled(false);
                            UserSession.getInstance().setDeviceId(null);
                            UserStatisticReporter.reportAccountManagerClick(5, 0, null);
                            UserStatisticReporter.reportAccountChange(5, null, 0, null);
                        } else if ("2".equals(source)) {
                            UserSession.getInstance().setLocationEnabled(false);
                            UserSession.getInstance().setWechatId(null);
                            UserStatisticReporter.reportAccountManagerClick(7, 0, null);
                            UserStatisticReporter.reportAccountChange(7, null, 0, null);
                        } else if ("3".equals(source)) {
                            UserSession.getInstance().setAutoPlay(false);
                            UserSession.getInstance().setInviteCode(null);
                            UserStatisticReporter.reportAccountManagerClick(6, 0, null);
                            UserStatisticReporter.reportAccountChange(6, null, 0, null);
                        }
                        handler.sendEmptyMessage(MSG_UNBIND_OK);
                    } else {
                        String msg = jsonObject.optString("msg");
                        if ("1".equals(source)) {
                            UserStatisticReporter.reportAccountManagerClick(5, 1, msg);
                            UserStatisticReporter.reportAccountChange(5, null, 1, msg);
                        } else if ("2".equals(source)) {
                            UserStatisticReporter.reportAccountManagerClick(7, 1, msg);
                            UserStatisticReporter.reportAccountChange(7, null, 1, msg);
                        } else if ("3".equals(source)) {
                            UserStatisticReporter.reportAccountManagerClick(6, 1, msg);
                            UserStatisticReporter.reportAccountChange(6, null, 1, msg);
                        }
                        Message message = handler.obtainMessage();
                        message.what = MSG_UNBIND_FAILED;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                } else {
                    // A body that is not JSON fails without a message, so the toast shows the
                    // plain failure text.
                    handler.sendEmptyMessage(MSG_UNBIND_FAILED);
                }
            }

            // Network errors are reported with the exception's text and shown after the failure
            // toast prefix.
            @Override
            public void onFailure(NetException e) {
                String msg = e.toString();

                if ("1".equals(source)) {
                    UserStatisticReporter.reportAccountManagerClick(5, 1, msg);
                    UserStatisticReporter.reportAccountChange(5, null, 1, msg);
                } else if ("2".equals(source)) {
                    UserStatisticReporter.reportAccountManagerClick(7, 1, msg);
                    UserStatisticReporter.reportAccountChange(7, null, 1, msg);
                } else if ("3".equals(source)) {
                    UserStatisticReporter.reportAccountManagerClick(6, 1, msg);
                    UserStatisticReporter.reportAccountChange(6, null, 1, msg);
                }
                Message message = handler.obtainMessage();
                message.what = MSG_UNBIND_FAILED;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Registers a social account obtained from OAuth with the server and, on success, stores it in
     * the session so the matching switch turns on.
     */
    private void bindThirdParty(final String source, final String openid, final String thirdToken, final String nickName, final String userIcon, final String unionid) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "doThirdLogin source = " + source);
            DebugLog.i(TAG, "doThirdLogin openid = " + openid);
            DebugLog.i(TAG, "doThirdLogin nickName = " + nickName);
            DebugLog.i(TAG, "doThirdLogin userIcon = " + userIcon);
            // The token is logged only as masked stars, never in clear.
            DebugLog.i(TAG, "doThirdLogin thirdToken = " + (TextUtils.isEmpty(thirdToken) ? "" : "***"));
        }

        showProgress("");
        // The statistic id is the openid, or the token when openid is empty, e.g. openid "" and
        // token "t1" report "t1".
        final String nickId = TextUtils.isEmpty(openid) ? thirdToken : openid;
        UserProtocolController.syncThirdPartyProfile(source, openid, thirdToken, nickName, userIcon, unionid, "userBindThirdAction", new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "userBindThirdAction jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    // Only code "A0000" is required here; msg is not checked, unlike unbinding.
                    if ("A0000".equals(code)) {
                        // The token and openid are stored in the session regardless of source,
                        // before the source-specific name and flag.
                        UserSession.getInstance().setSessionId(thirdToken);
                        UserSession.getInstance().setCoverUrl(openid);
                        if ("1".equals(source)) {
                            UserSession.getInstance().setDeviceId(nickName);
                            UserSession.getInstance().setNotificationsEnabled(true);
                            UserStatisticReporter.reportAccountChange(1, nickId, 0, null);
                        } else if ("2".equals(source)) {
                            UserSession.getInstance().setWechatId(nickName);
                            UserSession.getInstance().setLocationEnabled(true);
                            UserStatisticReporter.reportAccountChange(3, nickId, 0, null);
                        } else if ("3".equals(source)) {
                            UserSession.getInstance().setInviteCode(nickName);
                            UserSession.getInstance().setAutoPlay(true);
                            // After a Sina bind the friend sync is checked and possibly started.
                            SinaFriendSync.getInstance().checkAndSync();
                            UserStatisticReporter.reportAccountChange(2, nickId, 0, null);
                        }
                        notifyBindResult(source, 0, null);
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "绑定成功");
                        handler.sendEmptyMessage(MSG_BIND_OK);
                        // Returning skips MSG_BIND_DONE; MSG_BIND_OK has just been sent and does
                        // the same refresh.
                        return;
                    } else {
                        notifyBindResult(source, 1, msg);
                        ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), msg);
                        if ("1".equals(source)) {
                            UserStatisticReporter.reportAccountChange(1, nickId, 1, msg);
                        } else if ("2".equals(source)) {
                            UserStatisticReporter.reportAccountChange(3, nickId, 1, msg);
                        } else if ("3".equals(source)) {
                            UserStatisticReporter.reportAccountChange(2, nickId, 1, msg);
                        }
                    }
                } else {
                    notifyBindResult(source, 1, "onResponse jsonObject is null");
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "服务器异常");
                    if ("1".equals(source)) {
                        UserStatisticReporter.reportAccountChange(1, nickId, 1, "onResponse jsonObject is null");
                    } else if ("2".equals(source)) {
                        UserStatisticReporter.reportAccountChange(3, nickId, 1, "onResponse jsonObject is null");
                    } else if ("3".equals(source)) {
                        UserStatisticReporter.reportAccountChange(2, nickId, 1, "onResponse jsonObject is null");
                    }
                }
                // Every non-success outcome of the response ends here so the progress dialog
                // always closes.
                handler.sendEmptyMessage(MSG_BIND_DONE);
            }

            // A network failure reports and toasts the exception, then sends MSG_BIND_DONE so the
            // switch and dialog are reset.
            @Override
            public void onFailure(NetException e) {
                String msg = e.toString();
                notifyBindResult(source, 1, msg);
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), "绑定失败:" + msg);
                handler.sendEmptyMessage(MSG_BIND_DONE);
                if ("1".equals(source)) {
                    UserStatisticReporter.reportAccountChange(1, nickId, 1, "onResponse jsonObject is null");
                } else if ("2".equals(source)) {
                    UserStatisticReporter.reportAccountChange(3, nickId, 1, "onResponse jsonObject is null");
                } else if ("3".equals(source)) {
                    UserStatisticReporter.reportAccountChange(2, nickId, 1, "onResponse jsonObject is null");
                }
            }
        });
    }

    /**
     * The first argument carries the source code: "1" reports click 1, "2" reports 3 and "3"
     * reports 2; any other value is not reported.
     */
    private void notifyBindResult(String thirdToken, int result, String msg) {
        if ("1".equals(thirdToken)) {
            UserStatisticReporter.reportAccountManagerClick(1, result, msg);
        } else if ("2".equals(thirdToken)) {
            UserStatisticReporter.reportAccountManagerClick(3, result, msg);
        } else if ("3".equals(thirdToken)) {
            UserStatisticReporter.reportAccountManagerClick(2, result, msg);
        }
    }


    /**
     * Holds the fragment weakly so a pending social login does not keep a closed screen alive;
     * every result is ignored once the fragment is gone or detached.
     */
    private static class OauthCallback implements SocialAuthCallback {

        WeakReference<AccountManagerFragment> fragmentRef;

        public OauthCallback(AccountManagerFragment fragment) {
            fragmentRef = new WeakReference<AccountManagerFragment>(fragment);
        }

        /**
         * The platform number is turned into the string source code bindThirdParty compares with
         * "1" to "3".
         */
        @Override
        public void onSuccess2(int platform, OAuthInfo authInfo) {
            DebugLog.d(TAG, "OauthListener onSuccess platform: " + platform + " isAdded:"
                    + (fragmentRef.get() != null ? fragmentRef.get().isAdded() : "null"));
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().bindThirdParty(String.valueOf(platform), authInfo.getOpenId(),
                        authInfo.getAccessToken(), authInfo.getNickName(), authInfo.getIconUrl(), authInfo.getUnionId());
            }
        }

        /**
         * A login error shows the bind failure toast and reports the message for that platform.
         */
        @Override
        public void onError(int platform, String msg) {
            DebugLog.d(TAG, "OauthListener onFailure platform: " + platform + " msg:" + msg);
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().handler.sendEmptyMessage(MSG_BIND_ERROR);
                fragmentRef.get().notifyBindResult(String.valueOf(platform), 1, msg);
            }
        }

        /**
         * A cancelled login sends the same failure message as an error but reports no statistic.
         */
        @Override
        public void onCancel2(int platform) {
            DebugLog.d(TAG, "OauthListener onCancelled platform: " + platform);
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().handler.sendEmptyMessage(MSG_BIND_ERROR);
            }
        }

        /**
         * A null exception is reported with an empty message.
         */
        @Override
        public void onException(int platform, SocialException exception) {
            DebugLog.d(TAG, "OauthListener onError platform: " + platform + " msg:" + (exception != null ? exception.getMessage() : "null"));
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().handler.sendEmptyMessage(MSG_BIND_ERROR);
                fragmentRef.get().notifyBindResult(String.valueOf(platform), 1, exception != null ? exception.getMessage() : "");
            }
        }
    }

    /**
     * Result callback for the portrait upload, holding the fragment weakly; it only posts
     * MSG_PHOTO_OK or MSG_PHOTO_FAILED, and onHandleMessage updates the view.
     */
    public static class PhotoUploadCallback extends StringCallback {

        private WeakReference<AccountManagerFragment> fragmentRef;

        public PhotoUploadCallback(AccountManagerFragment fragment) {
            fragmentRef = new WeakReference<AccountManagerFragment>(fragment);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            String result = response.getBody();
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onResponse, result = " + result);
            }
            JSONObject json;
            try {
                json = new JSONObject(result);
                // The upload counts as accepted only with msg "ok", code "A0000" and data.ret 1,
                // the same rule as profile updates.
                if (TextUtils.equals(json.optString("msg"), "ok") && TextUtils.equals(json.optString("code"), "A0000")) {
                    JSONObject dataObject = json.optJSONObject("data");
                    int ret = dataObject != null ? dataObject.optInt("ret", 0) : 0;
                    if (ret == 1) {
                        UserParseUtils.parseUpdateUserInfo(json);
                        UserEventPoster.postUserInfoEvent();
                        UserStatisticReporter.reportAccountChange(9, null, 0, null);
                        if (fragmentRef != null && fragmentRef.get() != null) {
                            fragmentRef.get().handler.sendEmptyMessage(MSG_PHOTO_OK);
                        }
                        return;
                    }
                }
                // A rejected upload carries the server msg as its toast text, sent and reported
                // only while the fragment is added.
                if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                    Message msg = fragmentRef.get().handler.obtainMessage(MSG_PHOTO_FAILED);
                    msg.obj = json.optString("msg");
                    fragmentRef.get().handler.sendMessage(msg);
                    UserStatisticReporter.reportAccountChange(9, null, 1, json.optString("msg"));
                }
            } catch (JSONException e) {
                // An unparsable body fails with no text, so onHandleMessage shows the default
                // upload failure toast.
                if (fragmentRef != null && fragmentRef.get() != null) {
                    fragmentRef.get().handler.sendEmptyMessage(MSG_PHOTO_FAILED);
                }
                UserStatisticReporter.reportAccountChange(9, null, 1, e.getMessage());
            }
        }

        /**
         * Network failures post the failure message whenever the fragment still exists, and are
         * reported even when it does not.
         */
        @Override
        public void onFailure(NetException error) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onErrorResponse, " + error.getMessage());
            }
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().handler.sendEmptyMessage(MSG_PHOTO_FAILED);
            }
            UserStatisticReporter.reportAccountChange(9, null, 1, error.getMessage());
        }
    }

}
