package tv.bobo.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.daldevik.player.playimpl.DecoderVideoView;

import tv.bobo.lite.server.StandInServer;

/**
 * The start: runs the app under Robolectric as the host would. It creates the Application from the
 * manifest (its servers answered by the stand-in server on this machine), starts the launcher activity (or the component given with -n, with extras as
 * `am start` takes them), runs the steps a user would take (clicks, typing, back, a broadcast, a tap on a
 * notification), then prints the resumed activity and the texts on screen and writes a PNG of it.
 *
 * <pre>mvn -q test-compile exec:java -Dexec.args="[-n CLASS] [--es K V] [--ei K N] [--ez K B]
 *     [--ek K KEYCODE] [--grant PERMISSION]... [--installed PACKAGE]... [--server-config KEY=VALUE] [--wait SECONDS] [--png FILE]
 *     [--click ID_NAME[:N] | --click-text TEXT | --type ID_NAME TEXT | --type-code ID_NAME | --seek ID_NAME PERCENT | --submit ID_NAME
 *      | --swipe ID_NAME up|down|left|right | --back | --home SECONDS | --broadcast ACTION [--es K V | --ebytes K TEXT]... | --tap-notification
 *      | --pick N]..."</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppLauncher.HostWebView.class)
public class AppLauncher {

    static final String APPLICATION = "com.daldevik.simpleplayer.PlayerApplication";
    static final String LAUNCHER = "com.kg.v1.welcome.WelcomeActivity";

    /** The arguments reach the test through a system property: Robolectric loads this class anew. */
    static final String ARGS = "tv.bobo.lite.launcher.args";
    static final String SEP = "\u0001";
    static final String SENT_CODES = "tv.bobo.lite.launcher.sentCodes";

    /** Used while the manifest's Application class is not in the build yet. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = Application.class)
    public static class WithPlainApplication extends AppLauncher {
    }

    public static void main(String[] argv) throws Exception {
        System.setProperty(ARGS, String.join(SEP, argv));
        System.setProperty("robolectric.bindRealServices", "true"); // the app's binds to its own services connect, as on a phone
        // the app's servers: the stand-in on this machine, through the app's own test-host setting
        StandInServer server = new StandInServer();
        for (int i = 0; i < argv.length - 1; i++) {
            if (argv[i].equals("--server-config")) { // the server's own setting of the global config, e.g. which tabs show
                String[] setting = argv[i + 1].split("=", 2);
                com.google.gson.JsonObject config = new com.google.gson.JsonObject();
                config.add(setting[0], new com.google.gson.JsonParser().parse(setting[1]));
                server.merge(new com.google.gson.JsonParser().parse("{\"routes\":{\"/v1/config/global\":{\"answer\":{\"data\":" + config + "}}}}").getAsJsonObject());
            }
        }
        System.setProperty("bobo.test.host", server.start());
        // the codes the stand-in sent by text message, for --type-code to read as the user does (the sandbox has its own classes)
        System.getProperties().put(SENT_CODES, (java.util.function.Supplier<String>) () -> server.table("captchas").toString());
        System.out.println("server stand-in: " + System.getProperty("bobo.test.host"));
        Class<?> run = AppLauncher.class;
        if (!loadable(APPLICATION)) {
            System.out.println("missing class: " + APPLICATION + " (not in the build yet); starting a plain Application");
            run = WithPlainApplication.class;
        }
        Result result = new JUnitCore().run(run);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println("failed: " + f.getTrace());
        }
        System.out.println("server calls: " + server.calls());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static boolean loadable(String name) {
        try {
            Class.forName(name, false, AppLauncher.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The activities started, the current one last; each with the intent and request code it was started with. */
    static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    static final List<ShadowActivity.IntentForResult> startedWith = new ArrayList<>();
    static final Map<String, ServiceController<? extends Service>> created = new HashMap<>();
    /** Started and not yet handled, the oldest first. */
    static final List<Intent> services = new ArrayList<>();
    static final List<ShadowActivity.IntentForResult> activities = new ArrayList<>();
    static final Set<String> granted = new HashSet<>();
    static int toastsSeen;
    static ShadowActivity.PermissionsRequest answered;
    /** The app's image pick that the gallery shows, until --pick or --back answers it. */
    static ShadowActivity.IntentForResult gallery;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String joined = System.getProperty(ARGS, "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split(SEP);
        System.out.println("application: " + app.getClass().getName());
        // the host's GPU, as a phone's: OpenGL ES 2
        android.content.pm.ConfigurationInfo gpu = new android.content.pm.ConfigurationInfo();
        gpu.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gpu);
        // the host's storage, as a phone's: 8 GB with 1 GB free
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 2 << 20, 1 << 18, 1 << 18);
        // the host's shared storage, as a phone's: one root over the public folders and the apps' own (Android/data)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // the host runs the app in one process: FileDownloader's service shares it, as the library's process.non-separate does
        ReflectionHelpers.setField(com.liulishuo.filedownloader.util.FileDownloadProperties.getImpl(), "processNonSeparate", true);
        // the host's media player: a source's length as the player stand-in reads it, its first frame rendered as
        // playing starts; one it can't read fails
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int length = ReflectionHelpers.callStaticMethod(DecoderVideoView.class, "readDuration",
                    ReflectionHelpers.ClassParameter.from(String.class, ReflectionHelpers.getField(source, "dataSource")));
            if (length < 0) {
                ShadowMediaPlayer.addException(source, new java.io.IOException("can't read " + source));
            }
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(Math.max(length, 0), 0);
            media.scheduleInfoAtOffset(1, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
        // the host's media store: two pictures in the device's Pictures folder
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int color : new int[]{0xFF3D8AFF, 0xFF3DBF6A}) {
            File file = new File(pictures, "IMG_" + Integer.toHexString(color) + ".png");
            Bitmap picture = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        String component = LAUNCHER;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Intent extrasTo = intent; // the start's intent, or the latest --broadcast's
        List<Object[]> steps = new ArrayList<>();
        long waitSeconds = 3;
        String png = "target/screen.png";
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("-n")) {
                component = args[++i];
                intent.setAction(null);
            } else if (a.equals("-a")) {
                intent.setAction(args[++i]);
            } else if (a.equals("-d")) {
                intent.setData(android.net.Uri.parse(args[++i]));
            } else if (a.equals("--es")) {
                extrasTo.putExtra(args[++i], args[++i]);
            } else if (a.equals("--ei")) {
                extrasTo.putExtra(args[++i], Integer.parseInt(args[++i]));
            } else if (a.equals("--ez")) {
                extrasTo.putExtra(args[++i], Boolean.parseBoolean(args[++i]));
            } else if (a.equals("--ebytes")) { // a byte-array extra: the text's UTF-8 bytes, e.g. an HMS data message's msg_data
                extrasTo.putExtra(args[++i], args[++i].getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } else if (a.equals("--ek")) { // a key press, as a media button sends it: KEYCODE_NAME or number
                extrasTo.putExtra(args[++i], new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString(args[++i])));
            } else if (a.equals("--click") || a.equals("--click-text") || a.equals("--broadcast")) {
                steps.add(new Object[]{a, args[++i], extrasTo = new Intent(args[i])});
                extrasTo = a.equals("--broadcast") ? extrasTo : intent;
            } else if (a.equals("--type") || a.equals("--seek") || a.equals("--swipe")) {
                steps.add(new Object[]{a, args[++i], args[++i]});
            } else if (a.equals("--submit") || a.equals("--type-code") || a.equals("--home") || a.equals("--pick")) {
                steps.add(new Object[]{a, args[++i]});
            } else if (a.equals("--back") || a.equals("--tap-notification")) {
                steps.add(new Object[]{a});
            } else if (a.equals("--grant")) {
                String permission = args[++i].contains(".") ? args[i] : "android.permission." + args[i];
                granted.add(permission);
                shadowOf(app).grantPermissions(permission);
            } else if (a.equals("--installed")) {
                PackageInfo info = new PackageInfo();
                info.packageName = args[++i];
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = info.packageName;
                if (info.packageName.equals("com.tencent.mm")) { // a current WeChat names the open SDK version it supports in its manifest
                    info.applicationInfo.metaData = new android.os.Bundle();
                    info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
                    ActivityInfo entry = new ActivityInfo(); // its entry that the SDK's requests start (stand-in in stubs/)
                    entry.name = "com.tencent.mm.plugin.base.stub.WXEntryActivity";
                    entry.packageName = info.packageName;
                    entry.applicationInfo = info.applicationInfo;
                    info.activities = new ActivityInfo[]{entry};
                }
                shadowOf(app.getPackageManager()).installPackage(info);
            } else if (a.equals("--signed-in")) { // the phone keeps a session from an earlier start: the app's saved login answer for that token
                String token = args[++i];
                java.net.HttpURLConnection myinfo = (java.net.HttpURLConnection) new java.net.URL(
                        System.getProperty("bobo.test.host") + "v3/user/myinfo.json?_token=" + token).openConnection();
                myinfo.setRequestMethod("POST");
                String answer = new String(myinfo.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                app.getSharedPreferences("kg_prefs_store", 0).edit().putString("kgUserToken", token)
                        .putString("kgUserPrimitiveData", answer).commit();
            } else if (a.equals("--server-config")) {
                i++; // merged into the stand-in's data before the start
            } else if (a.equals("--wifi")) { // the phone is on Wi-Fi, not mobile data
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
                android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance(); // a network with a name, as a phone's
                shadowOf(wifi).setSSID("HomeWiFi");
                shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
            } else if (a.equals("--4g")) { // Wi-Fi off, on 4G mobile data with a SIM card of that operator (MCC and MNC, e.g. 46001) and phone number
                android.net.NetworkInfo lte = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, android.net.NetworkInfo.State.CONNECTED);
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(cm).setActiveNetworkInfo(lte);
                shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, lte);
                org.robolectric.shadows.ShadowTelephonyManager sim = shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
                sim.setSimOperator(args[++i]);
                sim.setLine1Number(args[++i]);
                sim.setNetworkType(android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
                sim.setDataNetworkType(android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
                ((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
            } else if (a.equals("--wait")) {
                waitSeconds = Long.parseLong(args[++i]);
            } else if (a.equals("--png")) {
                png = args[++i];
            }
        }
        if (!granted.contains(android.Manifest.permission.READ_PHONE_STATE)) { // as a phone, the card's number only to an app with the permission
            shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
        }
        if (component.contains("/")) { // am start's pkg/.Class form
            String[] p = component.split("/", 2);
            component = p[1].startsWith(".") ? p[0] + p[1] : p[1];
        }
        if (!loadable(component)) {
            System.out.println("missing class: " + component + " (not in the build yet)");
            return;
        }
        Class<?> cls = Class.forName(component);
        intent.setComponent(new ComponentName(app, cls));
        if (Service.class.isAssignableFrom(cls)) {
            app.startService(intent);
            settle(waitSeconds);
            System.out.println("service started: " + component);
            if (steps.isEmpty()) {
                reportToastsAndNotifications();
                return;
            }
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            ((BroadcastReceiver) cls.newInstance()).onReceive(app, intent);
            settle(waitSeconds);
            System.out.println("receiver ran: " + component);
            if (steps.isEmpty()) {
                reportToastsAndNotifications();
                return;
            }
        } else {
            stack.add(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup());
            startedWith.add(new ShadowActivity.IntentForResult(intent, -1, null));
            settle(waitSeconds);
        }
        for (Object[] step : steps) {
            String kind = (String) step[0];
            try {
                if (kind.equals("--broadcast")) {
                    System.out.println("broadcast: " + step[1]);
                    app.sendBroadcast((Intent) step[2]);
                } else if (kind.equals("--tap-notification")) {
                    Notification n = latestNotification();
                    System.out.println("tap notification: " + (n == null ? "none posted" : notificationText(n)));
                    if (n != null && n.contentIntent != null) {
                        n.contentIntent.send();
                    }
                } else if (stack.isEmpty()) {
                    System.out.println(kind + ": no activity on screen");
                    continue;
                } else if (kind.equals("--pick") || kind.equals("--back") && gallery != null) { // the open gallery answers
                    answerGallery(kind.equals("--pick") ? Integer.parseInt((String) step[1]) : 0);
                } else if (kind.equals("--back")) {
                    System.out.println("back");
                    pressBack();
                } else if (kind.equals("--home")) { // home pressed, and the app taken up again that much later
                    System.out.println("home, back after " + step[1] + " s");
                    home(Long.parseLong((String) step[1]));
                } else {
                    View v = kind.equals("--click-text") ? findText((String) step[1]) : findId((String) step[1]);
                    if (v == null) {
                        System.out.println(kind.substring(2) + ": no view " + (kind.equals("--click-text") ? "showing " : "with id ") + step[1] + " on " + current().getClass().getName());
                        continue;
                    }
                    if (kind.equals("--seek")) { // a tap on the bar at that percent of its length
                        System.out.println("seek: " + step[1] + " to " + step[2] + "%");
                        float x = v.getPaddingLeft() + Float.parseFloat((String) step[2]) / 100 * (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight());
                        long now = android.os.SystemClock.uptimeMillis();
                        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0));
                        }
                    } else if (kind.equals("--swipe")) {
                        System.out.println("swipe: " + step[1] + " " + step[2]);
                        swipe(v, (String) step[2]);
                    } else if (kind.equals("--type") || kind.equals("--submit") || kind.equals("--type-code")) {
                        TextView field = v instanceof EditText ? (TextView) v : (TextView) find(v, w -> w instanceof EditText);
                        field = field != null ? field : (TextView) v;
                        if (kind.equals("--submit")) { // the keyboard's action key (search, go, done) on the field
                            System.out.println("submit: " + step[1]);
                            field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                        } else {
                            String text = kind.equals("--type-code") ? sentCode() : (String) step[2];
                            System.out.println("type: " + step[1] + " \"" + text + "\"");
                            field.setText(text);
                        }
                    } else {
                        System.out.println(kind.substring(2) + ": " + step[1]);
                        click(v);
                    }
                }
                settle(waitSeconds);
            } catch (Throwable e) { // the app failed at this step: say where, and go on with the screen as it is
                System.out.println(kind.substring(2) + " failed: " + cause(e));
            }
        }
        if (stack.isEmpty()) {
            System.out.println("resumed activity: none (the app's screens finished)");
            reportToastsAndNotifications();
        } else {
            report(current(), png);
            if (gallery != null) {
                System.out.println("on top: the gallery, its image pick unanswered (--pick N or --back)");
            }
        }
    }

    /**
     * The phone's browser engine: once the app loads a URL or data into a web view, the page is in, and its
     * WebViewClient gets onPageStarted and onPageFinished and its WebChromeClient the progress up to 100 and the
     * page's title, which getTitle() then holds. The engine takes in the page (from the stand-in only, through the
     * app's test-host setting, or the app's assets) and reads its &lt;title&gt;; a page with none is titled, as
     * Chromium's WebView titles it, by its URL: without "http://", a bare host without its slash, a file by its name.
     */
    @Implements(android.webkit.WebView.class)
    public static class HostWebView extends org.robolectric.shadows.ShadowWebView {
        @org.robolectric.annotation.RealObject
        android.webkit.WebView view;
        String title;
        static final okhttp3.OkHttpClient CLIENT = new okhttp3.OkHttpClient.Builder().addInterceptor(app.debug.DebugSwitches.TEST_HOST_INTERCEPTOR).build();

        public HostWebView() {
            performNoPageLoadClientCallbacks(); // the page loads below, with its title
        }

        /** A script (javascript:…) runs in the page that is in, and an empty URL goes nowhere: neither loads a page. */
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (url != null && !url.isEmpty() && !url.startsWith("javascript:")) {
                pageIn(url, fetch(url), url);
            }
        }

        @Implementation
        @Override
        protected void loadData(String data, String mimeType, String encoding) {
            super.loadData(data, mimeType, encoding);
            boolean base64 = "base64".equals(encoding);
            pageIn(data, base64 ? new String(android.util.Base64.decode(data, 0), java.nio.charset.StandardCharsets.UTF_8) : data,
                    "data:" + mimeType + (base64 ? ";base64," : ",") + data);
        }

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            pageIn(baseUrl, data, historyUrl != null ? historyUrl : "about:blank");
        }

        @Implementation
        @Override
        protected String getTitle() {
            return title;
        }

        /** The page as the phone would fetch it: the app's asset, or what the stand-in answers (an HTML page only). */
        static String fetch(String url) {
            try {
                if (url.startsWith("file:///android_asset/")) {
                    try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(22).split("[?#]")[0])) {
                        return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    }
                }
                if (url.startsWith("http") && app.debug.DebugSwitches.getTestHost() != null) {
                    try (okhttp3.Response answer = CLIENT.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                        String type = answer.header("Content-Type", "");
                        return type.contains("html") ? answer.body().string() : "";
                    }
                }
            } catch (Exception e) { // no page: titled by its URL
            }
            return "";
        }

        private void pageIn(String url, String page, String shownUrl) {
            String pageTitle = page == null ? "" : org.jsoup.Jsoup.parse(page).title();
            String untitled = shownUrl.startsWith("file:") ? shownUrl.split("[?#]")[0].replaceFirst(".*/", "")
                    : shownUrl.replaceFirst("^http://", "").replaceFirst("^([a-z]+://)?([^/]+)/$", "$1$2");
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                android.webkit.WebChromeClient chrome = getWebChromeClient();
                android.webkit.WebViewClient client = getWebViewClient();
                if (chrome != null) {
                    chrome.onProgressChanged(view, 10);
                }
                if (client != null) {
                    client.onPageStarted(view, url, null);
                }
                title = pageTitle.isEmpty() ? untitled : pageTitle;
                if (client != null) {
                    client.onPageCommitVisible(view, url);
                }
                if (chrome != null) {
                    chrome.onReceivedTitle(view, title);
                    chrome.onProgressChanged(view, 100);
                }
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            });
        }
    }

    /** The device's media store as the host keeps it: the rows inserted, each with an _ID. */
    public static class HostMediaStore extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = uri.getLastPathSegment(); // a picture's own uri (…/media/N) is that row only
            for (ContentValues row : rows) {
                if (id != null && id.matches("\\d+") && !id.equals(row.getAsString(MediaStore.Images.Media._ID))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper for a while, then, as the system would: creates the services that were started and
     * hands them their command, answers permission requests (granted as --grant said, else denied), moves to the
     * activities that were started meanwhile, and closes the ones that finished, handing their result below.
     */
    static void settle(long waitSeconds) {
        idle(waitSeconds);
        Application app = RuntimeEnvironment.getApplication();
        systemDownloads(app);
        for (int hops = 0; hops < 10; hops++) {
            // the instrumentation hands out the latest start first: take them all, the oldest first
            Object instrumentation = ReflectionHelpers.callStaticMethod(ShadowContextWrapper.class, "getShadowInstrumentation");
            int oldest = services.size();
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                services.add(oldest, i);
            }
            oldest = activities.size();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                activities.add(oldest, ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult"));
            }
            if (!services.isEmpty()) {
                startService(services.remove(0));
                idle(1);
                continue;
            }
            Activity top = stack.isEmpty() ? null : current();
            ShadowActivity.PermissionsRequest ask = top == null ? null : shadowOf(top).getLastRequestedPermission();
            if (ask != null && ask != answered) {
                answered = ask;
                int[] results = new int[ask.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = granted.contains(ask.requestedPermissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                System.out.println("permission request: " + java.util.Arrays.toString(ask.requestedPermissions) + (granted.containsAll(java.util.Arrays.asList(ask.requestedPermissions)) ? " granted" : " denied"));
                top.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
                idle(1);
                continue;
            }
            if (top != null && turn(stack.get(stack.size() - 1))) {
                idle(1);
                continue;
            }
            ShadowActivity.IntentForResult next = activities.isEmpty() ? null : activities.remove(0);
            Intent started = next == null ? null : next.intent;
            if (started != null && started.getComponent() == null && started.getType() != null && started.getType().startsWith("image/")
                    && (Intent.ACTION_GET_CONTENT.equals(started.getAction()) || Intent.ACTION_PICK.equals(started.getAction()))) {
                // the phone's gallery comes on top, showing the media store's pictures until one is picked or back pressed
                System.out.println("started: " + started + "  (the gallery: --pick 1 or --pick 2 answers with that picture, --back cancels)");
                gallery = next;
                stack.get(stack.size() - 1).pause().stop();
                continue;
            }
            if (started != null && started.getComponent() == null) { // for whichever app takes it, e.g. the installer
                System.out.println("started: " + started + "  (another app's activity: not on this host)");
                installUpdate(app, started);
                continue;
            }
            if (started != null && started.getComponent() != null) {
                String name = started.getComponent().getClassName();
                System.out.println("started: " + name);
                if (!loadable(name)) {
                    String pkg = started.getComponent().getPackageName();
                    System.out.println(pkg.equals(app.getPackageName()) ? "missing class: " + name + " (not in the build yet)" : "  (an activity of another app, " + pkg + ": not on this host)");
                    continue;
                }
                try {
                    int launchMode = app.getPackageManager().getActivityInfo(started.getComponent(), 0).launchMode;
                    int flags = started.getFlags();
                    int existing = -1;
                    for (int i = 0; i < stack.size(); i++) {
                        if (stack.get(i).get().getClass().getName().equals(name) && !stack.get(i).get().isFinishing()) {
                            existing = i;
                        }
                    }
                    boolean onTop = existing == stack.size() - 1;
                    if (existing >= 0 && (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                            || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                            || onTop && (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0))) {
                        // the one there gets the intent; those above it close
                        while (stack.size() > existing + 1) {
                            System.out.println("finished: " + stack.get(stack.size() - 1).get().getClass().getName());
                            close(stack.size() - 1);
                        }
                        ActivityController<? extends Activity> c = stack.get(existing);
                        if (onTop) {
                            c.pause().newIntent(started).resume();
                        } else {
                            c.newIntent(started).restart().resume();
                        }
                    } else {
                        if (!stack.isEmpty() && !current().isFinishing()) {
                            stack.get(stack.size() - 1).pause().stop();
                        }
                        stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup());
                        startedWith.add(next);
                    }
                } catch (Throwable e) {
                    System.out.println("could not start " + name + ": " + cause(e));
                    continue;
                }
                idle(waitSeconds);
                continue;
            }
            int finished = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().isFinishing()) {
                    finished = i;
                }
            }
            if (finished < 0) {
                break;
            }
            System.out.println("finished: " + stack.get(finished).get().getClass().getName());
            boolean wasTop = finished == stack.size() - 1;
            ShadowActivity.IntentForResult request = startedWith.get(finished);
            Activity gone = close(finished);
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (request.requestCode >= 0) {
                    System.out.println("result " + shadowOf(gone).getResultCode() + " to " + below.get().getClass().getName());
                    shadowOf(below.get()).receiveResult(request.intent, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                }
                below.restart().resume();
            }
            idle(1);
        }
        reportToasts();
    }

    /**
     * The screen turns when the activity asks for landscape or portrait, as a phone's does: the configuration's
     * orientation and screen size change, and an activity that declares it handles the change gets it.
     */
    static boolean turn(ActivityController<? extends Activity> c) {
        Activity activity = c.get();
        int asked = activity.getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        boolean port = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        int now = activity.getResources().getConfiguration().orientation;
        try {
            if (!land && !port || now == (land ? android.content.res.Configuration.ORIENTATION_LANDSCAPE : android.content.res.Configuration.ORIENTATION_PORTRAIT)
                    || (activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).configChanges & ActivityInfo.CONFIG_ORIENTATION) == 0) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        System.out.println("screen turned: " + (land ? "landscape" : "portrait"));
        return true;
    }

    /** The failure and its root cause, with the frames where it happened. */
    static String cause(Throwable e) {
        Throwable root = e;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < Math.min(4, root.getStackTrace().length); i++) {
            where.append("\n  at ").append(root.getStackTrace()[i]);
        }
        return e + (root != e ? "\n  cause: " + root : "") + where;
    }

    static final Set<Long> fetched = new HashSet<>();

    /**
     * The system's download manager: fetches each file the app enqueued (from the stand-in only) to its
     * destination, then broadcasts its completion with the download's id.
     */
    static void systemDownloads(Application app) {
        android.app.DownloadManager manager = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id = 0; id <= shadowOf(manager).getRequestCount(); id++) {
            android.app.DownloadManager.Request request = shadowOf(manager).getRequest(id);
            if (request == null || !fetched.add(id)) {
                continue;
            }
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest r = shadowOf(request);
            r.setStatus(android.app.DownloadManager.STATUS_FAILED);
            if (r.getUri().toString().startsWith(System.getProperty("bobo.test.host")) && r.getDestination() != null) {
                File file = new File(r.getDestination().getPath());
                file.getParentFile().mkdirs();
                try (java.io.InputStream in = new java.net.URL(r.getUri().toString()).openStream()) {
                    long size = java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    r.setTotalSize(size);
                    r.setBytesSoFar(size);
                    r.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
                } catch (java.io.IOException e) {
                    System.out.println("system download failed: " + e);
                }
            }
            System.out.println("system download " + id + ": " + r.getUri() + (r.getStatus() == android.app.DownloadManager.STATUS_SUCCESSFUL ? " done" : " failed"));
            app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle(); // the receivers take it
        }
    }

    /** The system's installer, handed an APK of this app, updates it: the app's version becomes the APK's. */
    static void installUpdate(Application app, Intent intent) {
        File apk = new File(app.getCacheDir(), "installer.apk");
        try (java.io.InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
            java.nio.file.Files.copy(in, apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            return; // not an APK the installer can read
        }
        PackageInfo update = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        if (update != null && update.packageName.equals(app.getPackageName())) {
            PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(update.packageName);
            own.versionCode = update.versionCode;
            own.versionName = update.versionName;
            System.out.println("installed: " + update.packageName + " " + update.versionName + " (" + update.versionCode + ")");
        }
    }

    /** The gallery's answer to the image pick it shows: the Nth picture of the media store, or none (back) for a cancel. */
    static void answerGallery(int picture) {
        if (gallery == null) {
            System.out.println("pick: the gallery is not open");
            return;
        }
        Intent result = null;
        if (picture > 0) {
            result = new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture));
            System.out.println("pick: picture " + picture + " " + result.getData());
        } else {
            System.out.println("back: the gallery closes with no picture");
        }
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        shadowOf(below.get()).receiveResult(gallery.intent, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        gallery = null;
        below.restart().resume();
    }

    /** Takes the activity off the stack and destroys it, pausing it first if it was on top. */
    static Activity close(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        startedWith.remove(index);
        if (index == stack.size()) {
            c.pause();
        }
        c.stop().destroy();
        return c.get();
    }

    /**
     * A started service is created once, then gets each command, as the system does. A service the app bound
     * (Robolectric binds the app's own services for real) is that same one, and a bind is no command.
     */
    static void startService(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null || !loadable(name)) {
            System.out.println("service not found: " + intent);
            return;
        }
        try {
            ServiceController<? extends Service> c = created.get(name);
            Map<ComponentName, Object> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(
                    ReflectionHelpers.callStaticMethod(ShadowContextWrapper.class, "getShadowInstrumentation"), "realBoundServices"), "records");
            Object record = bound.get(intent.getComponent());
            if (record != null && ((Map<?, ?>) ReflectionHelpers.getField(record, "binders")).containsKey(new Intent.FilterComparison(intent))) {
                System.out.println("service bound: " + name);
                return;
            }
            if (c == null && record != null) { // bound first, then started: that service gets the command
                ((Service) ReflectionHelpers.getField(record, "service")).onStartCommand(intent, 0, created.size() + 1);
                return;
            }
            if (c == null) {
                created.put(name, c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                System.out.println("service created: " + name);
            }
            c.withIntent(intent).startCommand(0, created.size());
        } catch (Throwable e) {
            System.out.println("service failed: " + name + ": " + e);
        }
    }

    /** Presses back: the topmost window (a dialog or popup over the activity, else the activity) gets the key. */
    static void pressBack() {
        View top = windows().get(0);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (top == current().getWindow().getDecorView()) {
            current().onBackPressed();
        } else {
            top.dispatchKeyEvent(down);
            top.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        }
    }

    /** The root views of the windows on screen, topmost first: popups and dialogs over the current activity, then its own. */
    static List<View> windows() {
        Object global = WindowManagerGlobal.getInstance();
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(global, "mParams");
        List<View> roots = new ArrayList<>();
        Activity activity = current();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            int type = params.get(i).type;
            Context c = v.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext() != null) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && type != WindowManager.LayoutParams.TYPE_TOAST
                    && v.getVisibility() == View.VISIBLE && (c == activity || !(c instanceof Activity))) {
                roots.add(v);
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    static View findId(String name) {
        Application app = RuntimeEnvironment.getApplication();
        String[] idAndNth = name.split(":"); // ID_NAME, or ID_NAME:N for the Nth view shown with that id
        int resId = app.getResources().getIdentifier(idAndNth[0], "id", app.getPackageName());
        int[] left = {idAndNth.length > 1 ? Integer.parseInt(idAndNth[1]) : 1};
        for (View root : windows()) {
            View v = resId == 0 ? null : find(root, w -> w.getId() == resId && --left[0] == 0);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static View findText(String text) {
        for (View root : windows()) {
            View v = find(root, w -> w instanceof TextView && text.equals(String.valueOf(((TextView) w).getText()).trim()));
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The first view shown in the tree that matches, as a user would see it. */
    static View find(View v, java.util.function.Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the clickable view or list item that holds it, as a tap on it would. */
    static void click(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        if (!v.isClickable() && ownTouches(v) // a view of the app's that takes touches itself, e.g. a player's gesture layer: a tap on it
                && v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0))) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            return;
        }
        for (View w = v; w != null; w = w.getParent() instanceof View ? (View) w.getParent() : null) {
            if (w.getParent() instanceof AdapterView && !w.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) w.getParent();
                int position = list.getPositionForView(w);
                list.performItemClick(w, position, list.getItemIdAtPosition(position));
                return;
            }
            if (w.getParent() instanceof android.support.v7.widget.RecyclerView && !w.isClickable()) {
                // a row that its list's touch listener handles: a tap where it stands
                int[] at = new int[2];
                w.getLocationInWindow(at);
                float x = at[0] + w.getWidth() / 2f, y = at[1] + w.getHeight() / 2f;
                now = android.os.SystemClock.uptimeMillis();
                for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                    w.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
                }
                return;
            }
            if (w.isClickable() || w.isLongClickable() && w == v) {
                w.performClick();
                return;
            }
        }
        v.performClick();
    }

    static boolean ownTouches(View v) {
        try {
            return !v.getClass().getMethod("onTouchEvent", android.view.MotionEvent.class).getDeclaringClass().getName().startsWith("android.");
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** A finger across the middle of the view (up, down, left or right), quick enough to fling, from its window down. */
    static void swipe(View v, String direction) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0, dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
        float x = at[0] + v.getWidth() * (0.5f - dx * 0.35f), y = at[1] + v.getHeight() * (0.5f - dy * 0.35f);
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            int step = Math.min(i, 10);
            v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 10, action,
                    x + dx * v.getWidth() * 0.07f * step, y + dy * v.getHeight() * 0.07f * step, 0));
        }
    }

    /** Home: the screen is left (paused, stopped, the UI hidden), the time passes (the wall clock too), and the app is taken up again. */
    static void home(long seconds) throws InterruptedException {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        RuntimeEnvironment.getApplication().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        for (long i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1000);
        }
        top.restart().resume();
    }

    /** The code the stand-in last sent by text message, as the user reads it on the phone. */
    @SuppressWarnings("unchecked")
    static String sentCode() {
        String code = null;
        Object codes = System.getProperties().get(SENT_CODES);
        for (Map.Entry<String, com.google.gson.JsonElement> sent : new com.google.gson.JsonParser()
                .parse(codes == null ? "{}" : ((java.util.function.Supplier<String>) codes).get()).getAsJsonObject().entrySet()) {
            code = sent.getValue().getAsString(); // the latest last
        }
        return code;
    }

    /** Main looper time in steps, with real time between them for the app's worker threads and network calls. */
    static void idle(long seconds) {
        for (long i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            startServices(); // the system hands a started service its command at once, not after the step
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the services started meanwhile their commands, the oldest first. */
    static void startServices() {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(0, i);
        }
        for (Intent i : started) {
            startService(i);
        }
    }

    /** Prints the toasts shown since the last look. */
    static void reportToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            List<String> texts = new ArrayList<>();
            if (t.getView() != null) {
                collectTexts(t.getView(), texts);
            }
            System.out.println("toast: " + (texts.isEmpty() ? ReflectionHelpers.getField(shadowOf(t), "text") : String.join(" ", texts)));
        }
    }

    static void reportToastsAndNotifications() {
        reportToasts();
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + notificationText(n));
        }
    }

    static Notification latestNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification latest = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (latest == null || n.when >= latest.when) {
                latest = n;
            }
        }
        return latest;
    }

    /** A notification's title and text, or the texts of its own layout. */
    static String notificationText(Notification n) {
        List<String> texts = new ArrayList<>();
        if (n.contentView != null) {
            try {
                collectTexts(n.contentView.apply(RuntimeEnvironment.getApplication(), null), texts);
            } catch (RuntimeException e) {
                texts.add("(layout: " + e + ")");
            }
        }
        if (texts.isEmpty()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return String.join(" | ", texts);
    }

    static void report(Activity activity, String png) throws Exception {
        System.out.println("resumed activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        List<View> windows = windows();
        List<String> texts = new ArrayList<>();
        for (int i = windows.size() - 1; i >= 0; i--) {
            collectTexts(windows.get(i), texts);
        }
        System.out.println("texts on screen: " + texts);
        if (windows.size() > 1) {
            System.out.println("windows over it: " + (windows.size() - 1));
        }
        reportToastsAndNotifications();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int bottom = stack.size() - 1; // a translucent screen shows the ones below it
        while (bottom > 0 && stack.get(bottom).get().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false)) {
            bottom--;
        }
        for (int i = bottom; i < stack.size() - 1; i++) {
            stack.get(i).get().getWindow().getDecorView().draw(canvas);
        }
        root.draw(canvas);
        for (int i = windows.size() - 2; i >= 0; i--) { // dialogs and popups where they stand, over a dimmed screen
            View v = windows.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, v.getWidth(), v.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png + " (" + w + "x" + h + ")");
    }

    static void collectTexts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), texts);
            }
        }
    }
}
