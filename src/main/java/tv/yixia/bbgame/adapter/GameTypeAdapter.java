/*
 * ListView adapter for selectable type entries. Each row is one text view tagged with its model.
 * Tapping clears the choice on all items, marks the tapped one, redraws the list and then notifies
 * the listener. Rows whose type is "strength" get a different leading icon from all other rows,
 * and the chosen row gets the selected background.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GameTypeModel;

/**
 *
 *         类型适配器
 */
public class GameTypeAdapter extends ListAdapter2<GameTypeModel> implements View.OnClickListener {

    private OnTypeSelectListener listener;

    public interface OnTypeSelectListener {
        void onTypeSelected(GameTypeModel model);
    }

    private class TypeViewHolder {
        TextView nameView;

        TypeViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_txt);
        }
    }

    @Override
    public void onClick(View v) {
        // Tags set in getView are read back here; any other tag is ignored.
        if (v.getTag(R.id.adapter_tag_id) instanceof GameTypeModel) {
            // Exactly one item is chosen after a tap, even when the tapped item already was.
            for (GameTypeModel model : items) {
                model.setChoice(false);
            }
            GameTypeModel model = (GameTypeModel) v.getTag(R.id.adapter_tag_id);
            model.setChoice(true);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onTypeSelected(model);
            }

        }
    }

    public GameTypeAdapter(Context context, OnTypeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TypeViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_item_coin, viewGroup, false);
        }
        // A recycled view may carry a holder from an earlier call; otherwise a new holder is built
        // and given the click listener once.
        if (view.getTag() instanceof TypeViewHolder) {
            holder = (TypeViewHolder) view.getTag();
        }
        if (holder == null) {
            holder = new TypeViewHolder(view);
            holder.nameView.setOnClickListener(this);
        }
        view.setTag(holder);

        GameTypeModel model = items.get(position);
        // Retagged on each call, so a recycled row reports its current model.
        holder.nameView.setTag(R.id.adapter_tag_id, model);
        holder.nameView.setText(model.getValue());
        if (model.isChoice()) {
            holder.nameView.setBackgroundResource(R.drawable.bb_game_coin_bg_selected);
        } else {
            holder.nameView.setBackgroundResource(R.drawable.bb_game_coin_bg_normal);
        }
        // TextUtils.equals accepts a null type, which falls through to the coin icon.
        if (TextUtils.equals(model.getType(), "strength")) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bb_game_type_strength, 0, 0, 0);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.bb_game_big_coin, 0, 0, 0);
        }
        return view;
    }
}
