/*
 * Abstract base fragment: subclasses name a layout through getLayoutId and wire its views in
 * setupViews. Creation caches the host activity and context, view creation inflates the layout
 * into rootView, and once the view exists setupViews receives it with any saved state. Its toast
 * helpers mirror those of BaseActivity.
 */
package yixia.lib.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import yixia.lib.core.util.Logger;

public abstract class BaseFragment extends Fragment {
    /**
     * Filled in onCreate, so these are null before that callback.
     */
    protected Activity activity;
    protected Context context;
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void setupViews(View view, Bundle bundle);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.context = getContext();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing container still lets the root element's layout parameters apply.
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so subclasses get the fully created view; the bundle is null on first
        // creation.
        setupViews(view, savedInstanceState);
    }

    protected void showMessage(boolean debug, int resId) {
        showMessageAt(debug, false, resId);
    }

    protected void showMessageAt(boolean debug, boolean center, int resId) {
        if (debug || TextUtils.equals("debug", "debug")) {
            // Uses getContext(), so this must run while the fragment is attached; getString below
            // has the same requirement.
            Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_LONG);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        }
        Logger.d(getString(resId));
    }

    protected void showTextMessage(boolean debug, String text) {
        showTextMessageAt(debug, false, text);
    }

    protected void showTextMessageAt(boolean debug, boolean center, String text) {
        if (debug || TextUtils.equals("debug", "debug")) {
            Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        }
        Logger.d(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
