package tv.bobo.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.bobo.lite.server.StandInServer;

/**
 * The start: runs the app under Robolectric as the host would. It creates the Application from the
 * manifest (its servers answered by the stand-in server on this machine), starts the launcher activity (or the component given with -n, with extras as
 * `am start` takes them), clicks views by id name, then prints the resumed activity and the texts
 * on screen and writes a PNG of it.
 *
 * <pre>mvn -q test-compile exec:java -Dexec.args="[-n CLASS] [--es K V] [--ei K N] [--ez K B]
 *     [--click ID_NAME]... [--wait SECONDS] [--png FILE]"</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    static final String APPLICATION = "com.daldevik.simpleplayer.PlayerApplication";
    static final String LAUNCHER = "com.kg.v1.welcome.WelcomeActivity";

    /** The arguments reach the test through a system property: Robolectric loads this class anew. */
    static final String ARGS = "tv.bobo.lite.launcher.args";
    static final String SEP = "\u0001";

    /** Used while the manifest's Application class is not in the build yet. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = Application.class)
    public static class WithPlainApplication extends AppLauncher {
    }

    public static void main(String[] argv) throws Exception {
        System.setProperty(ARGS, String.join(SEP, argv));
        // the app's servers: the stand-in on this machine, through the app's own test-host setting
        StandInServer server = new StandInServer();
        System.setProperty("bobo.test.host", server.start());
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

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String joined = System.getProperty(ARGS, "");
        String[] args = joined.isEmpty() ? new String[0] : joined.split(SEP);
        System.out.println("application: " + app.getClass().getName());
        String component = LAUNCHER;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        List<String> clicks = new ArrayList<>();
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
                intent.putExtra(args[++i], args[++i]);
            } else if (a.equals("--ei")) {
                intent.putExtra(args[++i], Integer.parseInt(args[++i]));
            } else if (a.equals("--ez")) {
                intent.putExtra(args[++i], Boolean.parseBoolean(args[++i]));
            } else if (a.equals("--click")) {
                clicks.add(args[++i]);
            } else if (a.equals("--wait")) {
                waitSeconds = Long.parseLong(args[++i]);
            } else if (a.equals("--png")) {
                png = args[++i];
            }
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
            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            idle(waitSeconds);
            System.out.println("service started: " + component);
            return;
        }
        if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            ((BroadcastReceiver) cls.newInstance()).onReceive(app, intent);
            idle(waitSeconds);
            System.out.println("receiver ran: " + component);
            return;
        }
        Activity activity = follow(Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get(), waitSeconds);
        for (String id : clicks) {
            int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
            View v = resId == 0 ? null : activity.getWindow().getDecorView().findViewById(resId);
            if (v == null) {
                System.out.println("click: no view with id " + id + " on " + activity.getClass().getName());
                continue;
            }
            System.out.println("click: " + id);
            v.performClick();
            activity = follow(activity, waitSeconds);
        }
        report(activity, png);
    }

    /** Runs the main looper for a while, then moves to the activities that were started meanwhile. */
    static Activity follow(Activity current, long waitSeconds) {
        idle(waitSeconds);
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            String name = next.getComponent().getClassName();
            System.out.println("started: " + name);
            if (!loadable(name)) {
                System.out.println("missing class: " + name + " (not in the build yet)");
                break;
            }
            try {
                ActivityController<? extends Activity> c =
                        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next);
                current = c.setup().get();
            } catch (Throwable e) {
                Throwable root = e;
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                System.out.println("could not start " + name + ": " + e + (root != e ? "\n  cause: " + root + "\n  at " + root.getStackTrace()[0] : ""));
                break;
            }
            idle(waitSeconds);
        }
        return current;
    }

    /** Main looper time in steps, with real time between them for the app's worker threads and network calls. */
    static void idle(long seconds) {
        for (long i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void report(Activity activity, String png) throws Exception {
        System.out.println("resumed activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("texts on screen: " + texts);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
