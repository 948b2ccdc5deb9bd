/*
 * Backs the user's own channel grid: it holds the ordered channel models, builds a MenuChannelItem
 * for each row and wires its touch, long-press, close and click handlers. A long press switches
 * the host fragment to edit mode and starts a drag through the ItemTouchHelper given to
 * setTouchHelper. In edit mode, a touch-down starts a drag directly. Closing a row hands its model
 * to RecommendChannelAdapter and removes the row here, while addItem takes channels from that
 * adapter and keeps a fixed last item at the end. The static editMode flag and
 * RecommendChannelAdapter.animating are shared with the other classes and decide which handlers
 * act.
 */
package com.kg.v1.index.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.eventbus.IndexMenuStateChangeEvent;
import com.kg.v1.eventbus.IndexPagerUpdateEvent;
import com.kg.v1.index.IndexPager;

import java.util.Collections;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;

import android.support.v7.widget.helper.ItemTouchHelper;
import statistics.StatisticsReporter;
import video.yixia.tv.lab.logger.DebugLog;

public class MyChannelAdapter extends RecyclerView.Adapter
    implements ItemMoveListener {

    private String logTag = "MyChannelAdapter";

    /**
     * Public because RecommendChannelAdapter reads it to find the newest slot; a model with fixed
     * == 1 at the end keeps that place when items are added.
     */
    public LinkedList<MenuChannelItem.ItemModel> items;
    private Context context;
    /**
     * Public so RecommendChannelAdapter can wait for this grid's layout and find the child view to
     * fly to.
     */
    public RecyclerView recyclerView;
    private CustomMenuFragment panel;

    private ItemTouchHelper touchHelper;
    /**
     * Static, so every instance shares one value; a row picks up a change only when it is rebound,
     * since bindViewHolder copies the flag into each row with setEditMode.
     */
    public static boolean editMode = false;
    private RecommendChannelAdapter recommendAdapter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        bindViewHolder((MyChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createChannelHolder(parent, viewType);
    }

    public MyChannelAdapter(CustomMenuFragment host) {
        super();
        this.context = host.getContext();
        panel = host;
        items = new LinkedList<MenuChannelItem.ItemModel>();
    }

    public MyChannelViewHolder createChannelHolder(ViewGroup parent,
                                                   int viewType) {
        MenuChannelItem item = new MenuChannelItem(parent.getContext());
        DebugLog.e(logTag, "MyChannelAdapter.onCreateViewHolder");
        return new MyChannelViewHolder(item);
    }

    public void bindViewHolder(MyChannelViewHolder holder, final int position) {
        SkinManager.getInstance().applySkin(holder.channelItem, true);
        holder.channelItem.setVisibility(View.VISIBLE);
        // while an item flies in from the recommend list, hide its target slot
        if (RecommendChannelAdapter.animating) {
            // With a fixed last item, the newest channel is second to last; e.g. with five items
            // and a fixed fifth, the row at adapter position 3 stays hidden until the flight lands
            // on it.
            if (items.size() > 1 && items.getLast().fixed == 1) {
                // -1 is RecyclerView.NO_POSITION, which a holder reports while its position is
                // unknown.
                if (holder.getAdapterPosition() == items.size() - 2
                        && holder.getAdapterPosition() != -1) {
                    holder.channelItem.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holder.getAdapterPosition() == items.size() - 1
                        && holder.getAdapterPosition() != -1) {
                    holder.channelItem.setVisibility(View.INVISIBLE);
                }
            }
        }
        holder.bindItem(items.get(holder.getAdapterPosition()));
        holder.channelItem.setEditMode(editMode);
        // Returning false lets the click and long-click listeners below still receive the event.
        holder.channelItem.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!RecommendChannelAdapter.animating) {
                    // In edit mode a drag begins on touch-down, since the drag callback turns off
                    // long-press dragging.
                    if (editMode && event.getAction() == MotionEvent.ACTION_DOWN && touchHelper != null) {
                        touchHelper.startDrag(holder);
                    }

                    // Restores normal size when the finger lifts, undoing the 1.2 scale the drag
                    // callback applies at drag start.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        holder.itemView.setScaleX(1f);
                        holder.itemView.setScaleY(1f);
                    }
                }

                return false;
            }
        });

        holder.channelItem.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a recommend adapter there is nowhere to put the closed channel, so the
                // row stays.
                if (recommendAdapter == null) {
                    return;
                }
                try {
                    if (holder.getAdapterPosition() < items.size()
                            && holder.getAdapterPosition() != -1) {
                        StatisticsReporter.getInstance().report(3,
                                "" + holder.channelItem.itemModel.sortIndex);
                        // The recommend adapter puts the channel at its head before this row is
                        // removed; if any step throws, animating is cleared so later touches are
                        // not blocked.
                        recommendAdapter
                            .addItemFirst(items.get(holder.getAdapterPosition()));
                        removeItem(holder.getAdapterPosition());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    RecommendChannelAdapter.animating = false;
                }

            }
        });

        holder.channelItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean ret = false;
                v.setEnabled(false);
                // A long press outside edit mode switches the host to edit mode and starts a drag
                // at once, so the user can reorder without lifting the finger.
                if (!RecommendChannelAdapter.animating && !editMode) {
                    panel.toggleEditMode();
                    touchHelper.startDrag(holder);
                    ret = true;
                }
                return ret;
            }
        });
        holder.channelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode a tap selects the channel: it posts an IndexPagerUpdateEvent
                // with the channel's sortIndex, sets IndexPager.needCloseMenu and posts the
                // menu-state event; a failure clears the host's animating flag.
                if (!editMode) {
                    try {
                        IndexPagerUpdateEvent evt = new IndexPagerUpdateEvent();
                        evt.mSelectedId = Integer
                            .parseInt(holder.channelItem.itemModel.sortIndex + "");
                        EventBus.getDefault().post(evt);
                        IndexPager.needCloseMenu = true;
                        EventBus.getDefault().post(IndexMenuStateChangeEvent.MENU_STATE);
                        StatisticsReporter.getInstance().report(4,
                                items.get(position).sortIndex + "");
                        panel.animating = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        panel.animating = false;
                    }
                }
            }
        });
    }

    /**
     * Keeps the caller's list by reference, so later moves and inserts change that list too.
     */
    public void setItems(LinkedList<MenuChannelItem.ItemModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder source, int fromPosition, int toPosition) {
        // A drop onto a fixed item is refused, so a fixed channel keeps its slot.
        if (items.get(toPosition).fixed == 1) {
            return false;
        }
        try {
            // Adjacent swaps shift every item in between by one; e.g. moving 1 to 3 in [A,B,C,D]
            // swaps 1-2 and then 2-3, giving [A,C,D,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // A single notifyItemMoved describes the whole shift, so the grid animates one move.
            notifyItemMoved(fromPosition, toPosition);
        } catch (Exception e) {
        }
        return true;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Inserts the result of item.copy() with addable set to 0, placed before a fixed last item if
     * there is one; e.g. with [A,B,F] and F fixed, a new C goes to index 2, giving [A,B,C,F].
     */
    public void addItem(MenuChannelItem.ItemModel item) {
        MenuChannelItem.ItemModel newItem = item.copy();
        newItem.addable = 0;
        // a fixed last item stays at the end
        if (items.size() > 1 && items.getLast().fixed == 1) {
            items.add(items.size() - 1, newItem);
            notifyItemInserted(items.size() - 2);
        } else {
            items.add(newItem);
            notifyItemInserted(items.size() - 1);
        }
        // Rebinds the rows at the end, so the hiding logic in bindViewHolder sees which row is now
        // the newest.
        notifyItemRangeChanged(items.size() - 2, items.size() - 1);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setRecommendAdapter(RecommendChannelAdapter recommendAdapter) {
        this.recommendAdapter = recommendAdapter;
    }

    /**
     * -1 is ignored; notifyDataSetChanged then rebinds every row, so the listeners set in
     * bindViewHolder are attached again for the new positions.
     */
    public void removeItem(int position) {
        if (position != -1) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Holder whose view is the MenuChannelItem built in createChannelHolder.
     */
    class MyChannelViewHolder extends RecyclerView.ViewHolder {
        private MenuChannelItem channelItem;

        public MyChannelViewHolder(MenuChannelItem item) {
            super(item);
            channelItem = item;
        }

        public void bindItem(MenuChannelItem.ItemModel itemModel) {
            channelItem.setItemModel(itemModel);
        }
    }
}
