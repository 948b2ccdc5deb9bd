/*
 * Shows a list of hot or history search words in a RecyclerView, capped at four rows, or ten when
 * expanded. setWords supplies the list together with a type value, and toggleExpanded switches the
 * cap; both refresh the whole list. Each row is a single TextView whose tag holds its position.
 * Its click handler passes the stored type and that position to the listener.
 */
package com.kg.v1.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

public class HotKeyAdapter extends RecyclerView.Adapter<HotKeyAdapter.HotKeyViewHolder> {
    int selectedIndex = -1;
    boolean expanded = false;
    /**
     * Row cap read by getItemCount; the constructor and toggleExpanded keep it in step with
     * expanded.
     */
    int visibleCount = 4;
    LayoutInflater inflater;
    List<String> words;
    @SourceRetained
    int type;
    OnHotKeyClickListener listener;
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_EXPANDED = 1;

    /**
     * Marker for the type values. With SOURCE retention it is dropped at compile time and checks
     * nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetained {
    }

    @Override
    public void onBindViewHolder(HotKeyViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public HotKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HotKeyAdapter(Context context, boolean expanded) {
        inflater = LayoutInflater.from(context);
        this.expanded = expanded;
        visibleCount = this.expanded ? 10 : 4;
    }

    public void setWords(@SourceRetained int type, List<String> words) {
        this.type = type;
        this.words = words;
        this.notifyDataSetChanged();
    }

    public void toggleExpanded() {
        expanded = !expanded;
        visibleCount = expanded ? 10 : 4;
        this.notifyDataSetChanged();
    }

    public HotKeyViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HotKeyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_hotkey_and_history_item, parent, false));
    }

    /**
     * The tag is set on every bind because recycled rows change position; the click handler reads
     * it back.
     */
    public void bindHolder(HotKeyViewHolder holder, int position) {
        holder.keyText.setText(words.get(position));
        holder.keyText.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows. Otherwise 7 words show 4 rows collapsed and all 7 expanded,
        // while 15 words expanded show 10.
        return words == null ? 0 : Math.min(visibleCount, words.size());
    }

    class HotKeyViewHolder extends RecyclerView.ViewHolder {
        TextView keyText;

        public HotKeyViewHolder(View itemView) {
            super(itemView);
            keyText = (TextView) itemView;
            SkinManager.with(keyText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel);
            SkinManager.getInstance().applySkin(itemView, true);
            keyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads type from the adapter at click time, so a later setWords changes what
                    // already-created rows report.
                    if (listener != null && keyText != null) {
                        listener.onKeyClick(type, (Integer) keyText.getTag());
                    }
                }
            });
        }

    }

    public interface OnHotKeyClickListener {
        void onKeyClick(@SourceRetained int type, int position);
    }

    public void setListener(OnHotKeyClickListener listener) {
        this.listener = listener;
    }
}
