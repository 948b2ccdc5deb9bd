/*
 * ButterKnife binding for FriendsCommentContainerFragment: the constructor finds the pager view by
 * id and checked type and stores it in the fragment's field, and unbind clears it again.
 */
package com.kg.video.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lab.com.commonview.view.EssayViewPager;

import video.yixia.tv.bbfeedplayer.R;

public class FriendsCommentContainerFragment_ViewBinding implements Unbinder {
  private FriendsCommentContainerFragment target;

  @UiThread
  public FriendsCommentContainerFragment_ViewBinding(FriendsCommentContainerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not an EssayViewPager.
    target.playerModuleCommentPagerContainer = Utils.findRequiredViewAsType(source, R.id.player_module_comment_pager_container, "field 'playerModuleCommentPagerContainer'", EssayViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsCommentContainerFragment target = this.target;
    // A second unbind throws because the first call cleared the target; the pager field is then
    // nulled so the fragment no longer holds the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerModuleCommentPagerContainer = null;
  }
}
