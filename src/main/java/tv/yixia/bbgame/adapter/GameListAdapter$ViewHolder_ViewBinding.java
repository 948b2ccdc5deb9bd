/*
 * Looks up the six child views of a game list row by id and stores each in the matching field of
 * GameListAdapter.ViewHolder, checking that the view has the declared type. unbind later sets
 * those fields back to null, so the holder no longer references the row's views. The target field
 * holds the holder while the binding is live and also records whether unbind has already run.
 */
package tv.yixia.bbgame.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.widget.UIGameTagView;

public class GameListAdapter$ViewHolder_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until the first unbind, which clears it, so a second unbind finds
	 * null and throws.
	 */
	private GameListAdapter.ViewHolder target;

	@UiThread
	public GameListAdapter$ViewHolder_ViewBinding(GameListAdapter.ViewHolder target, View source) {
		this.target = target;

		target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.id_cover_imageView, "field 'mCoverImageView'", ImageView.class);
		target.mCoinCountTextView = Utils.findRequiredViewAsType(source, R.id.id_coin_count_textView, "field 'mCoinCountTextView'", TextView.class);
		target.mGameTagView = Utils.findRequiredViewAsType(source, R.id.id_tag_itemView, "field 'mGameTagView'", UIGameTagView.class);
		target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.id_title_textView, "field 'mTitleTextView'", TextView.class);
		target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.id_brief_textView, "field 'mCountTextView'", TextView.class);
		// The bottom strip is stored as a plain View, so this lookup asks for no type check.
		target.mBottomView = Utils.findRequiredView(source, R.id.id_bottom_itemView, "field 'mBottomView'");
	}

	@Override
	@CallSuper
	public void unbind() {
		GameListAdapter.ViewHolder target = this.target;

		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		else this.target = null;

		target.mCoverImageView = null;
		target.mCoinCountTextView = null;
		target.mGameTagView = null;
		target.mTitleTextView = null;
		target.mCountTextView = null;
		target.mBottomView = null;
	}
}
