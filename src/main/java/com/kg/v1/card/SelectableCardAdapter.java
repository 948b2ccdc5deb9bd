/*
 * Adapter that lets cards be selected, cleared and removed in bulk, and keeps each card's edit
 * mode in step with one adapter-wide flag. setAutoPlay stores the flag and pushes it to every
 * current card. getView reapplies it before each card is drawn, so cards added later match.
 */
package com.kg.v1.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.commonview.card.CardEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectableCardAdapter extends MainCardAdapter {

    private boolean autoPlay;

    public SelectableCardAdapter(Activity activity, CardEventListener<CardDataItemForMain, CardEventData> cardEventListener) {
        super(activity, cardEventListener);
    }

    /**
     * 获取选中的items
     *
     * @return 列表为空时返回null
     */
    public List<CardDataItemForMain> getPlayingItems() {
        // Returns null for a null or empty list, but an empty list when cards exist and none is
        // selected.
        List<CardDataItemForMain> resultItems = null;
        if (items != null && !items.isEmpty()) {
            resultItems = new ArrayList<>();
            for (CardDataItemForMain item : items) {
                if (item.isSelected()) {
                    resultItems.add(item);
                }
            }
        }
        return resultItems;
    }

    public void setAllChecked(boolean checked) {
        if (items != null && !items.isEmpty()) {
            for (CardDataItemForMain item : items) {
                item.setSelected(checked);
            }
            notifyDataSetChanged();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if(items != null && !items.isEmpty()) {
            for (CardDataItemForMain item : items) {
                item.setEditMode(autoPlay);
            }
            notifyDataSetChanged();
        }
    }

    public void removeCheckedItems() {
        if (items != null && !items.isEmpty()) {
            Iterator<CardDataItemForMain> iterator;
            CardDataItemForMain item;
            // Removal goes through the iterator so the list can shrink during the loop without a
            // ConcurrentModificationException.
            for (iterator = items.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                if (item.isSelected()) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardDataItemForMain item = items.get(position);
        // Edit mode must be set before super builds the view so the card renders in the current
        // mode.
        item.setEditMode(autoPlay);
        return super.getView(position, convertView, parent);
    }

}
