/*
 * Hosts a two-page pager: page 0 is the friends comment list and page 1 shows one comment's
 * details. A single CommentListener links both pages back to this container. Detail requests and
 * visible top-comment clicks switch pages, and close requests hide this fragment through a
 * fragment transaction. When the media item changes, page 0 is cleared and reloaded from
 * updateMediaItem, from onCreateView when a reload was deferred, or around the enter animation.
 * Attach, detach and hidden changes update a global shown flag, post a CommentPageEvent and start
 * or stop client-show counting on both pages.
 */
package com.kg.video.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import app.context.StateFlags;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mirovex.base.BaseFragment;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.eventbus.CommentPageEvent;
import com.kg.v1.eventbus.MainTabBringToFront;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.EssayViewPager;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;

public class FriendsCommentContainerFragment extends BaseFragment implements CommentCallback {

    @BindView(R.id.player_module_comment_pager_container)
    EssayViewPager playerModuleCommentPagerContainer;

    private View containerView;
    private Unbinder unbinder;

    private CommentPagerAdapter pagerAdapter;

    private BbMediaItem mediaItem;
    private CommentListener commentListener;
    private boolean needRefresh = false;
    /**
     * True while an enter or exit animation runs; exposed through isAnimating.
     */
    private boolean animating;

    private PageChangeListener pageChangeListener;
    /**
     * When true, hideSelf posts a MainTabBringToFront event after hiding.
     */
    private boolean bringMainTabToFront = false;

    public void setBringMainTabToFront(boolean bringMainTabToFront) {
        this.bringMainTabToFront = bringMainTabToFront;
    }

