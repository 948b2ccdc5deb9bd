/*
 * Process-wide publish/subscribe hub. Observers register once, and post hands an event name with
 * optional data to each observer whose filter list accepts that name. The one instance is created
 * lazily by the holder class on the first getInstance call, and every caller shares that
 * instance's listener list.
 */
package app.event;

import java.util.ArrayList;
import java.util.List;

public class EventBus2 {

    private List<DataObserver> listeners = new ArrayList<>();

    private EventBus2() {

    }

    public void addListener(DataObserver listener) {
        // Registering the same observer twice has no effect, so a listener is never notified twice
        // for one post.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataObserver listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void post(String eventName) {
        post(eventName, null);
    }

    // listeners without filters receive every event
    public void post(String eventName, Object data) {
        List<String> filters = new ArrayList<>();
        // Iterates over a copy, so a listener may add or remove listeners inside update without
        // breaking this loop.
        for (DataObserver listener : new ArrayList<>(listeners)) {
            // One list is reused for all listeners, so it must be emptied before each doFilters
            // call.
            filters.clear();
            listener.doFilters(filters);

            if (filters.size() == 0) {
                listener.update(eventName, data);
                continue;
            }

            // Names are matched with equals, so "userLogin" matches EVENT_USER_LOGIN but a
            // differently cased name does not.
            if (filters.contains(eventName)) {
                listener.update(eventName, data);
            }
        }

    }

    public static EventBus2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static EventBus2 INSTANCE = new EventBus2();
    }


}
