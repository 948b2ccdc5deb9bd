/*
 * Lists props, optionally headed by a title row that shows "x" followed by the prop count.
 * setPropCount turns the title on for counts above zero, and while it is shown every list position
 * is shifted by one, both in the item count and in item lookup. Item rows show the title, brief
 * and label, and tapping the label passes the tagged prop to the ReceivePropView. Each holder
 * binds its views with ButterKnife in its constructor.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.view.ReceivePropView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.PropData;

public class UnlockPropAdapter extends BaseRecyclerAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private ReceivePropView propListener;
    private boolean showTitle;
    private int propCount;

    public UnlockPropAdapter(Context context, ReceivePropView propListener) {
        super(context);
        this.propListener = propListener;
    }

    public void setPropCount(int count) {
        // No change notification is sent here.
        this.propCount = count;
        // A count of 0 or less hides the title row.
        this.showTitle = count > 0;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // For example, 4 props with the title shown give 5 rows.
        return showTitle ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes the title, and only while the title is shown.
        return showTitle && position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    public PropData getProp(int position) {
        // With the title shown, row 3 maps to prop 2; position 0 would map to -1, so this is only
        // valid for item rows.
        return (PropData) super.getItem(showTitle ? position - 1 : position);
    }

    @Override
    public Object getItem(int position) {
        // Overridden so that callers indexing by adapter position get the shifted prop.
        return getProp(position);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {

        if (viewType == TYPE_TITLE) {
            TitleHolder viewHolder = (TitleHolder) holder;
            // A count of 3 is shown as "x 3".
            viewHolder.mTitleTextView.setText(String.format("x %d", propCount));
        } else if (viewType == TYPE_ITEM) {
            ViewHolder viewHolder = (ViewHolder) holder;
            PropData data = getProp(position);

            viewHolder.mTitleTextView.setText(data.getTitle());
            viewHolder.mRemarkTextView.setText(data.getBrief());
            viewHolder.mAwardTextView.setText(data.getLabel());

            // The tag is reset on each bind, so a recycled row passes its current prop.
            viewHolder.mAwardTextView.setTag(R.id.adapter_tag_id_data, data);
            viewHolder.mAwardTextView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.adapter_unlock_prop_title_view, parent, false));
        } else if (viewType == TYPE_ITEM) {
            return new ViewHolder(inflater.inflate(R.layout.adapter_unlock_prop_list_view, parent, false));
        }
        // Any other view type yields null.
        return null;
    }

    /**
     * One listener is shared by all rows; the prop comes from the view's tag, not from a captured
     * position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PropData data = (PropData) v.getTag(R.id.adapter_tag_id_data);
            if (propListener != null) {
                propListener.showProp(data);
            }
        }
    };


    static class TitleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_title_textView)
        TextView mTitleTextView;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_title_textView)
        TextView mTitleTextView;
        @BindView(R.id.id_brief_textView)
        TextView mRemarkTextView;
        @BindView(R.id.id_award_textView)
        TextView mAwardTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
