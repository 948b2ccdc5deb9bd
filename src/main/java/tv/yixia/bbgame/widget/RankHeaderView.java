/*
 * Shows the top three entries of a ranking list in three fixed header slots and reports taps on a
 * help icon to a listener. The constructor inflates the header layout and looks up every child
 * view once, so `showRanks` only has to fill in text and images. Each call to `showRanks` fills
 * slots in order from the front of the list and hides the slots it has no entry for. Help clicks
 * go to a `RankHeaderCallback`, which the owner sets with `setRankHeaderCallback` and which may be
 * left unset.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.imageload.ImageLoaderProxy;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.RankModel;

public class RankHeaderView extends FrameLayout implements View.OnClickListener {

    /**
     * Help icon; this view is its only click listener, so `onClick` only ever sees this view.
     */
    private View helpView;

    private ImageView rank1Image;
    private TextView rank1Name;
    private TextView rank1Value;
    private TextView rank1Describe;
    private View rank1Container;

    private ImageView rank2Image;
    private TextView rank2Name;
    private TextView rank2Value;
    private TextView rank2Describe;
    private View rank2Container;

    private ImageView rank3Image;
    private TextView rank3Name;
    private TextView rank3Value;
    private TextView rank3Describe;
    private View rank3Container;

    /**
     * Receives help clicks; while it is null, taps on the help icon do nothing.
     */
    private RankHeaderCallback callback;

    public RankHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public RankHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout directly into this `FrameLayout`; this must come before `bindViews`,
        // because `findViewById` only finds children that already exist.
        LayoutInflater.from(context).inflate(R.layout.adapter_item_rank_listview_header, this, true);
        bindViews();
    }

    private void bindViews() {
        helpView = findViewById(R.id.help_img);
        helpView.setOnClickListener(this);

        rank1Container = findViewById(R.id.rank_heard_a);
        rank1Image = (ImageView) findViewById(R.id.item_img_a);
        rank1Name = (TextView) findViewById(R.id.item_txt_a);
        rank1Value = (TextView) findViewById(R.id.rank_value_tx_a);
        rank1Describe = (TextView) findViewById(R.id.rank_describe_tx_a);

        rank2Container = findViewById(R.id.rank_heard_b);
        rank2Image = (ImageView) findViewById(R.id.item_img_b);
        rank2Name = (TextView) findViewById(R.id.item_txt_b);
        rank2Value = (TextView) findViewById(R.id.rank_value_tx_b);
        rank2Describe = (TextView) findViewById(R.id.rank_describe_tx_b);

        rank3Container = findViewById(R.id.rank_heard_c);
        rank3Image = (ImageView) findViewById(R.id.item_img_c);
        rank3Name = (TextView) findViewById(R.id.item_txt_c);
        rank3Value = (TextView) findViewById(R.id.rank_value_tx_c);
        rank3Describe = (TextView) findViewById(R.id.rank_describe_tx_c);
    }

    @Override
    public void onClick(View v) {
        // The id check keeps the callback limited to the help icon if more views are later given
        // this listener.
        if (v.getId() == R.id.help_img && callback != null) {
            callback.onHelpClick();
        }
    }

    public void setRankHeaderCallback(RankHeaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Slot 1 shows entry 0, slot 2 entry 1, and slot 3 entry 2; any entries after the third are
     * ignored.
     */
    public void showRanks(List<RankModel> ranks) {
        // A null or empty list returns early, so the slots keep whatever the previous call showed
        // rather than being hidden.
        if (ranks == null || ranks.isEmpty()) {
            return;
        }
        int size = ranks.size();
        // Example: with a list of 2 entries, slots 1 and 2 are filled and slot 3 becomes
        // `INVISIBLE`.
        if (size >= 1) {
            rank1Container.setVisibility(VISIBLE);
            RankModel model = ranks.get(0);
            // Loads the avatar into the image view through the shared loader, passing placeholder
            // argument 2.
            ImageLoaderProxy.getLoader().loadWithPlaceholder(getContext(),rank1Image, model.getFaceImg(), 2);
            rank1Name.setText(model.getNickName());
            // The describe field shows the score and the value field shows the rank, in that
            // pairing.
            rank1Describe.setText(model.getScore());
            rank1Value.setText(model.getRank());
        } else {
            // `INVISIBLE` rather than `GONE` keeps the empty slot's space, so the remaining slots
            // stay where they are.
            rank1Container.setVisibility(INVISIBLE);
        }

        if (size >= 2) {
            rank2Container.setVisibility(VISIBLE);
            RankModel model = ranks.get(1);
            ImageLoaderProxy.getLoader().loadWithPlaceholder(getContext(), rank2Image, model.getFaceImg(), 2);
            rank2Name.setText(model.getNickName());
            rank2Describe.setText(model.getScore());
            rank2Value.setText(model.getRank());
        } else {
            rank2Container.setVisibility(INVISIBLE);
        }

        if (size >= 3) {
            rank3Container.setVisibility(VISIBLE);
            RankModel model = ranks.get(2);
            ImageLoaderProxy.getLoader().loadWithPlaceholder(getContext(), rank3Image, model.getFaceImg(), 2);
            rank3Name.setText(model.getNickName());
            rank3Describe.setText(model.getScore());
            rank3Value.setText(model.getRank());
        } else {
            rank3Container.setVisibility(INVISIBLE);
        }
    }

    public interface RankHeaderCallback {
        void onHelpClick();
    }
}
