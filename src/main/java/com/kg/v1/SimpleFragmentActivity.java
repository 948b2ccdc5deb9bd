/*
 * Hosts a single fragment chosen by an integer id passed in the intent under PARAMS_FRAGMENT. The
 * static start methods build that intent, onCreate maps the id through createFragment, hands it
 * the intent extras as arguments, and finishes the activity when no fragment matches. The activity
 * registers itself with FragmentStack on create and removes itself on destroy, and exposes the
 * user id from a "paramsForUser" extra as its content display key. Back presses go first to the
 * topmost fragment if it implements KeyEventHandler, and handler messages either open the download
 * page or play a list of local videos.
 */
package com.kg.v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bumptech.glide.manager.SupportRequestManagerFragment;

import appbridge.FragmentStack;
import appbridge.PageHost;

import app.component.core.ComponentManager;
import app.component.ui.FragmentComponent;

import com.lanveto.player.R;
import com.lanveto.util.Unobfuscatable;
import com.mirovex.base.KeyEventHandler;
import com.mirovex.base.SwipeActivity;
import com.mirovex.commponent.feedplayer.VideoType;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.video.comment.CommentContainerFragment;
import com.kg.v1.logic.PlayerExtras;
import com.kg.v1.mine.FavoritesFragment;
import com.kg.v1.mine.MineTabsFragment;
import com.kg.v1.mine.MyGroupsFragment;
import com.kg.v1.mine.PlayHistoryFragment;
import com.kg.v1.mine.ReportFragment;
import com.kg.v1.mine.news.MineFavoriteFragment;
import com.kg.v1.mine.news.UserContactFriendListFragment;
import com.kg.v1.mine.news.UserSinaFriendListFragment;
import com.kg.v1.player.answer.PlayerInteractiveAwardRankFragment;
import com.kg.v1.player.model.VideoModel;

import constants.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.bobo.download.DownloadFinishFragment;
import tv.yixia.bobo.download.DownloadManagerFragment;

import video.yixia.tv.bbuser.oauth.SocialAuthManager;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 通用的用于承载FramgnetActivity
 */
