/*
 * Feeds a looping ViewPager banner of red packet entries, with one full-size ImageView per page.
 * With more than one entry the count is Integer.MAX_VALUE, and a modulo folds every pager position
 * back onto an entry. setPrimaryItem sends a show event at most once per entry, until a flag held
 * in ActivityLifecycle asks for the flags to be reset. A shared click listener sends a click event
 * and opens the entry's jump scheme.
 */
package redpacket.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.account.UserSession;
import app.skin.PlayIconResolver;

import com.lanveto.player.R;
import com.mirovex.statistic.ActivityLifecycle;
import com.commonview.prompt.ToastManager;
import com.ads.utils.SchemeJumpHelper;
import com.kg.v1.mine.view.BannerAdapterHost;
import com.kg.v1.model.RedPacketNode;

import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import statistics.EventBuilder;

import video.yixia.tv.lab.logger.DebugLog;

public class RedPacketBannerAdapter extends PagerAdapter implements BannerAdapterHost {

    private Context context;

    private List<RedPacketNode> nodes;

    /**
     * Flags recording that a show event was already sent, keyed by real position; a missing key
     * reads as false.
     */
    private SparseBooleanArray shownFlags;

    public RedPacketBannerAdapter(Context context) {
        this.context = context;
        this.nodes = new ArrayList<>();
        shownFlags = new SparseBooleanArray(3);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = getRealPosition(position);
        Context ctx = container.getContext();
        ImageView iv = new ImageView(ctx);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(iv, params);
        RedPacketNode node = nodes.get(realPosition);
        // The node is stored in the view's tag so the single shared click listener can tell which
        // entry was tapped.
        iv.setTag(R.id.adapter_tag_id_data, node);
        iv.setOnClickListener(clickListener);
        ImageLoader.getInstance().loadImage(this.context, iv, node.getImageUrl(), PlayIconResolver.getPlayButtonDrawable());
        return iv;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        int realPosition = getRealPosition(position);
        RedPacketNode node = nodes.get(realPosition);
        // Consuming the ActivityLifecycle flag clears every entry's flag, so each banner reports a
        // show again the next time it becomes primary.
        if (ActivityLifecycle.isIsAllowBannerShow()) {
            ActivityLifecycle.setIsAllowBannerShow(false);

            int count = nodes.size();
            for (int i = 0; i < count; i++) {
                shownFlags.put(i,false);
            }

        }
        // setPrimaryItem runs repeatedly for the same page, and this check keeps it to one
        // red_me_show event per entry. For example, with 2 entries, positions 0, 1, 2 and 3 send
        // events only for real positions 0 and 1.
        if(!shownFlags.get(realPosition)) {
            new EventBuilder().putParam("login", UserSession.getInstance().isLoggedIn() ? "1" : "0")
                    .putParam("btn", "1")
                    .putParam("bannerId", node.getEntryId())
                    .setEventName("red_me_show")
                    .send();
            shownFlags.put(realPosition, true);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the ImageView itself as the page key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        // A single entry gives a count of 1, so it does not loop; zero entries give zero pages.
        return nodes.size() > 1 ? Integer.MAX_VALUE : nodes.size();
    }

    /**
     * Copies the entries into the adapter's own list. The shown flags stay keyed by position and
     * are not reset here.
     */
    public void setNodes(List<RedPacketNode> nodes) {
        this.nodes.clear();
        this.nodes.addAll(nodes);
    }

    @Override
    public int getRealCount() {
        return nodes.size();
    }

    @Override
    public int getRealPosition(int position) {
        // Maps a virtual position onto an entry; for example, with 3 entries, position 7 gives 7 %
        // 3 = 1.
        return position % nodes.size();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views whose tag is not a RedPacketNode are ignored.
            if (v.getTag(R.id.adapter_tag_id_data) != null && v.getTag(R.id.adapter_tag_id_data) instanceof RedPacketNode) {
                Context context = v.getContext();
                RedPacketNode node = ((RedPacketNode) v.getTag(R.id.adapter_tag_id_data));
                if (DebugLog.isDebug()) {
                    ToastManager.getInstance().showToast(context, node.getEntryName() + "");
                }
                new EventBuilder().putParam("login", UserSession.getInstance().isLoggedIn() ? "1" : "0")
                        .putParam("btn", "1")
                        .putParam("bannerId", node.getEntryId())
                        .setEventName("red_me_click").send();
                // The jump happens only when the view's context is an Activity; the click event is
                // sent either way.
                if (context instanceof Activity) {
                    SchemeJumpHelper.openScheme((Activity) context, node.getJumpUrl(), null);
                }
            }
        }
    };

    @Override
    public PagerAdapter asPagerAdapter() {
        return this;
    }
}
