/*
 * Component entry with empty app hooks; provider builds a new PluginBridge on each call, so
 * bridges share no instance state.
 */
package plugin.bridge;

import android.content.Context;

import app.component.core.ComponentAppLike;
import app.component.core.ComponentProvider;

public class PluginModule implements ComponentAppLike {
    @Override
    public void onAppCreate(Context context) {

    }

    @Override
    public void onAppDestroy() {

    }

    @Override
    public ComponentProvider provider() {
        return new PluginBridge();
    }
}
