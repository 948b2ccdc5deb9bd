/*
 * Finds processes by scanning /proc, where each numeric directory name is taken as a pid.
 * Non-numeric entries are skipped, and processes that fail to load, or are not app processes, are
 * dropped silently. Most helpers build on listAndroidAppProcesses: isAppProcessRunning looks for
 * this process in it, and getRunningProcessInfos converts it to ActivityManager records on API 21
 * and above. listLaunchableAppProcesses repeats the same scan with extra filters.
 * ProcessComparator sorts AndroidProcess objects.
 */
package procinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.AndroidProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ProcessUtils {
    private ProcessUtils() {
        // Throwing here stops even a reflective call from creating an instance.
        throw new AssertionError("no instances");
    }

    // Lists every process found under /proc.
    public static List<AndroidProcess> listAllProcesses() {
        List<AndroidProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        for (File file : files) {
            if (!file.isDirectory()) continue;
            int pid;
            try {
                // Entries such as "self" or "meminfo" fail to parse and are skipped; "1234"
                // becomes pid 1234.
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            try {
                // A process that disappears or cannot be read while being parsed throws
                // IOException and is left out.
                processes.add(new AndroidProcess(pid));
            } catch (IOException e) {
                // Ignore.
            }
        }
        return processes;
    }

    /**
     * Lists the /proc entries that AndroidAppProcess accepts as app processes; rejected pids are
     * left out.
     */
    public static List<AndroidAppProcess> listAndroidAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        for (File file : files) {
            if (!file.isDirectory()) continue;
            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            try {
                AndroidAppProcess process = new AndroidAppProcess(pid);
                processes.add(process);
            } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException e) {
                // Ignore.
            }
        }
        return processes;
    }

    /**
     * Lists the foreground app processes whose uid lies outside 1000..9999, whose name has no
     * ':' suffix and whose package has a launch intent.
     */
    public static List<AndroidAppProcess> listLaunchableAppProcesses(final Context context) {
        final List<AndroidAppProcess> processes = new ArrayList<>();
        final File[] files = new File("/proc").listFiles();
        // The PackageManager is fetched once and reused for every process in the loop.
        final PackageManager packageManager = context.getPackageManager();
        for (final File file : files) {
            if (!file.isDirectory()) continue;
            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (final NumberFormatException e) {
                continue;
            }
            try {
                final AndroidAppProcess process = new AndroidAppProcess(pid);
                // For example, uid 10057 passes the range test while uids 1000 and 9999 fail. A
                // name such as "pkg:remote" is rejected by the ':' test.
                if (process.foreground
                        && (process.uid < 1000
                        || process.uid > 9999)
                        && !process.name.contains(":")
                        && packageManager.getLaunchIntentForPackage(process.getPackageName()) != null) {
                    processes.add(process);
                }
            } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException e) {
                // Ignore.
            }
        }
        return processes;
    }

    /**
     * Tells whether the current process is listed as a foreground app process.
     */
    public static boolean isAppProcessRunning() {
        for (final AndroidAppProcess process : ProcessUtils.listAndroidAppProcesses()) {
            // Both conditions must hold: the current pid listed but not foreground still returns
            // false.
            if (process.pid == android.os.Process.myPid() && process.foreground) {
                return true;
            }
        }
        return false;
    }

    /**
     * Obtain the running app processes: built from /proc on API 21 and above, otherwise taken
     * from the ActivityManager.
     * @param context The context.
     * @return List of process info.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcessInfos(final Context context) {
        List<ActivityManager.RunningAppProcessInfo> processInfos;
        // On API 21 and above each AndroidAppProcess is converted into a RunningAppProcessInfo.
        // Below that level, the list returned by ActivityManager is used directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<AndroidAppProcess> processes = ProcessUtils.listAndroidAppProcesses();
            processInfos = new ArrayList<>();
            for (AndroidAppProcess process : processes) {
                // The package list is passed as null, and only the uid is copied over afterwards.
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process.name, process.pid, null);
                info.uid = process.uid;
                processInfos.add(info);
            }
        } else {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            processInfos = am.getRunningAppProcesses();
        }
        return processInfos;
    }

    /**
     * Orders processes by the value of f(), then by name ignoring case.
     */
    public static final class ProcessComparator implements Comparator {
        @Override public int compare(Object lhs, Object rhs) {
            // Both arguments are cast to AndroidProcess, so any other element type throws
            // ClassCastException.
            return compareByPidThenName((AndroidProcess) lhs, (AndroidProcess) rhs);
        }

        public int compareByPidThenName(AndroidProcess lhs, AndroidProcess rhs) {
            // Equal oom_score_adj() values, or an IOException from either call, fall through to name order.
            try {
                // A lower oom_score_adj sorts first: values 0 and 900 give -1, and 900 and 0 give
                // 1.
                int lpid = lhs.oom_score_adj();
                int rpid = rhs.oom_score_adj();
                if (lpid < rpid) return -1;
                if (lpid > rpid) return 1;
            } catch (IOException e) {
                // fall back to name order
            }
            // The name comparison ignores case, so "Alpha" and "alpha" compare equal here.
            return lhs.name.compareToIgnoreCase(rhs.name);
        }
    }


}
