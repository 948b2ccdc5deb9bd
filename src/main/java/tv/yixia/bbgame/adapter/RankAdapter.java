/*
 * Fills ranking rows with rank, score, nickname and avatar, reusing recycled row views together
 * with the holder kept as each view's tag. A new holder is built only when the view has no
 * RankViewHolder tag, so findViewById runs once per row view.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.imageload.ImageLoaderProxy;
import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.RankModel;

/**
 * 排行适配器
 */
public class RankAdapter extends ListAdapter2<RankModel> {
    public RankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_rank, parent, false);
        }
        // A recycled view brings its holder as the tag; a freshly inflated view has none, so the
        // check below creates one.
        if (convertView.getTag() instanceof RankViewHolder) {
            holder = ((RankViewHolder) convertView.getTag());
        }
        if (holder == null) {
            holder = new RankViewHolder(convertView);
        }
        // Re-setting the tag on reused views is harmless and keeps new views tagged.
        convertView.setTag(holder);
        // 数据设置
        RankModel item = items.get(position);
        holder.rank.setText(item.getRank());
        holder.score.setText(item.getScore());
        holder.nickName.setText(item.getNickName());
        ImageLoaderProxy.getLoader().loadWithPlaceholder(context, holder.faceImage, item.getFaceImg(), 2);
        return convertView;
    }

    /**
     * ViewHolder
     */
    private class RankViewHolder {
        ImageView faceImage;
        TextView nickName, rank, score;

        RankViewHolder(View view) {
            this.faceImage = (ImageView) view.findViewById(R.id.item_img);
            this.nickName = (TextView) view.findViewById(R.id.item_txt);
            // rank_value_tx shows the rank and rank_describe_tx shows the score.
            this.rank = (TextView) view.findViewById(R.id.rank_value_tx);
            this.score = (TextView) view.findViewById(R.id.rank_describe_tx);
        }
    }
}
