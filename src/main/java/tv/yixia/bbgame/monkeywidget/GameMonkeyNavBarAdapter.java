/*
 * Binds navigation menu items to icon-and-label rows and tracks a single checked row. Clicks are
 * routed by comparing the item's name with two string resources: one match fires the refresh
 * callback, the other the close callback, and any other item becomes checked and is reported by
 * position. Checking a row notifies both the old and new positions so both redraw their selected
 * state. The listener must be set for clicks to have any effect.
 */
package tv.yixia.bbgame.monkeywidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.yixia.bbgame.base.BaseRecyclerAdapter;

public class GameMonkeyNavBarAdapter extends BaseRecyclerAdapter<MonkeyConfigData.MenusBean, GameMonkeyNavBarAdapter.ViewHolder> {
    private static final String TAG = GameMonkeyNavBarAdapter.class.getSimpleName();

    /**
     * Position of the checked row; -1 means no row is checked yet.
     */
    private int mCheckedPosition = -1;

    private NavBarItemClickedListener mNavBarItemClickedListener;

    public GameMonkeyNavBarAdapter(Context context) {
        super(context);
    }

    /**
     * Runs for each visible row, so the icon, label, selected state and click handler are all
     * reset here to avoid stale values on recycled views.
     */
    @Override
    public void bindItemViewHolder(final ViewHolder viewHolder, final int position, int type) {
        MonkeyConfigData.MenusBean item = getItem(position);
        // icon may be a local resource id or an image url
        int iconResId = -1;
        // The icon string is first tried as an int with -1 as the fallback; any exception also
        // leaves -1.
        try {
            iconResId = Utils.getInt(item.getIcon(), -1);
        } catch (Exception e) {
            Log.d(TAG, "parse icon res fail");
        }
        // A parsed value other than -1 is used as a drawable resource id; otherwise the same
        // string is handed to Utils.loadImage.
        if (iconResId != -1) {
            viewHolder.mNavBarItemIcon.setImageResource(iconResId);
        } else {
            Utils.loadImage(item.getIcon(), viewHolder.mNavBarItemIcon);
        }
        viewHolder.mNavBarItemTxt.setText(item.getName());
        // Only the icon's selected state reflects the checked row.
        viewHolder.mNavBarItemIcon.setSelected(position == mCheckedPosition);

        // The item is stored on the row so the click handler can read it back from the view.
        viewHolder.itemView.setTag(item);
        // A new listener per bind captures this position, so a row reused for another item gets
        // the right position.
        viewHolder.itemView.setOnClickListener(new NavItemClickListener(position));
    }

    @Override
    public ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int type) {
        View view = layoutInflater.inflate(R.layout.game_monkey_nav_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Does nothing when pos is already checked, so repeated clicks on one item do not trigger
     * redraws.
     */
    public void switchCheckedState(int pos) {
        if (!isChecked(pos)) {
            setChecked(pos);
        }
    }

    private boolean isChecked(int pos) {
        return mCheckedPosition == pos;
    }

    /**
     * Notifies the previous row (skipped when it was -1) and then the new one; e.g. moving from 2
     * to 5 refreshes rows 2 and 5.
     */
    private void setChecked(int pos) {
        int lastCheckedPos = mCheckedPosition;
        this.mCheckedPosition = pos;
        if (lastCheckedPos != -1) {
            notifyItemChanged(lastCheckedPos);
        }
        notifyItemChanged(mCheckedPosition);
    }

    private class NavItemClickListener implements View.OnClickListener {
        private int pos;

        public NavItemClickListener(int pos) {
            this.pos = pos;
        }

        /**
         * Refresh and close items never change the checked row. Other items change it only when a
         * listener is set, so without a listener a click has no effect.
         */
        @Override
        public void onClick(View v) {
            MonkeyConfigData.MenusBean menusBean = (MonkeyConfigData.MenusBean) v.getTag();
            if (menusBean != null) {
                if (isFreshMenu(menusBean)) {
                    if (mNavBarItemClickedListener != null) {
                        mNavBarItemClickedListener.onFreshItemClicked();
                    }
                } else if (isCloseMenu(menusBean)) {
                    if (mNavBarItemClickedListener != null) {
                        mNavBarItemClickedListener.onCloseItemClicked();
                    }
                } else {
                    if (mNavBarItemClickedListener != null) {
                        switchCheckedState(pos);
                        mNavBarItemClickedListener.onOtherItemClicked(pos);
                    }
                }
            }
        }

        /**
         * Matching is by exact text equality with the string resource; a renamed item or a
         * different locale string no longer counts as the refresh item.
         */
        private boolean isFreshMenu(MonkeyConfigData.MenusBean menusBean) {
            return menusBean.getName().equals(context.getResources().getString(R.string.string_game_monkey_nav_item_fresh));
        }

        /**
         * Same name-equality rule as isFreshMenu, against the close string.
         */
        private boolean isCloseMenu(MonkeyConfigData.MenusBean menusBean) {
            return menusBean.getName().equals(context.getResources().getString(R.string.string_game_monkey_nav_item_close));
        }
    }

    /**
     * Caches the icon and label views found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mNavBarItemIcon;
        TextView mNavBarItemTxt;

        public ViewHolder(View itemView) {
            super(itemView);

            mNavBarItemIcon = (ImageView) itemView.findViewById(R.id.game_monkey_nav_item_icon);
            mNavBarItemTxt = (TextView) itemView.findViewById(R.id.game_monkey_nav_item_name);
        }
    }

    public void setNavBarItemClickedListener(NavBarItemClickedListener mNavBarItemClickedListener) {
        this.mNavBarItemClickedListener = mNavBarItemClickedListener;
    }

    /**
     * onOtherItemClicked receives the adapter position captured when the row was last bound.
     */
    public interface NavBarItemClickedListener{
        void onFreshItemClicked();
        void onCloseItemClicked();
        void onOtherItemClicked(int pos);
    }
}
