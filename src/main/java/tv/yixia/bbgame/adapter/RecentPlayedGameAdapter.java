/*
 * Shows recently played games as rows with an icon, a title followed by colored tag chips, and a
 * label, and opens a game's scheme when a row is tapped. bindItem reads each row's
 * ApiRecentPlayedGame from the base adapter's items. The click handler instead asks dataProvider
 * for the game at the same position, so both sources must list the same games in the same order.
 * setClickEnabled can switch clicks off, and a successful launch also sends a home-click report.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import app.game3.RecentPlayedGameTask;
import app.report.EventReporter;
import app.report.ReportParams;
import app.transform.RoundedCornersTransformation;
import app.util.ScreenUtils;
import app.util.SchemeLauncher;

import imageloader.ImageRequestBuilder;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseRecyclerAdapter;
import tv.yixia.bbgame.model.ApiRecentPlayedGame;
import tv.yixia.bbgame.model.GameExtraData;

public class RecentPlayedGameAdapter extends BaseRecyclerAdapter {

    /**
     * Supplies the GameExtraData and scheme used on click, looked up by adapter position.
     */
    private RecentPlayedGameTask dataProvider;

    /**
     * Read inside onClick at tap time, so toggling it affects rows already on screen without
     * rebinding them.
     */
    private boolean clickEnabled = true;


    public RecentPlayedGameAdapter(Context context, RecentPlayedGameTask dataProvider) {
        super(context);
        this.dataProvider = dataProvider;
    }


    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    // 最近玩过的游戏
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.played_game_item_icon) ImageView playedGameItemIcon;
        @BindView(R.id.played_game_item_title_ly) FlexboxLayout playedGameItemTitleLy;
        @BindView(R.id.played_game_item_lable) TextView playedGameItemLable;
        @BindView(R.id.played_game_item_playbut) TextView playedGameItemPlaybut;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        // The cast holds because createItemViewHolder always returns this adapter's ViewHolder.
        bindItem((ViewHolder) holder, position, type);
    }

    public void bindItem(ViewHolder holder, final int position, int viewId) {

        // Cast without a check, so the base adapter's items must be ApiRecentPlayedGame objects.
        final ApiRecentPlayedGame recentGame = (ApiRecentPlayedGame) getItem(position);
        // The icon is requested only when the network is available; otherwise the image view
        // shows the placeholder color on this bind.
        if (NetWorkTypeUtils.isNetworkAvailable(context)) {
            ImageRequestBuilder.with(context).load(recentGame.getIcon())
                    .placeholder(R.color.played_game_item_icon_placeholder_color)
                    .transform(new RoundedCornersTransformation(context, 2)).into(holder.playedGameItemIcon);
        } else {
            holder.playedGameItemIcon.setImageResource(R.color.played_game_item_icon_placeholder_color);
        }

        // Clears the title and tag views left by an earlier bind of this recycled holder; without
        // this they would pile up on each bind.
        holder.playedGameItemTitleLy.removeAllViews();
        // The title is added first so the tag chips follow it in the flex row.
        addTitle(recentGame.getTitle(), holder.playedGameItemTitleLy);
        addTags(recentGame.getTags(), holder.playedGameItemTitleLy);

        holder.playedGameItemLable.setText(recentGame.getLabel());

        // A new listener is set on every bind and captures this bind's position, so the row must
        // be rebound whenever its item moves.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    // A null result from resolveGame skips both the launch and the report.
                    GameExtraData recentPlayGame = dataProvider.resolveGame(position);

                    if (recentPlayGame != null) {
                        // The scheme comes from the provider's getRecentGameAt, not from
                        // recentGame, though both are looked up by the same position.
                        SchemeLauncher.openScheme(context,
                                dataProvider.getRecentGameAt(position).getScheme(), false);

                        ReportParams reportParam = new ReportParams();
                        // The from and button-from codes are fixed strings, the game id is the
                        // game's name, and the version becomes a string by concatenation.
                        reportParam.setFrom("13");
                        reportParam.setBtnFrom("1301");
                        reportParam.setGameId(recentPlayGame.getName());
                        reportParam.setGameVersion(recentPlayGame.getVersion() + "");
                        EventReporter.reportAppHomeClick(reportParam);
                    }
                }
            }
        });

    }


    private void addTitle(String text, FlexboxLayout flexboxLayout) {
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.played_game_item_title_tx_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(text);

        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

        // Only a 5dp right margin, which separates the title from the first tag.
        lp.setMargins(0, 0, (int) ScreenUtils.dpToPx(context, 5), 0);
        tv.setLayoutParams(lp);

        flexboxLayout.addView(tv);
    }

    private void addTags(List<ApiRecentPlayedGame.TagsBean> tags, FlexboxLayout flexboxLayout) {
        // A null or empty tag list adds nothing, leaving the title alone in the row.
        if (null != tags && !tags.isEmpty()) {
            for (ApiRecentPlayedGame.TagsBean tag : tags) {
                TextView tv = new TextView(context);
                tv.setBackgroundResource(R.drawable.playedgame_item_tag_bg);

                // mutate() gives this view's drawable its own state, so setting the color does not
                // tint other views built from the same resource. The cast requires that resource
                // to be a GradientDrawable.
                GradientDrawable gradientDrawable = (GradientDrawable) tv.getBackground().mutate();
                // Accepts strings such as "#FF5500"; a string that cannot be parsed throws out of
                // bindItem.
                gradientDrawable.setColor(Color.parseColor(tag.getColor()));

                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setText(tag.getText());

                tv.setSingleLine();
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT);

                // A 1dp top margin and a 5dp right margin space the chips, and the 3dp side
                // padding below keeps the text off the chip edges.
                lp.setMargins(0, (int) ScreenUtils.dpToPx(context, 1),
                        (int) ScreenUtils.dpToPx(context, 5), 0);
                tv.setLayoutParams(lp);

                tv.setPadding((int) ScreenUtils.dpToPx(context, 3), 0,
                        (int) ScreenUtils.dpToPx(context, 3), 0);
                flexboxLayout.addView(tv);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent,
            int type) {
        return  createViewHolder(inflater, parent, type);
    }

    public ViewHolder  createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // attachToRoot is false, so the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.adapter_played_game_list_item, parent, false);
        return new ViewHolder(view);
    }

}
