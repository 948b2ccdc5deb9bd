/*
 * Backs the suggestion list. updateSuggestions copies in the words and the typed keyword, and
 * getView renders each word with the keyword highlighted. Rows reuse recycled views and a tagged
 * holder, and the divider under the last row is hidden.
 */
package com.kg.v1.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * 搜索联想Adapter
 */
public class SearchSuggestAdapter extends BaseAdapter {

    private String keyword;
    /**
     * Holds a copy, since updateSuggestions copies the caller's words; later changes to the
     * caller's list do not reach the adapter.
     */
    protected List<String> suggestions = new ArrayList<>();

    public void updateSuggestions(String keyword, List<String> suggests) {
        this.keyword = keyword;
        // A null list leaves the old suggestions showing. The keyword is still replaced and is
        // used for highlighting on the next redraw.
        if (suggests != null) {
            suggestions.clear();
            suggestions.addAll(suggests);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_search_suggest_item, parent, false);
        }
        SuggestViewHolder holder;
        // The tag check lets a recycled view keep the child views it already looked up; a new view
        // gets its holder built once.
        if (itemView.getTag() instanceof SuggestViewHolder) {
            holder = (SuggestViewHolder) itemView.getTag();
        } else {
            holder = new SuggestViewHolder();
            holder.keyText = (TextView) itemView.findViewById(R.id.search_key_item_tx);
            holder.suggestIcon = (ImageView) itemView.findViewById(R.id.search_key_item_suggest_view);
            holder.divider = itemView.findViewById(R.id.search_item_divider_line);
            itemView.setTag(holder);
        }
        SkinManager.getInstance().applySkin(itemView, true);
        String suggest = suggestions.get(position);
        holder.keyText.setText(StringUtils.highlightFormat(parent.getContext(), suggest, keyword, R.color.kg_last_refresh_color, null));
        // With 3 suggestions, for example, only the row at position 2 hides its divider. INVISIBLE
        // keeps the divider's space, so row heights stay equal.
        holder.divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        return itemView;
    }

    private static class SuggestViewHolder {
        TextView keyText;
        ImageView suggestIcon;
        View divider;
    }
}
