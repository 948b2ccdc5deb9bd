/*
 * Backs the grid of recommended channels that can be added to the user's list. Tapping a row adds
 * its model to MyChannelAdapter and waits for that grid's next layout. It then flies a
 * FlyImageView copy of the tapped view to the new slot and removes the row here when the copy
 * lands. The static animating flag stays set for the whole flight; MyChannelAdapter reads it to
 * hide the target slot and ignore touches, and selectedPosition hides the source row if it is
 * rebound meanwhile. Channels closed in the user's grid come back through addItemFirst, and
 * ChannelChangeListener reports additions and an emptied list.
 */
package com.kg.v1.index.custom;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.LinkedList;

import org.qcode.qskinloader.SkinManager;

import statistics.StatisticsReporter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class RecommendChannelAdapter extends RecyclerView.Adapter {

    private String tag = "RecommendChannelAdapter";
    public LinkedList<MenuChannelItem.ItemModel> items;
    private Context context;
    /**
     * Must be set through setMyChannelAdapter before any tap, since startFlyAnimation adds to it
     * and reads its recyclerView.
     */
    private MyChannelAdapter myChannelAdapter;
    private CustomMenuFragment host;
    /**
     * Adapter position of the row in flight, or -1 before any flight; it is not reset on landing,
     * but it hides a row only while animating is true.
     */
    private int selectedPosition = -1;
    /**
     * Static so MyChannelAdapter can read it; set when a flight starts and cleared when the copy
     * lands, when no target view is found, or when a tap throws.
     */
    public static boolean animating = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        bindViewHolder((RecommendChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createChannelHolder(parent, viewType);
    }

    public RecommendChannelAdapter(CustomMenuFragment host) {
        super();
        this.context = host.getContext();
        this.host = host;
        items = new LinkedList<MenuChannelItem.ItemModel>();
    }

    public RecommendChannelViewHolder createChannelHolder(ViewGroup parent,
                                                          int viewType) {
        MenuChannelItem item = new MenuChannelItem(parent.getContext());
        DebugLog.e(tag, "RecommendChannelAdapter.onCreateViewHolder");
        return new RecommendChannelViewHolder(item);
    }

    public void bindViewHolder(final RecommendChannelViewHolder holder,
                               final int position) {
        SkinManager.getInstance().applySkin(holder.channelItem, true);
        holder.bindItem(items.get(position));
        holder.channelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int adapterPosition = holder.getAdapterPosition();
                    // startFlyAnimation checks the state itself, so a tap during another flight or
                    // on a row with no position starts nothing.
                    startFlyAnimation(holder, adapterPosition, view);
                    if (adapterPosition != -1 && adapterPosition < items.size()) {
                        StatisticsReporter.getInstance().report(5,
                                items.get(adapterPosition).sortIndex + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    animating = false;
                }
            }
        });
        // Keeps the tapped row hidden if it is rebound during its flight.
        if (selectedPosition > -1 && animating && selectedPosition == position) {
            holder.channelItem.setVisibility(View.INVISIBLE);
        } else {
            holder.channelItem.setVisibility(View.VISIBLE);
        }
    }

    public void setItems(LinkedList<MenuChannelItem.ItemModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    private void startFlyAnimation(final RecommendChannelViewHolder holder, int position, final View flyView) {
        // Only one flight runs at a time: taps are ignored until animating is cleared.
        if (!animating && holder.getAdapterPosition() < items.size()
                && holder.getAdapterPosition() != -1) {
            animating = true;
            selectedPosition = holder.getAdapterPosition();
            // The channel is added to the user's grid first, so its slot exists when the layout
            // below runs; MyChannelAdapter keeps that slot hidden while animating is true.
            myChannelAdapter.addItem(items.get(holder.getAdapterPosition()));
            flyView.findViewById(R.id.iv_add).setVisibility(View.GONE);
            // wait for the new item to be laid out before flying to it
            myChannelAdapter.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed on the first call, so later layouts do not start another
                            // flight.
                            myChannelAdapter.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            final View targetView = findLastItemView();
                            // When no view is found, no fly runs and the item is removed directly.
                            if (targetView == null) {
                                animating = false;
                                removeItem(holder.getAdapterPosition());
                            } else {
                                // Start and end are screen positions taken by
                                // FlyImageView.locationOf; the cast below requires the tapped
                                // view's context to be an Activity.
                                final int[] start = FlyImageView.locationOf(flyView);
                                final int[] end = FlyImageView.locationOf(targetView);
                                FlyImageView imageView = FlyImageView.createFromView((Activity) flyView.getContext(), flyView);
                                imageView.flyTo(start[0], start[1], end[0], end[1]);
                                imageView.setmAnimListener(new FlyImageView.FlyListener() {
                                    @Override
                                    public void onFlyStart(View v) {
                                        super.onFlyStart(v);
                                        // The source row is hidden only once the copy is in
                                        // flight, so it does not vanish before the copy appears.
                                        flyView.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public boolean onFlyFinished(View v) {
                                        super.onFlyFinished(v);
                                        animating = false;
                                        // Shows the slot MyChannelAdapter hid and removes the
                                        // source row at its position at landing, which can differ
                                        // from its position at the tap.
                                        targetView.setVisibility(View.VISIBLE);
                                        removeItem(holder.getAdapterPosition());
                                        return false;
                                    }
                                });
                            }
                        }
                    }
            );
        }
    }

    /**
     * Finds the newest slot in the user's grid, which is second to last when the last item is
     * fixed. getChildAt counts laid-out children and returns null past the last one, and a null
     * result makes startFlyAnimation skip the flight.
     */
    private View findLastItemView() {
        View view = null;
        try {
            if (myChannelAdapter.items.size() > 1 &&
                    myChannelAdapter.items.getLast().fixed == 1) {
                view = myChannelAdapter.recyclerView.getChildAt(myChannelAdapter.items.size() - 2);
            } else {
                view = myChannelAdapter.recyclerView.getChildAt(myChannelAdapter.items.size() - 1);
            }
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setMyChannelAdapter(MyChannelAdapter myChannelAdapter) {
        this.myChannelAdapter = myChannelAdapter;
    }

    /**
     * Puts a returned channel at the head as item.copy() with addable 1 and fixed 0, so it shows
     * as addable and can be dragged once added back.
     */
    public void addItemFirst(MenuChannelItem.ItemModel item) {
        MenuChannelItem.ItemModel newItem = item.copy();
        newItem.addable = 1;
        newItem.fixed = 0;
        items.addFirst(newItem);
        notifyItemInserted(0);
        if (listener != null) {
            listener.onItemAdded();
        }
    }

    /**
     * Ignores -1; when the last row is removed, the listener's onEmpty is called.
     */
    public void removeItem(int position) {
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
            if (items.isEmpty() && listener != null) {
                listener.onEmpty();
            }

        }
    }

    /**
     * Holder whose view is the MenuChannelItem built in createChannelHolder.
     */
    class RecommendChannelViewHolder extends RecyclerView.ViewHolder {
        private MenuChannelItem channelItem;

        public RecommendChannelViewHolder(MenuChannelItem item) {
            super(item);
            channelItem = item;
        }

        public void bindItem(MenuChannelItem.ItemModel itemModel) {
            channelItem.setItemModel(itemModel);
        }
    }

    /**
     * Optional; both callbacks are skipped while it is null.
     */
    private ChannelChangeListener listener;

    public void setListener(ChannelChangeListener listener) {
        this.listener = listener;
    }

    public interface ChannelChangeListener {
        void onItemAdded();

        void onEmpty();
    }
}
