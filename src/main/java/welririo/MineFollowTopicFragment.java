/*
 * Fragment page that shows the followed-topic list as a child fragment and resets that list on
 * events. The list is attached when the page becomes visible; if that happens before the view
 * exists, a pending flag makes onViewCreated attach it instead. EventBus registration spans
 * onCreateView to onDestroyView. RangeHolder events reset the list at once, while a
 * topic-subscribe event only sets a flag that the next onResume acts on.
 */
package welririo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.RangeHolder;

import com.lanveto.player.R;
import com.mirovex.base.BaseFragment;
import com.kg.v1.eventbus.TopicSubscribeEvent;
import com.kg.v1.mine.WelriRioListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.qcode.qskinloader.SkinManager;

/**
 * Holds one WelriRioListFragment in its child container. The list is attached only once this page
 * is visible and its view exists.
 */
public class MineFollowTopicFragment extends BaseFragment {

    /**
     * Kept across view recreation, so the layout is inflated and skinned only once. A non-null
     * value also means onCreateView has run and childFragmentManager is set.
     */
    private View rootView;

    private FragmentManager childFragmentManager;

    private static final String FOLLOW_TOPIC_TAG = "minefollowtopicui";

    private WelriRioListFragment topicListFragment;

    /**
     * Set when the page became visible before its view was created.
     */
    private boolean pendingLoad;
    /**
     * Cleared only after the list has actually been reset in onResume, so the reset is not lost
     * while the list is detached.
     */
    private boolean topicSubscribed = false;

    @Subscribe
    public void onUserLogin(RangeHolder info) {
        // Only min values 3 and 0 trigger a reset. This subscriber has no thread mode, so EventBus
        // calls it on the posting thread.
        if (info.getMin() == 3) {
            resetTopicList();
        } else if (info.getMin() == 0) {
            resetTopicList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicSubscribeEvent(TopicSubscribeEvent event) {
        topicSubscribed = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = View.inflate(getContext(), R.layout.kg_v2_main_topic_follow_ui, null);
            SkinManager.with(rootView)
                    .addViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                    .applySkin(true);
        }
        childFragmentManager = getChildFragmentManager();
        // Paired with unregister in onDestroyView. Because rootView is reused, registration
        // follows each view creation rather than each inflation.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handles a visible hint that arrived before the view existed.
        if (pendingLoad) {
            if (rootView != null) {
                attachTopicFragment();
                pendingLoad = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (topicSubscribed) {
            if (topicListFragment != null && topicListFragment.isAdded()) {
                topicListFragment.reset();
                topicSubscribed = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void resetTopicList() {
        if (topicListFragment != null && topicListFragment.isAdded()) {
            topicListFragment.reset();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can come before onCreateView, while childFragmentManager is still
        // unset, so attaching waits for the view.
        if (isVisibleToUser) {
            //绑定fragment
            if (rootView != null) {
                attachTopicFragment();
            } else {
                //设置未加载
                pendingLoad = true;
            }
        }
    }

    private void attachTopicFragment() {

        // Skips the work if the list is already added. A fragment found by tag, such as one
        // restored by the child manager, is reused instead of creating a second one.
        if (topicListFragment == null || !topicListFragment.isAdded()) {

            Fragment fragment = childFragmentManager.findFragmentByTag(FOLLOW_TOPIC_TAG);
            FragmentTransaction transaction = childFragmentManager.beginTransaction();

            if (fragment != null && fragment instanceof WelriRioListFragment) {
                topicListFragment = (WelriRioListFragment) fragment;
            } else {
                topicListFragment = new WelriRioListFragment();
            }
            transaction.replace(R.id.id_follow_container, topicListFragment, FOLLOW_TOPIC_TAG);
            // commitAllowingStateLoss does not throw when the visibility change comes after the
            // state has been saved.
            transaction.commitAllowingStateLoss();
        }
    }
}
