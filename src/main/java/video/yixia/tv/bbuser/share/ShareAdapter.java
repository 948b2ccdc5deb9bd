package video.yixia.tv.bbuser.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的渠道列表：每项是图标（ShareItem.order 为图片资源）和名称，点击时带上按下时长和位置
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ItemHolder> {

    public interface ShareItemListener {
        void onItemClick(ShareItem item, int touchDuration, int downX, int downY);
    }

    private final Context context;
    private final List<ShareItem> items = new ArrayList<>();
    private ShareItemListener itemListener;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(ShareItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * @param shareType 分享内容的类型，列表本身不区分
     */
    public void setData(List<ShareItem> data, int shareType) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        itemView.setPadding(padding, padding, padding, padding);
        // four whole slots across the panel, which spans the screen; more scroll on
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.item = items.get(position);
        holder.icon.setImageResource(holder.item.order);
        holder.label.setText(holder.item.label);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener {
        final ImageView icon;
        final TextView label;
        ShareItem item;
        long downTime;
        int downX, downY;

        ItemHolder(LinearLayout itemView) {
            super(itemView);
            icon = new ImageView(itemView.getContext());
            label = new TextView(itemView.getContext());
            label.setGravity(Gravity.CENTER);
            itemView.addView(icon);
            itemView.addView(label);
            itemView.setOnTouchListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (itemListener != null && item != null) {
                int duration = downTime > 0 ? (int) (System.currentTimeMillis() - downTime) : 0;
                itemListener.onItemClick(item, duration, downX, downY);
            }
        }
    }
}