    public void resetCommentPages() {
        if (pagerAdapter != null) {
            // The casts rely on the fixed order from createPageFragments: position 0 is the
            // comment list and position 1 is the details page.
            BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
            FriendsCommentDetailsFragment detailsFragment = (FriendsCommentDetailsFragment) pagerAdapter.getItem(1);

            if (commentFragment != null) {
                commentFragment.recoverSwipeBackLayout();
            }
            if (detailsFragment != null) {
                detailsFragment.refreshHeaderView();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The global flag mirrors whether this panel is showing, and each change is followed by a
        // CommentPageEvent; onHiddenChanged and onDetach keep it in step.
        StateFlags.notifyShown = true;
        EventBus.getDefault().post(new CommentPageEvent());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        StateFlags.notifyShown = false;
        EventBus.getDefault().post(new CommentPageEvent());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        StateFlags.notifyShown = !hidden;
        EventBus.getDefault().post(new CommentPageEvent());

        // Both pages pause their client-show calculation while hidden and resume it when shown
        // again.
        if (pagerAdapter != null) {
            BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
            FriendsCommentDetailsFragment detailsFragment = (FriendsCommentDetailsFragment) pagerAdapter.getItem(1);

            if (commentFragment != null) {
                if(hidden) {
                    commentFragment.stopCaculateCommentClientShow();
                }else{
                    commentFragment.startCalculateCommentClientShow();
                }
            }
            if (detailsFragment != null) {
                if(hidden) {
                    detailsFragment.stopCaculateCommentClientShow();
                }else{
                    detailsFragment.startCalculateCommentClientShow();
                }
            }
        }
    }

    public void updateMediaItem(BbMediaItem newMediaItem, boolean isLike) {
        // An item counts as the same when the references match, including both null, or both items
        // have the same media id. For example, with old id A and new id B while the panel is
        // visible, the pager jumps to page 0 without animation and page 0 is cleared and reloaded.
        // If the panel is hidden and isLike is true, nothing is reloaded now. For the same id, or
        // before the pager exists, needRefresh stores !isLike so the next onCreateView reloads.
        boolean refresh = (mediaItem == newMediaItem)
                || (mediaItem != null
                && newMediaItem != null
                && TextUtils.equals(newMediaItem.getMediaId(), mediaItem.getMediaId()));
        mediaItem = newMediaItem;
        if (!refresh && pagerAdapter != null) {
            if (playerModuleCommentPagerContainer != null && playerModuleCommentPagerContainer.getCurrentItem() == 1) {//滑动到第1页；
                playerModuleCommentPagerContainer.setCurrentItem(0, false);
            }
            if (!isHidden() || !isLike) {
                clearFirstPageComment();
                refreshFirstPage();
            }
        } else {
            needRefresh = !isLike;
        }
    }

    @Override
    public void notifyChanged() {
        if (playerModuleCommentPagerContainer != null) {
            // Toggles between the two pages with smooth scrolling; any index other than 0 goes
            // back to 0.
            int currentItem = playerModuleCommentPagerContainer.getCurrentItem();
            if (currentItem == 0) {// 0->1;
                playerModuleCommentPagerContainer.setCurrentItem(1, true);
            } else {// 1->0;
                playerModuleCommentPagerContainer.setCurrentItem(0, true);
            }

        }
    }

    public boolean handleBackPressed() {
        boolean preHandle = false;
        // Returns true only when the press was used to return from the details page to the list;
        // false lets the caller close the panel.
        if (playerModuleCommentPagerContainer != null && playerModuleCommentPagerContainer.getCurrentItem() != 0) {
            //回到第一页，而不是退出当前页；
            notifyChanged();
            preHandle = true;
        }
        return preHandle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are created once and kept across view recreation, so pages given to a new
        // adapter still call back into this instance.
        if (null == commentListener) {
            commentListener = new CommentListener();
        }
        if (null == pageChangeListener) {
            pageChangeListener = new PageChangeListener();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated only on the first call and reused afterwards. It is bound on every call.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.kk_player_module_comment_page_container_ui, container, false);
        }
        // Binding is repeated on every call because onDestroyView unbinds, which clears the pager
        // field.
        unbinder = ButterKnife.bind(this, containerView);

        // A new adapter is built on each view creation; createPageFragments reuses any fragments
        // the child manager already holds.
        setupPager();

        // Applies a reload that updateMediaItem deferred because no pager existed yet.
        if (needRefresh) {
            needRefresh = false;

            clearFirstPageComment();
            refreshFirstPage();
        }
        return containerView;
    }

    private void setupPager() {
        pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), createPageFragments());
        // Paging starts disabled; PageChangeListener enables swiping only while the details page
        // is selected.
        playerModuleCommentPagerContainer.setAdapter(pagerAdapter);
        playerModuleCommentPagerContainer.addOnPageChangeListener(pageChangeListener);
        playerModuleCommentPagerContainer.setCurrentItem(0);
        playerModuleCommentPagerContainer.setPagingEnabled(false);
    }


    /**
     * mediaItem更新清理评论数据
     */
    private void clearFirstPageComment() {
        // cleanCommentData clears only when the comment page has a view and the media id differs
        // from its current item.
        if (pagerAdapter != null) {
            BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
            if (commentFragment != null) {
                commentFragment.cleanCommentData(mediaItem);
            }
        }
    }

    private void refreshFirstPage() {
        if (pagerAdapter != null) {
            BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
            if (commentFragment != null) {
                // setBbMediaItem stores the item and requests comments only if the media id
                // changed and the page has a view.
                commentFragment.setBbMediaItem(mediaItem);
            }
        }
    }

    private List<Fragment> createPageFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();

        List<Fragment> pageFragments = new ArrayList<>();

        // Looks up fragments the child manager already holds under the tag FragmentPagerAdapter
        // gives each page, so existing pages are reused instead of being added twice.
        Fragment page1Fragment = fragmentManager.findFragmentByTag(buildSwitcherTag(playerModuleCommentPagerContainer.getId(), 0));

        //必须判定动态类型和动态个数，防止View重复添加过程中的强制转换异常；
        BbCommentFragmentInFriends commentFragment = (page1Fragment instanceof BbCommentFragmentInFriends)
                ? (BbCommentFragmentInFriends) page1Fragment
                : null;

        if (commentFragment == null) {
            commentFragment = new BbCommentFragmentInFriends();
        }
        // The listener is set on reused and new fragments alike, so both pages call back into this
        // instance.
        commentFragment.setBbCommentListener(commentListener);
        pageFragments.add(commentFragment);

        Fragment page2Fragment = fragmentManager.findFragmentByTag(buildSwitcherTag(playerModuleCommentPagerContainer.getId(), 1));

        //必须判定动态类型和动态个数，防止View重复添加过程中的强制转换异常；
        FriendsCommentDetailsFragment detailsFragment = (page2Fragment instanceof FriendsCommentDetailsFragment)
                ? (FriendsCommentDetailsFragment) page2Fragment
                : null;
        if (detailsFragment == null) {
            detailsFragment = new FriendsCommentDetailsFragment();
        }
        detailsFragment.setTopCommentListener(commentListener);
        pageFragments.add(detailsFragment);

        return pageFragments;
    }


    /**
     * Example: a container id of 7 and position 1 give "android:switcher:7:1", which matches the
     * item ids returned by getItemId.
     */
    private static String buildSwitcherTag(int containerId, long id) {
        return "android:switcher:" + containerId + ":" + id;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation orgAnimation = null;
        // Only when an animation resource is given: an entering animation gets a listener that
        // clears page 0 at the start and reloads it at the end, and an exiting one is wrapped in
        // an AnimationSet whose listener only tracks animating. Without a resource, or if loading
        // yields null, the superclass result is returned.
        if (nextAnim != 0) {
            orgAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            if (orgAnimation != null) {

                if (enter) {
                    orgAnimation.setAnimationListener(new EnterOnAnimationListener());
                } else {
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(orgAnimation);
                    animationSet.setAnimationListener(new AnimationSet.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    orgAnimation = animationSet;
                }
            }
        }
        if (orgAnimation == null) {
            orgAnimation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return orgAnimation;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bound view; the next onCreateView binds again.
        unbinder.unbind();
    }


    /**
     * Hides this fragment within its own manager, and animation selects the bottom enter and exit
     * animations. commitAllowingStateLoss lets the hide go through even after state has been
     * saved, and any exception is printed rather than thrown.
     */
    public void hideSelf(boolean animation) {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (animation) {
                transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
            }
            transaction.hide(this);
            transaction.commitAllowingStateLoss();
            if (bringMainTabToFront) {
                EventBus.getDefault().post(new MainTabBringToFront(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CommentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        /**
         * Pages are the fixed list built by createPageFragments; a null list gives zero pages and
         * null items.
         */
        CommentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids equal positions, so the tags rebuilt by buildSwitcherTag find the same
            // fragments after recreation.
            return position;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (playerModuleCommentPagerContainer != null) {//仅在详情页允许滑动翻页；
                playerModuleCommentPagerContainer.setPagingEnabled(position == 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class EnterOnAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // Page 0 is cleared when the panel starts sliding in and reloaded only once the slide
            // has finished.
            animating = true;
            clearFirstPageComment();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;
            refreshFirstPage();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class CommentListener implements BbCommentFragment.BbCommentListener, FriendsCommentDetailsFragment.TopCommentClickListener {
        @Override
        public int getCommentSource2() {
            // Both sources are 0 for this container; the friends comment page still overrides
            // getCommentSource with its own value.
            return 0;
        }

        @Override
        public int getFromSource2() {
            return 0;
        }

        @Override
        public void hideComments(boolean byBackKey) {
            // A swipe-back close hides without the custom animation, while button closes animate.
            hideSelf(!byBackKey);
        }

        @Override
        public void showCommentDetails(BbMediaItem mediaItem, CommentBean commentBean, boolean showKeyboard, Bundle data) {
            if (pagerAdapter != null) {
                BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
                FriendsCommentDetailsFragment detailsFragment = (FriendsCommentDetailsFragment) pagerAdapter.getItem(1);

                // The comment page is passed to the details page with the comment id, and then the
                // pager moves to the details page.
                detailsFragment.showComment(mediaItem, commentBean.getCmtId(), showKeyboard, commentFragment);

                notifyChanged();
            }
        }

        @Override
        public void onTopCommentClicked(boolean topCommentVisible) {
            // When the top comment is visible, this switches to the other page; otherwise the
            // whole panel is hidden with animation.
            if (topCommentVisible) {
                notifyChanged();//滚动到唯一页
            } else {
                hideSelf(true);
            }
        }
    }
}
