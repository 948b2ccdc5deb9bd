/*
 * A centered horizontal badge on a dark rounded background that shows a reward amount, with a coin
 * icon to the right of the number. The constructor builds the layout and sets up the icon once.
 * `setMany` only changes the text.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ScreenUtils;

import tv.yixia.bbgame.R;

public class ShareWithRewardView extends LinearLayout {

  private TextView manyText;

  public ShareWithRewardView(Context context) {
    this(context, null);
  }

  public ShareWithRewardView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShareWithRewardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER);
    setBackgroundResource(R.drawable.bb_game_common_round_corner_bg_black);
    LayoutInflater.from(context).inflate(R.layout.widget_what_many_icon_view, this, true);

    manyText = (TextView) findViewById(R.id.widget_item_many_tx);

    // The coin is drawn as an 18 dp square, whatever the image's own size.
    int coinSize = (int) ScreenUtils.dpToPx(context, 18);

    Drawable ticket = ContextCompat.getDrawable(context, R.mipmap.bb_game_big_coin);
    // Bounds must be set because `setCompoundDrawables` does not size drawables by itself.
    ticket.setBounds(0, 0, coinSize, coinSize);
    manyText.setCompoundDrawables(null, null, ticket, null);
  }

  public void setMany(int many) {
    // Always adds a plus sign: 5 shows "+5", and −3 shows "+-3".
    manyText.setText(String.format("+%d", many));
  }
}
