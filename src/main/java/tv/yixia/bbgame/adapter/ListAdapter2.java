/*
 * Base for ListView adapters over a list held by reference; subclasses supply getView. Setting a
 * list stores it as given and refreshes the view, and a null list counts as empty.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用list adapter
 */
public abstract class ListAdapter2<T> extends BaseAdapter {

    protected Context context;


    protected List<T> items;


    public ListAdapter2(Context context) {
        this.context = context;
    }


    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this requires that a list has been set.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
