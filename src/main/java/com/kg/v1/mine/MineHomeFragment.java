package com.kg.v1.mine;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.base.BaseTabFragment;
import com.kg.v1.eventbus.FreeFlowActivationStatus;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.eventbus.RetDotEvent;
import com.kg.v1.mine.ui.MineHeadPartView;
import com.kg.v1.mine.ui.MineInvitatPartView;
import com.kg.v1.mine.ui.MineSocialSharePartView;
import com.kg.v1.mine.ui.SocialShareCallback;
import com.kg.v1.model.ShareConfig;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUserDetails;

import org.greenrobot.eventbus.EventBus;
import org.qcode.qskinloader.SkinManager;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import app.account.UserSession;
import app.model.RangeHolder;
import app.model.UserAccountChangedEvent;

/**
 * 主页"我的"Tab：用户头部、分享与邀请，以及观看历史、收藏、我的视频、离线缓存、消息、草稿、设置的入口
 */
public class MineHomeFragment extends BaseTabFragment implements View.OnClickListener {

    private View rootView;
    private MineHeadPartView headPart;
    private MineSocialSharePartView socialPart;
    private MineInvitatPartView invitePart;
    private TextView messageEntry;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            ScrollView scrollView = new ScrollView(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(content);
            headPart = new MineHeadPartView(getActivity());
            socialPart = new MineSocialSharePartView(getActivity());
            invitePart = new MineInvitatPartView(getActivity());
            content.addView(headPart);
            content.addView(socialPart);
            content.addView(invitePart);
            addEntry(content, R.string.kg_watched_history, SimpleFragmentActivity.FRAGMENT_RECORD);
            addEntry(content, R.string.kg_favorites, SimpleFragmentActivity.FRAGMENT_LIKE);
            addEntry(content, R.string.kg_mine_videos, SimpleFragmentActivity.FRAGMENT_MINE_VIDEOS);
            addEntry(content, R.string.tv_mine_download, SimpleFragmentActivity.FRAGMENT_MINECACHE);
            messageEntry = addEntry(content, R.string.kg_center_news, SimpleFragmentActivity.FRAGMENT_MESSAGE);
            addEntry(content, R.string.kg_mine_drafts, SimpleFragmentActivity.FRAGMENT_DRAFT);
            addEntry(content, R.string.kg_setting, 0);
            rootView = scrollView;
            // the page takes its background from the skin, as the other tabs do
            SkinManager.with(rootView).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
            refreshUser();
            refreshShareConfig();
        }
        return rootView;
    }

    /**
     * @param fragmentId SimpleFragmentActivity 的页面，0 为设置
     */
    private TextView addEntry(LinearLayout content, int titleRes, int fragmentId) {
        TextView entry = new TextView(getContext());
        entry.setText(titleRes);
        entry.setTextSize(16);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_15);
        entry.setPadding(padding, padding, padding, padding);
        entry.setTag(fragmentId);
        SkinManager.with(entry).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        entry.setOnClickListener(this);
        content.addView(entry);
        return entry;
    }

    @Override
    public void onClick(View v) {
        int fragmentId = (Integer) v.getTag();
        if (fragmentId == 0) {
            MineBaseActivity.launchWithType(getContext(), MineBaseActivity.TYPE_SETTING);
        } else {
            SimpleFragmentActivity.startFragmentActivity(getContext(), fragmentId);
        }
    }

    /**
     * 按当前登录状态刷新头部和分享区
     */
    private void refreshUser() {
        if (headPart == null) {
            return;
        }
        boolean loggedIn = UserSession.getInstance().isLoggedIn();
        BbMediaUserDetails details = null;
        if (loggedIn) {
            details = new BbMediaUserDetails();
            details.setUserId(UserSession.getInstance().getUserId());
            details.setNickName(UserSession.getInstance().getUserName());
            details.setUserIcon(UserSession.getInstance().getUserIcon());
            details.setSignature(UserSession.getInstance().getBio());
            // the user's own invitation code, which the session keeps as its region (myinfo's pvt.inviteCode)
            details.setInvitationCode(UserSession.getInstance().getRegion());
        }
        for (SocialShareCallback part : new SocialShareCallback[]{headPart, socialPart, invitePart}) {
            part.updateInviteCode(loggedIn, details);
            part.onRefresh();
        }
    }

    private void refreshShareConfig() {
        ShareConfig config = RedPacketConfiguration.getInstance().getExtraConfig();
        socialPart.bindShareItems(config == null || config.channels == null ? null : new ArrayList<>(config.channels));
        socialPart.onShareDataChanged(SocialShareCallback.DEFAULT_STATE);
        invitePart.onShareDataChanged(SocialShareCallback.DEFAULT_STATE);
        // the header binds its gold, money and withdraw entries and its sign button from the same config
        headPart.onShareDataChanged(SocialShareCallback.DEFAULT_STATE);
    }

    @Override
    public void onShowUI() {
        super.onShowUI();
        // the header's gold and money as the server counts them now (the entry check), e.g. after watching for coins
        RedPacketConfiguration.getInstance().requestPointConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountInfoChanged(UserAccountChangedEvent event) {
        refreshUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(RangeHolder rangeHolder) {
        refreshUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeFlowStatusChanged(FreeFlowActivationStatus status) {
        refreshUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketConfigChanged(RedPacketConfigUpdateEvent event) {
        if (socialPart != null) {
            refreshShareConfig();
        }
    }

    @Subscribe
    public void onMessageCount(final RetDotEvent retDotEvent) {
        if (messageEntry != null && retDotEvent != null) {
            messageEntry.post(new Runnable() {
                @Override
                public void run() {
                    String title = messageEntry.getContext().getString(R.string.kg_center_news);
                    messageEntry.setText(retDotEvent.getMessageCount() > 0 ? title + " (" + retDotEvent.getMessageCount() + ")" : title);
                }
            });
        }
    }

    @Override
    protected void handleMessageImpl(Message msg) {

    }
}
