/*
 * Callback contract for EventBus2 listeners: declare filters, then receive matching events.
 */
package app.event;

import java.util.List;

public interface DataObserver {

    void doFilters(List<String> filters);

    void update(String eventName, Object data);
}
