/*
 * Builds the home screen's pages from a list of PageDataModel entries and picks a fragment class
 * for each entry from its category id. getItem creates a bare fragment. instantiateFragment then
 * gives any IBasePageFragment its position's model and the shared SquarePlayer, and records it in
 * the fragments map; destroyItem undoes this. Because getItemPosition always answers
 * POSITION_NONE, every setPageDataModels call makes the pager drop and rebuild all pages. The play
 * cooperation and the follow-load flag are read only when a page is created, so they must be set
 * before that.
 */
package home.pager;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import app.flavor.FlavorManager;

import com.mirovex.model.PageDataModel;
import com.kg.v1.index.base.BaseCameraFragmentV3;
import com.kg.v1.index.base.BasePageFragmentV3;
import com.kg.v1.index.base.FeedSeeAgainFragmentV3;
import com.kg.v1.index.base.FeedTopicFragmentV3;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.index.base.SquarePlayer;
import com.kg.v1.index.follow.HomeFollowFeedFragment;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

public class MainPagerAdapter extends BaseFragmentPagerAdapter {

    private static final String TAG = "MainPagerAdapter";

    private SquarePlayer playCooperation;

    public void setPlayCooperation(SquarePlayer playCooperation) {
        this.playCooperation = playCooperation;
    }


    private List<PageDataModel> pageDataModels = null;
    /**
     * Live fragments keyed by pager position. instantiateFragment fills it, destroyItem and
     * release empty it, and getFragment reads it.
     */
    public SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Read only when getItem creates a follow-feed fragment, so changing it later does not affect
     * a page that already exists.
     */
    private boolean followNeedsLoad = false;


    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateFragment(container, position);
    }

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list by reference. notifyDataSetChanged together with POSITION_NONE makes
     * the pager recreate every page against it.
     */
    public void setPageDataModels(List<PageDataModel> pageDataModels) {
        this.pageDataModels = pageDataModels;
        notifyDataSetChanged();
    }

    public List<PageDataModel> getPageDataModels() {
        return pageDataModels;
    }

    @NonNull
    public Fragment instantiateFragment(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Every call sets this position's model and the current play cooperation again, so
        // pageDataModels must hold an entry at position.
        if(fragment instanceof IBasePageFragment) {
            ((IBasePageFragment)fragment).setPageDataModel(pageDataModels.get(position));
            ((IBasePageFragment)fragment).setOuterSquarePlayCooperation(playCooperation);
        }
        fragments.put(position, fragment);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "pp call instantiateItem " + position);
            DebugLog.d(TAG, "pp fragment call instantiateItem=" + fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try{
            // The superclass call runs first. If it or any later step throws, the exception is
            // only printed, and the map entry may stay in place.
            super.destroyItem(container, position, object);
            Fragment fragment = fragments.get(position);
            // Clears the page's link to the shared player before the map forgets the fragment.
            if(fragment instanceof IBasePageFragment) {
                ((IBasePageFragment)fragment).setOuterSquarePlayCooperation(null);
            }
            fragments.remove(position);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "call destroyItem " + position);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Fragment getFragment(int position) {
        return fragments.get(position) != null ? fragments.get(position) : null;
    }

    @Override
    public Fragment getItem(int i) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "call getItem " + i);
        }
        Fragment fragment = null;
        // The category checks run in order: the follow page id, then the literal "9999", then
        // "261" but only on the lite flavor; otherwise hasNewContent chooses a topic page or a
        // plain page. For example, cateId "261" on a non-lite build falls through to the last
        // branch.
        if (pageDataModels.get(i).cateId.equals(HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID)) {
            fragment = new HomeFollowFeedFragment();
            ((HomeFollowFeedFragment) fragment).setFollowIsNeedLoadDataNow(followNeedsLoad);
            ((HomeFollowFeedFragment) fragment).setPageDataModel(pageDataModels.get(i));
        } else if ("9999".equals(pageDataModels.get(i).cateId)) {
            fragment = new FeedSeeAgainFragmentV3();
        }
        else if (FlavorManager.getInstance().isLiteFlavor() && "261".equals(pageDataModels.get(i).cateId)){
            fragment = new BaseCameraFragmentV3();
        }else{
            if(pageDataModels.get(i).getHasNewContent()){
                fragment = new FeedTopicFragmentV3();
            }else {
                fragment = new BasePageFragmentV3();
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageDataModels == null ? 0 : pageDataModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Like getItem, this assumes a non-null model list with an entry at position.
        return pageDataModels.get(position).pageTitle;
    }

    /**
     * The model list was stored without copying, so clearing it here also empties the list the
     * caller passed in. getCount then reports zero.
     */
    public void release() {
        fragments.clear();
        if (pageDataModels != null) {
            pageDataModels.clear();
            pageDataModels = null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing item keeps its place, which forces full
        // recreation on each data change.
        return POSITION_NONE;
    }

    public void setFollowNeedsLoad(boolean followNeedsLoad) {
        this.followNeedsLoad = followNeedsLoad;
    }
}
