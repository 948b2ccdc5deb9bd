/*
 * Defines a component's entry point: two lifecycle hooks, plus the provider that
 * ComponentManager.register stores.
 */
package app.component.core;

import android.content.Context;

public interface ComponentAppLike {

    void onAppCreate(Context context);

    void onAppDestroy();

    ComponentProvider provider();
}
