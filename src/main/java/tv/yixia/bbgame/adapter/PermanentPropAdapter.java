/*
 * Shows permanent props in a RecyclerView, each row with a title, an icon, and either a level
 * label or a side icon. Tapping a row passes its model to the listener and, if the model is not
 * yet chosen and has a level above zero, makes it the only chosen item. The adapter is the click
 * listener for every row root; bindItem stores the model as a tag on that root so onClick can read
 * it back. The chosen flag lives on the models themselves, so it survives rebinding.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageload.ImageLoaderProxy;
import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.PermanentPropModel;

/**
 * 永久道具
 */
public class PermanentPropAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    /**
     * Receives every tapped item, whether or not the selection changes; it may be null.
     */
    private OnPropSelectListener listener;

    public PermanentPropAdapter(Context context, OnPropSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in bindItem; instanceof also rejects a row with no tag yet, since null is
        // never an instance.
        if (v.getTag(R.id.adapter_tag_id) instanceof PermanentPropModel) {
            PermanentPropModel item = (PermanentPropModel) v.getTag(R.id.adapter_tag_id);
            if (listener != null) {
                // The listener is called before the choice check, so taps on level-0 or
                // already-chosen items still reach it.
                listener.onPropSelected(item);
            }
            // 没有选择的状态
            if (!item.isChoice()) {
                //如果等级大于零更换选中道具
                if (item.getLevel() > 0) {
                    // 清除全部选择
                    for (Object model : getItems()) {
                        ((PermanentPropModel) model).setChoice(false);
                    }
                    // Every item was cleared just before, so at most one item is chosen
                    // afterwards; the loop's cast requires that all items are PermanentPropModel.
                    item.setChoice(true);
                    // A full refresh is used because the previously chosen row's label must redraw
                    // too, not only this one.
                    notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        bindItem((PropViewHolder) holder, position, viewType);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createItem(inflater, parent, viewType);
    }

    public void bindItem(PropViewHolder holder, int position, int viewType) {
        PermanentPropModel item = (PermanentPropModel) getItem(position);
        // 名字
        holder.title.setText(item.getTitle());
        // 等级
        if (item.getLevel() <= 0) {
            // 等级小于等于0
            holder.subTitle.setVisibility(View.GONE);
            // At level 0 or below the level text is hidden and the side icon shown; the text is
            // still set below but stays invisible.
            holder.subIcon.setVisibility(View.VISIBLE);
        } else {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subIcon.setVisibility(View.GONE);
        }
        // A chosen item at level 3 shows the fight-with-me string followed by " Lv 3"; an unchosen
        // one shows just "Lv 3".
        if (item.isChoice()) {
            // 选择中
            holder.subTitle.setText(context.getResources().getString(R.string.bb_game_pet_fight_with_me) + " Lv " + String.valueOf(item.getLevel()));
        } else {
            // 不是选择状态
            holder.subTitle.setText(String.format("Lv %d", item.getLevel()));
        }
        // 数据绑定
        holder.itemRoot.setTag(R.id.adapter_tag_id, item);
        // 头像
        ImageLoaderProxy.getLoader().loadWithPlaceholder(context, holder.icon, item.getIcon(), 1);
    }

    public PropViewHolder createItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        PropViewHolder holder = new PropViewHolder(inflater.inflate(R.layout.adapter_item_prop, parent, false));
        // One listener serves all rows; which item was tapped comes from the tag, not from the
        // holder.
        holder.itemRoot.setOnClickListener(this);
        return holder;
    }

    /**
     * 道具选择监听
     */
    public interface OnPropSelectListener {
        void onPropSelected(PermanentPropModel item);
    }

    /**
     * ViewHolder
     */
    static class PropViewHolder extends RecyclerView.ViewHolder {
        /**
         * The view that receives clicks and carries the model tag.
         */
        View itemRoot; // 根元素
        TextView title; // 左边标题
        ImageView icon; // 左边头像
        TextView subTitle; // 右边文字
        ImageView subIcon; // 右边icon

        public PropViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.item_root);
            icon = (ImageView) itemView.findViewById(R.id.item_img);
            title = (TextView) itemView.findViewById(R.id.item_txt);
            subTitle = (TextView) itemView.findViewById(R.id.item_sub_tx);
            subIcon = (ImageView) itemView.findViewById(R.id.item_sub_img);
        }

    }
}
