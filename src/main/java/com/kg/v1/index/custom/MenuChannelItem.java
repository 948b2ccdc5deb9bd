/*
 * A RelativeLayout cell in the channel editing menu that shows one ItemModel as a label with add,
 * new and close icons. setItemModel stores the model and recomputes every icon, alpha and text
 * size from it plus the current edit mode. setEditMode changes the mode and re-renders the stored
 * model, so a model must be set first. onMeasure forces the width to a quarter of the parent's
 * measured width for a four-column grid.
 */
package com.kg.v1.index.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import video.yixia.tv.bbfeedplayer.R;

public class MenuChannelItem extends RelativeLayout {
    private View rootView;
    private ViewHolder holder;
    public ItemModel itemModel;
    /**
     * Read on every setItemModel call, so switching modes takes effect only through the re-render
     * in setEditMode.
     */
    private boolean editMode = false;

    public MenuChannelItem(@NonNull Context context) {
        super(context);
        initView();
    }

    public MenuChannelItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MenuChannelItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot true the layout's children are added to this view and inflate returns
        // this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.index_menu_channel_item, this, true);
        holder = new ViewHolder(rootView);
    }

    public void setOnCloseListener(View.OnClickListener listener){
        // The close action is attached to the edit icon, which only shows in edit mode on
        // non-fixed items.
        holder.editIcon.setOnClickListener(listener);
    }

    public void setItemModel(ItemModel itemModel) {
        this.itemModel = itemModel;
        holder.label.setText(itemModel.title);
        holder.addIcon.setVisibility(itemModel.addable == 1 ? View.VISIBLE : View.GONE);
        holder.newIcon.setVisibility(itemModel.isNew == 1 ? View.VISIBLE : View.GONE);
        holder.editIcon.setVisibility(editMode ? View.VISIBLE : GONE);

        // Edit mode hides the new badge even when isNew is 1.
        if (editMode) {
            holder.newIcon.setVisibility(View.GONE);
        }

        holder.label.setAlpha(itemModel.fixed == 1 ? 0.5f : 1.0f);
        // Fixed items are dimmed to half alpha, never show the close icon even in edit mode, and
        // lose their long-click listener.
        if (itemModel.fixed == 1) {
            holder.editIcon.setVisibility(GONE);
            setOnLongClickListener(null);
        }

        //添加频道如果title字数大于3则字体小点
        if (itemModel.addable == 1 && holder.label.getText().toString().length() >= 4) {
            holder.label.setTextSize(10.0f);
        } else {
            holder.label.setTextSize(13.0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is forced, as EXACTLY; the height spec passes through unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(getItemItemWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        setItemModel(itemModel);
    }

    /**
     * Needs a parent that was already measured; integer division drops the remainder, e.g. 1081 px
     * gives 270 px per cell.
     */
    private int getItemItemWidth() {
        View parent = (View) getParent();
        int measuredWidth = parent.getMeasuredWidth();
        int columnCount = 4;
        return measuredWidth / columnCount;
    }

    static class ViewHolder {
        ImageView addIcon;
        TextView label;
        ImageView newIcon;
        ImageView editIcon;

        ViewHolder(View rootView) {
            addIcon = (ImageView) rootView.findViewById(R.id.iv_add);
            label = (TextView) rootView.findViewById(R.id.tv_label);
            newIcon = (ImageView) rootView.findViewById(R.id.iv_new);
            editIcon = (ImageView) rootView.findViewById(R.id.iv_edit);
        }
    }

    /**
     * Flag fields use 1 for set and 0 for unset; sortIndex is carried along by copy but not read
     * by this view.
     */
    public static class ItemModel {
        public int addable;//1表示+添加状态
        public int fixed;//0可以删除 1不能删除
        public int isNew;//1 为 new
        public String title;
        public int sortIndex;

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to copy instead of super.clone, so it never actually throws.
            return copy();
        }

        /**
         * Field-by-field copy; the title String is shared, which is harmless since strings are
         * immutable.
         */
        public ItemModel copy() {
            ItemModel copy = new ItemModel();
            copy.addable = this.addable;
            copy.fixed = this.fixed;
            copy.isNew = this.isNew;
            copy.title = this.title;
            copy.sortIndex = this.sortIndex;

            return copy;
        }
    }
}
