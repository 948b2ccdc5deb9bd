package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.commonview.view.ErrorTipEdittext;
import com.commonview.view.SwitchView;
import com.mirovex.statistic.StatisticFacade;
import com.mirovex.statistic.StatisticTracker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.UserParseUtils;
import app.account.UserSession;
import tv.bobo.lite.AppLauncher;
import tv.bobo.lite.server.StandInRule;
import video.yixia.tv.lab.utils.StringUtils;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialConfigLoader;
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.crop.CropImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account page: the nickname editor's result is sent to the server, which keeps it, and the
 * page and the session show it; an empty nickname is refused with the server's message. The page's
 * statistics start when it resumes and end when it pauses. An ID
 * number takes its check letter X only at its end. A new
 * password is set with the code sent to the account's phone, and a change is told as one; logout ends the session. A picture
 * picked in the gallery is cropped to the square avatar and uploaded, and myinfo answers it; the
 * avatar menu closes on a tap beside it and on back. A
 * Weibo account binds to one user only, and its unbind frees it; a nickname edit keeps the binding
 * and the invitation code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountPageTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInRule.setUpApp(app); // as the application sets them up
    }

    @Test
    public void nicknameEditorResultIsKeptByTheServerAndShown() throws Exception {
        Activity account = signedInAccountPage();
        TextView nickname = account.findViewById(R.id.nickname_right_txt);

        editNickname(account, "新的昵称");
        waitFor(() -> "新的昵称".equals(nickname.getText().toString()));
        assertEquals("新的昵称", standIn.server().table("users").getAsJsonObject("standin-token-1").getAsJsonObject("user")
                .getAsJsonObject("basic").get("nickName").getAsString());
        assertEquals("新的昵称", UserSession.getInstance().getUserName());

        ShadowToast.reset();
        editNickname(account, " ");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("新的昵称", UserSession.getInstance().getUserName());
    }

    @Test
    public void pageStatisticsStartOnResumeAndEndOnPause() throws Exception {
        java.util.List<String> calls = new java.util.ArrayList<>();
        StatisticFacade.setDelegate((StatisticTracker) java.lang.reflect.Proxy.newProxyInstance(StatisticTracker.class.getClassLoader(),
                new Class<?>[]{StatisticTracker.class}, (proxy, method, args) -> {
                    if (args != null && "accountManager".equals(args[0])) {
                        calls.add(method.getName()); // the account page's statistics, as the analytics get them
                    }
                    return null;
                }));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFragmentActivity.class)
                    .putExtra(UserFragmentActivity.EXTRA_SHOW_TYPE, UserFragmentActivity.SHOW_TYPE_ACCOUNT_MGR);
            ActivityController<UserFragmentActivity> page = Robolectric.buildActivity(UserFragmentActivity.class, intent).setup();
            assertEquals(java.util.Arrays.asList("reportPageName"), calls);
            page.pause();
            assertEquals(java.util.Arrays.asList("reportPageName", "reportPageEnd"), calls);
        } finally {
            StatisticFacade.setDelegate(null);
        }
    }

    @Test
    public void idNumberEditorTakesTheCheckLetterOnlyAtTheEnd() throws Exception {
        Activity account = signedInAccountPage();
        UserSession.getInstance().setRealName("张三"); // the name the number is checked for
        account.findViewById(R.id.auth_id_ly).performClick();
        Activity editor = Robolectric.buildActivity(UserFragmentActivity.class, shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
        ErrorTipEdittext input = editor.findViewById(R.id.nickname_input_et);
        input.setText("1101011990030712X3");
        editor.findViewById(R.id.title_more_txt).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入真实有效的身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        input.setText("11010119900307123X");
        editor.findViewById(R.id.title_more_txt).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("11010119900307123X", shadowOf(editor).getResultIntent().getStringExtra("AccountSetAuthIdFragment"));
    }

    @Test
    public void passwordIsChangedWithTheCodeSentToTheAccountsPhone() throws Exception {
        Activity account = signedInAccountPage();
        account.findViewById(R.id.modify_pwd_tx).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(account).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
        Activity dialog = Robolectric.buildActivity(UserChangePasswordDialogActivity.class, started).setup().get();
        ((EditText) dialog.findViewById(R.id.phone_num_input_et)).setText("654321");
        dialog.findViewById(R.id.phone_send_verify).performClick();
        waitFor(() -> standIn.server().table("captchas").has("13800138000"));
        ((EditText) dialog.findViewById(R.id.phone_verify_input_et)).setText(standIn.server().table("captchas").get("13800138000").getAsString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(StringUtils.calcMd5("654321"), standIn.server().table("passwords").get("13800138000").getAsString());
    }

    @Test
    public void passwordDialogsResultOnAnAccountWithAPasswordSaysItIsChanged() throws Exception {
        Activity account = signedInAccountPage(); // its operate flag: a password is set
        account.findViewById(R.id.modify_pwd_tx).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(account).peekNextStartedActivityForResult() != null);
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutTellsTheServerAndClearsTheSession() throws Exception {
        Activity account = signedInAccountPage();
        account.findViewById(R.id.logout_txt).performClick();
        waitFor(account::isFinishing);
        assertTrue(standIn.server().calls().contains("POST /v1/user/logout.json"));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("", UserSession.getInstance().getToken());
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndMyinfoAnswersTheNewIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(AppLauncher.HostMediaStore.class, MediaStore.AUTHORITY); // the phone's media store
        java.io.File file = new java.io.File(app.getCacheDir(), "IMG_1.png");
        Bitmap picture = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3DBF6A);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        android.net.Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Activity account = signedInAccountPage();

        account.findViewById(R.id.portrait_ly).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_menu_choice_two).performClick();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked)); // the gallery's answer
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        Activity cropPage = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        okButton(cropPage.getWindow().getDecorView()).performClick();
        shadowOf(account).receiveResult(crop, shadowOf(cropPage).getResultCode(), shadowOf(cropPage).getResultIntent());
        waitFor(() -> standIn.server().calls().contains("POST /v1/user/update.json"));

        java.net.HttpURLConnection myinfo = (java.net.HttpURLConnection) new java.net.URL(standIn.server().base() + "v3/user/myinfo.json?_token=standin-token-1").openConnection();
        myinfo.setRequestMethod("POST");
        String icon = new JSONObject(new String(myinfo.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data")
                .getJSONObject("user").getJSONObject("basic").getString("userIcon");
        assertTrue(icon, icon.startsWith(standIn.server().base() + "upload/file/head/"));
        Bitmap avatar = BitmapFactory.decodeStream(new java.net.URL(icon).openStream());
        assertEquals(200, avatar.getWidth()); // the crop's square, at most 200 by 200
        assertEquals(200, avatar.getHeight());
        assertEquals(0x3D, android.graphics.Color.red(avatar.getPixel(100, 100)), 4); // of the picked picture
        assertEquals(0xBF, android.graphics.Color.green(avatar.getPixel(100, 100)), 4);
    }

    @Test
    public void avatarMenuClosesOnATapBesideItAndOnBack() throws Exception {
        Activity account = signedInAccountPage();
        account.findViewById(R.id.portrait_ly).performClick();
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            menu.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 100, -200, 0)); // above the sheet
        }
        assertFalse(menu.isShowing());
        account.findViewById(R.id.portrait_ly).performClick();
        menu = ShadowDialog.getLatestDialog();
        menu.onBackPressed();
        assertFalse(menu.isShowing());
        assertTrue(shadowOf(account).getNextStartedActivity() == null); // neither camera nor gallery
    }

    @Test
    public void nicknameEditKeepsTheBoundAccountAndTheInvitationCode() throws Exception {
        Activity account = signedInAccountPage();
        String shown = bindWeibo(account);
        editNickname(account, "改过的昵称");
        waitFor(() -> "改过的昵称".equals(UserSession.getInstance().getUserName()));

        // the update's answer carries the whole user: the page opened again still shows the binding
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFragmentActivity.class)
                .putExtra(UserFragmentActivity.EXTRA_SHOW_TYPE, UserFragmentActivity.SHOW_TYPE_ACCOUNT_MGR);
        Activity reopened = Robolectric.buildActivity(UserFragmentActivity.class, intent).setup().get();
        assertEquals(shown, ((TextView) reopened.findViewById(R.id.account_bind_sina_name_txt)).getText().toString());
        assertEquals("10001", UserSession.getInstance().getRegion()); // the mine page's invitation code
    }

    @Test
    public void weiboAccountBindsToOneUserAndItsUnbindFreesIt() throws Exception {
        Activity account = signedInAccountPage();
        String shown = bindWeibo(account);
        TextView name = account.findViewById(R.id.account_bind_sina_name_txt);
        assertEquals(shown, name.getText().toString());
        assertEquals("standin-token-1", standIn.server().table("thirdUsers").getAsJsonObject("5000000001").get("token").getAsString());

        Activity other = signedInAccountPage("standin-token-2"); // another user's bind of the same account is refused
        other.findViewById(R.id.account_bind_sina_weibo_switch).performClick();
        waitFor(() -> "该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwitchView) other.findViewById(R.id.account_bind_sina_weibo_switch)).isOpened());

        account = signedInAccountPage();
        account.findViewById(R.id.account_bind_sina_weibo_switch).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(standIn.server().table("thirdUsers").has("5000000001"));
        assertFalse(standIn.server().table("users").getAsJsonObject("standin-token-1").getAsJsonObject("user")
                .getAsJsonObject("binding").has("weibo"));
    }

    /** Binds the Weibo client's account on the page (its sign-in, then the bind) and answers the binding's text. */
    private static String bindWeibo(Activity account) throws Exception {
        SocialConfigLoader.loadConfig(RuntimeEnvironment.getApplication()); // the social SDKs' keys, as the initializer loads them
        PackageInfo weibo = new PackageInfo(); // the phone has the Weibo client
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        account.findViewById(R.id.account_bind_sina_weibo_switch).performClick();
        TextView name = account.findViewById(R.id.account_bind_sina_name_txt);
        String shown = account.getString(R.string.kg_sina_weibo) + "(微博测试用户)";
        waitFor(() -> shown.equals(name.getText().toString()));
        return shown;
    }

    /** The account page of the stand-in's phone user, signed in. */
    private Activity signedInAccountPage() throws Exception {
        return signedInAccountPage("standin-token-1");
    }

    private Activity signedInAccountPage(String token) throws Exception {
        UserSession.getInstance().logout(); // the session of another user goes first
        UserParseUtils.parseUserInfo(new JSONObject("{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":" + standIn.server().table("users").get(token) + "}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFragmentActivity.class)
                .putExtra(UserFragmentActivity.EXTRA_SHOW_TYPE, UserFragmentActivity.SHOW_TYPE_ACCOUNT_MGR);
        return Robolectric.buildActivity(UserFragmentActivity.class, intent).setup().get();
    }

    /** Opens the nickname editor from the page, saves the text there, and hands its result back. */
    private static void editNickname(Activity account, String text) {
        account.findViewById(R.id.nickname_ly).performClick();
        Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(UserFragmentActivity.class, started).setup().get();
        ((ErrorTipEdittext) editor.findViewById(R.id.nickname_input_et)).setText(text);
        editor.findViewById(R.id.title_more_txt).performClick();
        shadowOf(account).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** The crop page's OK button. */
    private static android.view.View okButton(android.view.View view) {
        if (view instanceof android.widget.Button && "OK".contentEquals(((android.widget.Button) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = okButton(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
