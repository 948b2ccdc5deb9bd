/*
 * Finds the fragment's list and tips views in the inflated root by their ids and assigns them to
 * its fields. Each lookup fails if the view is missing or of another type, and unbind clears both
 * fields.
 */
package com.daldevik.friends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.commonview.recyclerview.LRecyclerView;
import com.commonview.view.Tips;

import video.yixia.tv.bbfeedplayer.R;

public class FriendsDataFragment_ViewBinding implements Unbinder {
  private FriendsDataFragment target;

  @UiThread
  public FriendsDataFragment_ViewBinding(FriendsDataFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lst_view, "field 'mRecyclerView'", LRecyclerView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", Tips.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsDataFragment target = this.target;
    // A second unbind throws, because the line below clears target after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTips = null;
  }
}
