/*
 * Process-wide queue of event popups opened one at a time; each showNext call removes the next
 * popup and opens it through JumpUtils.
 */
package app.game;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Stack;

import app.util.JumpUtils;

import tv.yixia.bbgame.model.PopupData;

public class PopupQueue {

    private static class InstanceHolder {
        private static PopupQueue instance = new PopupQueue();
    }

    private Stack<PopupData> popups = new Stack<>();

    private PopupQueue() {
    }

    public static PopupQueue getInstance() {
        return InstanceHolder.instance;
    }

    public void setPopups(List<PopupData> list) {
        if (list != null && list.size()>0) {
            // Sorts the caller's list in place; since the Stack pops from the end, the popup that
            // sorts last opens first. A null or empty list leaves the existing popups.
            Collections.sort(list);
            popups.clear();
            popups.addAll(list);
        }
    }

    public void showNext(Context context) {
        if (!popups.isEmpty()) {
            PopupData popupData = popups.pop();
            if (popupData != null) {
                JumpUtils.openEventPopup(context, popupData);
            }
        }
    }
}