public class SimpleFragmentActivity extends SwipeActivity implements Unobfuscatable,
		PageHost {

	/**
	 * Intent extra holding the fragment id; -1 is used when it is absent, and since -1 is not
	 * mapped the activity finishes.
	 */
	public static final String PARAMS_FRAGMENT = "fragmentWho";
	public static final String PARAMS_EXTRA = "fragmentExtra";

	public static final int FRAGMENT_SETTING = 5;
	public static final int FRAGMENT_LIKE = 6;
	public static final int FRAGMENT_RECORD = 7;
	public static final int FRAGMENT_TRANSFER = 8;
	public static final int FRAGMENT_COPYRIGHT = 9;
	public static final int FRAGMENT_ABOUT = 10;
	public static final int FRAGMENT_FEEDBACK = 11;
	public static final int FRAGMENT_MINECACHE = 12;
	public static final int FRAGMENT_DOWNLOAD = 13;
	public static final int FRAGMENT_MINE_VIDEOS = 14;
	public static final int FRAGMENT_LOCAL = 15;
	public static final int FRAGMENT_CATEGORY = 16;
	public static final int FRAGMENT_DOWNLOAD_FOLDER = 17;
	public static final int FRAGMENT_FILE_BROWSER = 18;
	public static final int FRAGMENT_MESSAGE = 19;
	public static final int FRAGMENT_CONTACTFRIEND = 20;
	public static final int FRAGMENT_SINAFRIEND = 21;
	public static final int FRAGMENT_DRAFT = 22;
	public static final int FRAGMENT_LIKE_TT = 23;
	public static final int FRAGMENT_COMMENT_LIST = 74506;
	public static final int FRAGMENT_MINE_TOPIC = 74507;

	public static final int FRAGMENT_KG_COMMENT_UP_USER = 74503;
	public static final int FRAGMENT_KG_REPORT = 74504;// 举报
	public static final int FRAGMENT_PLAYER_INTERACTIVE_AWARD_RANK = 74505;

	@Override
	protected void handleMessageImpl(Message msg) {
		super.handleMessageImpl(msg);
		// Message 0 opens a new instance of this activity on the download-manager page.
		if (msg.what == 0) {
			Intent intent = new Intent(SimpleFragmentActivity.this,
					SimpleFragmentActivity.class);
			intent.putExtra(SimpleFragmentActivity.PARAMS_FRAGMENT,
					SimpleFragmentActivity.FRAGMENT_DOWNLOAD);
			startActivity(intent);
		} else if (msg.what == 1) {
			//playing local video
			openLocaleVideo(msg);
		}
	}

	/**
	 * Builds a local-video playlist from the message and starts the player with it.
	 */
	private void openLocaleVideo(final Message msg) {
		// msg.obj must be a LinkedHashMap from video id to a list of at least seven items in fixed
		// order: name, path, description, rec type, image, content id and an Integer media type;
		// the map's insertion order becomes the playlist order.
		LinkedHashMap<String, ArrayList<Object>> result = (LinkedHashMap<String, ArrayList<Object>>) msg.obj;
		List<VideoModel> modelList = new ArrayList<VideoModel>();
		for (Map.Entry<String, ArrayList<Object>> entry : result.entrySet()) {
			VideoModel videoModel = new VideoModel(VideoType.LocalVideo);
			videoModel.setVideoId(entry.getKey());
			ArrayList<Object> items = entry.getValue();
			videoModel.setVideoName(String.valueOf(items.get(0)));
			videoModel.setVideoPath(String.valueOf(items.get(1)));
			videoModel.setDescribe(String.valueOf(items.get(2)));
			videoModel.setRecType(String.valueOf(items.get(3)));
			videoModel.setVideoImg(String.valueOf(items.get(4)));
			videoModel.setContentId(String.valueOf(items.get(5)));
			// A non-Integer seventh item throws ClassCastException here.
			videoModel.setMediaType((Integer) items.get(6));
			videoModel.setStatisticFromSource(12);
			modelList.add(videoModel);
		}
		// msg.arg1 is passed through unchanged with the list.
		PlayerExtras.startPlayerWithList(SimpleFragmentActivity.this, modelList,
				msg.arg1, 13);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate, and removed again in onDestroy.
		FragmentStack.pushFragment(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_simple_fragment_ly);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			BbMediaUser userInfoFromMsg = null;
			if (bundle != null) {
				// A failure while reading the serializable extra is swallowed, leaving the user
				// null so the display key stays null.
				try {
					Serializable serializable = bundle
							.getSerializable("paramsForUser");
					if (serializable instanceof BbMediaUser) {
						userInfoFromMsg = (BbMediaUser) serializable;
					}
				} catch (Exception e) {

				}
			}
			// 设置当前页面正在显示的blogger
			if (userInfoFromMsg != null) {
				mCurrentShowUserId = userInfoFromMsg.getUserId();
			}
		}

		// Only on first creation; after recreation the fragment manager restores the existing
		// fragment, and adding another would duplicate it.
		if (savedInstanceState == null) {
			int fragmentId = getIntent().getIntExtra(PARAMS_FRAGMENT, -1);
			Fragment fragment = createFragment(fragmentId);
			if (fragment != null) {
				// All extras, including PARAMS_FRAGMENT itself, become the fragment's arguments.
				fragment.setArguments(getIntent().getExtras());
			}
			if (fragment != null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_content_container, fragment);
				ft.commit();
			} else {
				DebugLog.e("SimpleFragmentActivity",
						"simple activity params invalid");
				// Reached for an unmapped id such as FRAGMENT_SETTING or
				// FRAGMENT_KG_COMMENT_UP_USER, or when the draft provider is missing.
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 后退事件处理
		Fragment fragment = null;
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		boolean handled = false;
		if (fragments != null && !fragments.isEmpty()) {
			fragment = fragments.get(fragments.size() - 1);
			// Glide can add its own request-manager fragment last; in that case the one before it
			// is treated as the visible page.
			if (fragment instanceof SupportRequestManagerFragment && fragments.size() >= 2) {
				fragment = fragments.get(fragments.size() - 2);
			}
			// Counts as handled only if the fragment implements KeyEventHandler and its
			// onBackPressed returns true.
			handled = fragment instanceof KeyEventHandler
					&& ((KeyEventHandler) fragment).onBackPressed();
		}
		if (!handled) {
			try {
				// An IllegalStateException from the default back handling is swallowed.
				super.onBackPressed();
			} catch (IllegalStateException e) {

			}
		}
	}

	// 当前Activity正在显示的blogger id
	private String mCurrentShowUserId;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FragmentStack.removeFragment(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is also forwarded to SocialAuthManager.
		super.onActivityResult(requestCode, resultCode, data);
		// 好像是把类SocialAuthManager中的方法onActivityResult传递过来
		SocialAuthManager.getInstance(this).onActivityResult(requestCode,
				resultCode, data);
	}

	/**
	 * 开启一个singletop的 Activity，会指定fragmentID
	 *
	 * @param context
	 * @param fragmentId
	 * @return
	 */
	public static boolean startSingleTopFragmentActivity(Context context,
			int fragmentId, Bundle bundle) {
		Intent intent = new Intent(context, SimpleFragmentActivity.class);
		// SINGLE_TOP reuses this activity if it is already on top instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(PARAMS_FRAGMENT, fragmentId);
		// Added after the id, so a bundle that contains PARAMS_FRAGMENT overrides fragmentId.
		intent.putExtras(bundle);
		context.startActivity(intent);
		return true;
	}

	/**
	 * 开启一个 Activity，会指定fragmentID,用于跳转通用的fragment对应的Activity
	 *
	 * @param context
	 * @param fragmentId
	 * @return
	 */
	public static boolean startFragmentActivity(Context context, int fragmentId) {
		Intent intent = new Intent(context, SimpleFragmentActivity.class);
		intent.putExtra(PARAMS_FRAGMENT, fragmentId);
		context.startActivity(intent);
		// Always returns true once startActivity returns.
		return true;
	}

	/**
	 * 开启一个 Activity，会指定fragmentID,用于跳转通用的fragment对应的Activity
	 *
	 * @param context
	 * @param fragmentId
	 * @return
	 */
	public static boolean startFragmentActivity(Context context, int fragmentId,
			Bundle bundle) {
		Intent intent = new Intent(context, SimpleFragmentActivity.class);
		intent.putExtra(PARAMS_FRAGMENT, fragmentId);
		// As in the single-top variant, a PARAMS_FRAGMENT key inside the bundle replaces the id.
		intent.putExtras(bundle);
		context.startActivity(intent);
		return true;
	}

	/**
	 * 创建一个Fragment
	 *
	 * @param fragmentId
	 * @return
	 */
	private Fragment createFragment(int fragmentId) {

		Fragment fragment = null;
		// Ids with no branch, or whose branch sets nothing, return null.
		if (FRAGMENT_LIKE == fragmentId) {
			fragment = new FavoritesFragment();
		} else if (FRAGMENT_LIKE_TT == fragmentId) {
			fragment = new MineTabsFragment();
		} else if (FRAGMENT_RECORD == fragmentId) {
			fragment = new PlayHistoryFragment();
		} else if (FRAGMENT_KG_COMMENT_UP_USER == fragmentId) {
			// 该页面没有对应的fragment
		} else if (FRAGMENT_KG_REPORT == fragmentId) {
			return new ReportFragment();
		} else if (FRAGMENT_MINECACHE == fragmentId) {
			// Receives the activity's worker handler; mWorkerHandler is inherited, not declared in
			// this class.
			return new DownloadFinishFragment().setHandler(mWorkerHandler);
		} else if (FRAGMENT_DOWNLOAD == fragmentId) {
			return new DownloadManagerFragment();
		} else if (FRAGMENT_MINE_VIDEOS == fragmentId) {
			return AppConstants.newMineVideosFragment();
		} else if (FRAGMENT_MESSAGE == fragmentId) {
			return new MineFavoriteFragment();
		} else if (FRAGMENT_CONTACTFRIEND == fragmentId) {
			fragment = new UserContactFriendListFragment();
		} else if (FRAGMENT_SINAFRIEND == fragmentId) {
			fragment = new UserSinaFriendListFragment();
		} else if (FRAGMENT_DRAFT == fragmentId) {// 本地草稿
			/***第三方草稿 **/
			FragmentComponent component = (FragmentComponent) ComponentManager
					.getInstance().getProvider("component.bobo.plugin.load");
			// The draft page comes from a component provider and stays null when no provider is
			// registered under that key.
			if (component != null) {
				fragment = component.createFragment(1);
			}
		} else if (FRAGMENT_PLAYER_INTERACTIVE_AWARD_RANK == fragmentId) {
			fragment = new PlayerInteractiveAwardRankFragment();
		} else if (FRAGMENT_COMMENT_LIST == fragmentId) {
			fragment = new CommentContainerFragment();
		} else if (FRAGMENT_MINE_TOPIC == fragmentId) {
			fragment = new MyGroupsFragment();
		}
		return fragment;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public String getContentDisplayKey() {
		// Null unless the launching intent carried a BbMediaUser under "paramsForUser".
		return mCurrentShowUserId;
	}

	@Override
	public int getWhoId() {
		return 2;
	}

	@Override
	public void onScrollToClose() {
		// When PlayerExtras.exitOnBack is set, a swipe-to-close finishes the player activity
		// instead of running the default close.
		if (PlayerExtras.exitOnBack) {
			PlayerExtras.finishPlayerActivity(this);
		} else {
			super.onScrollToClose();
		}
	}
}
