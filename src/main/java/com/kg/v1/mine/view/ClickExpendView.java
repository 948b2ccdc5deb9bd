/*
 * Shows a titled panel with a progress bar, an arrow and a list, filled through an inner adapter
 * of ExpendItem rows. Every constructor inflates the layout and attaches the adapter. reload is
 * the only public way to add rows, and it adds generated sample rows.
 */
package com.kg.v1.mine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;

public class ClickExpendView extends RelativeLayout {

    private View leftTag;
    private TextView title;

    private TextView progressText;
    private ProgressBar progress;

    private ImageView arrow;
    private ListView content;

    private ExpendAdapter adapter;

    public ClickExpendView(Context context) {
        super(context);
        init();
    }

    public ClickExpendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickExpendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClickExpendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflated with attachToRoot true, so findViewById on this view reaches the layout's children;
     * the annotation turns off lint's wrong-cast check for the casts below.
     */
    @SuppressLint("WrongViewCast")
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.kg_common_expend_index_layout, this, true);
        leftTag = findViewById(R.id.left_tag);
        title = (TextView) findViewById(R.id.title);

        progress = (ProgressBar) findViewById(R.id.progress);
        progressText = (TextView) findViewById(R.id.progress_text);


        arrow = (ImageView) findViewById(R.id.arrow);
        content = (ListView) findViewById(R.id.content);

        adapter = new ExpendAdapter(getContext());

        content.setAdapter(adapter);

    }

    /**
     * Adds 20 rows per call, titled "title0" to "title19" with coins of i × 27, so row 3 gets
     * "81金币". Nothing is cleared here before adding.
     */
    private void loadData() {
        for (int i = 0; i < 20; i++) {
            ExpendItem item = new ExpendItem();
            item.title = "title" + i;
            item.coins = (i * 27) + "金币";
            adapter.addItem(item);
        }

        adapter.notifyDataSetChanged();
    }

    public void reload() {
        loadData();
    }

    private class ExpendItem {
        private String title;
        private String detail;
        private String note;
        private String coins;
    }

    private class ExpendViewHolder {
        TextView titleView;
        TextView coldView;
        ImageView arrowView;
    }

    private class ExpendAdapter extends ViewHolderAdapter<ExpendViewHolder> {

        public ExpendAdapter(Context ctx) {
            super(ctx);
        }

        /**
         * Returns null when no view is given, so bindData must only be reached with a holder built
         * from a real view.
         */
        public ExpendViewHolder createViewHolder(View view, int viewType) {
            ExpendViewHolder holder = null;
            if (view != null) {
                holder = new ExpendViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.coldView = (TextView) view.findViewById(R.id.cold);
                holder.arrowView = (ImageView) view.findViewById(R.id.arrow);
            }
            return holder;
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout_ attributes are dropped and the
            // ListView supplies its own layout params.
            return inflater.inflate(R.layout.kg_common_expend_item_layout, null);
        }

        @Override
        public void bindData(View view, ExpendViewHolder holder, int position, int viewType) {

            // getItem must return an ExpendItem for every position, or this cast fails; only the
            // title and coins are shown.
            ExpendItem item = (ExpendItem) getItem(position);
            holder.titleView.setText(item.title);
            holder.coldView.setText(item.coins);
        }
    }
}
