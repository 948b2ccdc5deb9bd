package appbridge;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Stack;

import video.yixia.tv.bbfeedplayer.R;

/**
 * Process-wide static stack of page hosts: pushed when a page opens and removed when it closes.
 */
public class FragmentStack {

    private static Stack<PageHost> stack = new Stack<>();

    public static void pushFragment(PageHost site) {
        stack.push(site);
    }

    public static void removeFragment(PageHost site) {
        // Removes the first equal entry from any position, not only the top.
        stack.remove(site);
    }

    /**
     * If the entry below the top has who id 1, 3 or 5 and the given key, finishes the top
     * activity and returns false; otherwise returns true.
     */
    public static boolean popIfKeyMatchesGroupA(String openKey) {
        // A null or empty key never pops.
        if (TextUtils.isEmpty(openKey)) {
            return true;
        }

        int stackSize = stack.size();
        if (stackSize >= 2) {
            // Size minus 2 is the entry just below the top; with size 3 it checks index 1 while
            // the top is index 2. With fewer than two entries nothing happens.
            int lastIndex = stackSize - 2;
            PageHost entry = stack.elementAt(lastIndex);
            if (entry.getWhoId() == PageHost.WHO_ID_1 || entry.getWhoId() == PageHost.WHO_ID_3 || entry.getWhoId() == PageHost.WHO_ID_5) {
                if (TextUtils.equals(openKey, entry.getContentDisplayKey())) {
                    // The top is popped before finishing, so the stack no longer lists it. The
                    // transition call after finish gives no enter animation and slide_left_out as
                    // exit.
                    PageHost last = stack.pop();
                    last.getActivity().finish();
                    last.getActivity().overridePendingTransition(0, R.anim.slide_left_out);
                    // False tells the caller that the page below already shows this key and has
                    // been revealed.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * If the entry below the top has who id 7 or 2 and the given key, finishes the top
     * activity and returns false; otherwise returns true.
     */
    public static boolean popIfKeyMatchesGroupB(String openKey) {
        if (TextUtils.isEmpty(openKey)) {
            return true;
        }
        int stackSize = stack.size();
        if (stackSize >= 2) {
            int lastIndex = stackSize - 2;
            PageHost entry = stack.elementAt(lastIndex);
            if (entry.getWhoId() == PageHost.WHO_ID_7 || entry.getWhoId() == PageHost.WHO_ID_2) {
                if (TextUtils.equals(openKey, entry.getContentDisplayKey())) {
                    PageHost last = stack.pop();
                    last.getActivity().finish();
                    last.getActivity().overridePendingTransition(0, R.anim.slide_left_out);
                    return false;
                }
            }
        }
        return true;
    }

    // Returns false when the bottom entry has who id 7 and the given key.
    public static boolean popIfKeyMatchesRoot(String openKey) {
        if (TextUtils.isEmpty(openKey)) {
            return true;
        }

        int stackSize = stack.size();
        if (stackSize >= 1) {
            // Index 0 is the bottom, the first page pushed. Nothing is popped or finished here.
            int lastIndex = 0;
            PageHost entry = stack.elementAt(lastIndex);
            if (entry.getWhoId() == PageHost.WHO_ID_7) {

                if (TextUtils.equals(entry.getContentDisplayKey(), openKey)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * get the total of the matched elements (who is 1)
     */
    public static int countWhoOneFragments() {
        int count = 0;
        Iterator<PageHost> iterator = stack.iterator();
        while (iterator.hasNext()) {
            PageHost element = iterator.next();
            if (element.getWhoId() == PageHost.WHO_ID_1) {
                count++;
            }
        }
        return count;
    }

}
