/*
 * Bridges generic bridge calls to screens: method 1 opens SimpleFragmentActivity, and a
 * BbMediaItem entity opens its video model through CardEventHandler.
 */
package appbridge;

import android.app.Activity;
import android.content.Intent;

import app.module.bridge.BridgeCall;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.card.CardEventHandler;

public class FragmentLauncher implements BridgeCall {


    @Override
    public Object invoke(int method, Object obj, Object... parameters) {
        switch (method) {
            case 1 :
                // This case requires an Activity; any other obj, including null, does nothing.
                if (obj != null && obj instanceof Activity) {
                    Intent intent = new Intent((Activity)obj, SimpleFragmentActivity.class);
                    // fragmentWho 14 chooses the fragment, and the whole varargs array is passed
                    // as the extra. SINGLE_TOP with CLEAR_TOP reuses an existing instance instead
                    // of stacking another one.
                    intent.putExtra("fragmentWho", 14);
                    intent.putExtra("fragmentExtra", parameters);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ((Activity) obj).startActivity(intent);
                }
            break;

            default:break;
        }

        // Returns null for every method, handled or not.
        return null;
    }

    @Override
    public void onBridgeAction(Activity activity, Object entity) {
        // Entities of other types are ignored.
        if(entity instanceof BbMediaItem){
            CardEventHandler.createVideoModel(activity, true, (BbMediaItem)entity);
        }
    }
}
