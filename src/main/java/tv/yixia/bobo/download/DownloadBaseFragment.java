/*
 * Provides the shared screen for download lists: a title bar, a list with an 8dp spacer header, a
 * collapsible editor panel for select-all and delete, a storage bar, and a bottom tip that flips a
 * stored sync-to-system switch. Subclasses supply the title, the tip visibility, the delete and
 * selection behaviour, and what the total entry does. Edit mode is tracked by the editor panel's
 * layout height, where nonzero means open. Between onResume and onStop a weakly held observer is
 * registered with the download controller, and its callbacks are posted to mWorkerHandler with the
 * state as the message code.
 */
package tv.yixia.bobo.download;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.base.ClientShowFragment;
import com.mirovex.commponent.download.DownloadController;
import com.mirovex.commponent.download.DownloadObserver;
import com.mirovex.commponent.download.DownloadTask;
import com.commonview.prompt.ToastManager;
import com.commonview.view.ClickListenerBase;
import com.download.v1.DownloadPageState;
import com.download.v1.utils.PreferenceUtils;
import com.kg.v1.skin.SkinChangeHelper;

import app.common2.DownloadUtil;
import app.common3.AppInfo2;
import app.component.core.ComponentManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public abstract class DownloadBaseFragment extends ClientShowFragment {

	private static final String TAG = "BaseFragment";

	/**
	 * Used as the title text and also, turned into a string, as the observer key, so each subclass
	 * registers under its own key.
	 */
	protected abstract int getTitleResId();

	/**
	 * The returned value goes straight to setVisibility on the bottom tip, so it must be a View
	 * visibility constant.
	 */
	protected abstract int getBottomTipVisibility();

	protected View rootView;
	protected TextView selectAllView;
	protected TextView deleteView;
	protected TextView storageView;
	private ProgressBar progressBar;
	protected View totalView;
	private View bottomTipLayout;
	private TextView bottomTipOpenView;
	private ImageView bottomTipCloseView;

	protected View editorArea;
	/**
	 * Mirrors the select-all button: true means the button shows the clear-selection text and the
	 * next tap deselects.
	 */
	protected boolean selectAllFlag = false;

	/**
	 * Full height of the editor panel, measured once at first layout; opening the panel animates
	 * to this value.
	 */
	private int editorHeight;

	protected View emptyView;
	protected ListView listView;
	private ImageView moreView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated root is kept across view re-creation, so later calls return the same view
		// tree instead of inflating again.
		if (rootView == null) {
			rootView = View.inflate(getContext(), R.layout.kg_down_fragment, null);
		}

		// A new weak observer is created for each view creation, and registerListener hands this
		// instance to the controller.
		listener = new WeakDownloadListener(this);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) rootView.findViewById(R.id.kg_down_list_view);
		final View header = new View(getContext());
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(getContext(), 8)));
		// Stops a second spacer from being added when the kept root view and its list are reused.
		if (listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(header, null, true);
		}
		TextView titleView = (TextView) rootView.findViewById(R.id.title);
		titleView.setText(getTitleResId());

		View backImgView = rootView.findViewById(R.id.title_back_img);
		backImgView.setVisibility(View.VISIBLE);
		backImgView.setOnClickListener(clickListener);

		moreView = (ImageView) rootView.findViewById(R.id.title_more_tx);
		SkinManager.with(moreView).setViewAttrs("src", R.mipmap.kg_mine_del_dmodel).applySkin(false);
		moreView.setOnClickListener(clickListener);
		moreView.setVisibility(View.VISIBLE);

		editorArea = rootView.findViewById(R.id.editor_execute_area);
		// Waits for the first layout to read the panel's natural height, then collapses it to
		// zero. Removing the listener first means later layouts do not collapse the panel again.
		editorArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				/* 获取到编辑面板的高度，并隐藏 */
				if (editorHeight == 0) {
					editorHeight = editorArea.getMeasuredHeight();
				}
				editorArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				setEditorHeight(0);
			}
		});

		selectAllView = (TextView) rootView.findViewById(R.id.choice_all_tx);
		selectAllView.setOnClickListener(clickListener);

		deleteView = (TextView) rootView.findViewById(R.id.delete_tx);
		deleteView.setOnClickListener(clickListener);
		storageView = (TextView) rootView.findViewById(R.id.storage_tx);
		progressBar = (ProgressBar) rootView.findViewById(R.id.download_progress_bar);

		emptyView = rootView.findViewById(R.id.download_empty_view);
		// Outside the default skin the empty view is dimmed to half opacity.
		boolean defaultMode = SkinChangeHelper.getInstance().isDefaultMode();
		emptyView.setAlpha(defaultMode ? 1f : 0.5f);

		// 底部提示相关
		bottomTipLayout = rootView.findViewById(R.id.editor_buttom_tip_ly);
		bottomTipLayout.setVisibility(getBottomTipVisibility());

		bottomTipOpenView = (TextView) rootView.findViewById(R.id.editor_buttom_tip_open_tx);
		bottomTipCloseView = (ImageView) rootView.findViewById(R.id.editor_buttom_tip_close_img);

		bottomTipOpenView.setOnClickListener(clickListener);
		bottomTipCloseView.setOnClickListener(clickListener);

		totalView = rootView.findViewById(R.id.main_download_total);
		View manager = rootView.findViewById(R.id.download_subscribe_more);
		manager.setOnClickListener(clickListener);
		totalView.setOnClickListener(clickListener);

		// This preference key is read here, inverted in toggleDcimSwitch, and forced to false in
		// onResume when write permission is missing.
		boolean toSystem = PreferenceUtils.getInstance().getBoolean("kg_download_dcim_switch", false);
		// 状态初始化
		bottomTipOpenView.setText(toSystem ? "不同步" : "同步");
		bottomTipOpenView.setSelected(toSystem);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The root view outlives this view cycle, so its skin attributes are cleared here.
		SkinManager.with(rootView).cleanAttrs(true);
	}

	/**
	 * Reads the stored switch, inverts it, updates the label and selected state, then saves it; a
	 * selected state shows the opt-out label.
	 */
	private void toggleDcimSwitch() {
		boolean toSystem = PreferenceUtils.getInstance().getBoolean("kg_download_dcim_switch", false);
		toSystem = !toSystem;
		bottomTipOpenView.setText(toSystem ? "不同步" : "同步");
		bottomTipOpenView.setSelected(toSystem);

		PreferenceUtils.getInstance().putBoolean("kg_download_dcim_switch", toSystem);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// 101 is the request code sent when the tip's open button asks for storage write
		// permission. Only the first grant result is checked.
		if (requestCode == 101) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.toggleDcimSwitch();
			} else {
				ToastManager.getInstance().showToast(AppInfo2.getApplicationContext(), "无法获取权限");
			}

			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected abstract void onTotalClicked();

	/**
	 * Routes every title, editor and tip click by view id.
	 */
	ClickListenerBase clickListener = new ClickListenerBase() {

		@Override
		public void onViewClick(View view) {
			if (view.getId() == R.id.title_back_img) {
				// A nonzero editor height means edit mode is open, so back closes the panel
				// instead of leaving the screen.
				if (getEditorHeight() != 0) {
					selectAllFlag = false;
					switchEditMode(false, selectAllFlag);
					selectAllView.setText(R.string.choice_all);
				} else {
					getActivity().onBackPressed();
				}
			} else if (view.getId() == R.id.title_more_tx) {
				// With a header view added, the adapter ListView returns also counts that header,
				// so a count of one or less means there are no items to edit.
				if (listView.getAdapter() == null || listView.getAdapter().getCount() <= 1) {
					return;
				}
				if (getEditorHeight() == 0) {
					selectAllFlag = false;
					switchEditMode(true, selectAllFlag);
					selectAllView.setText(R.string.choice_all);
				} else {
					switchEditMode(false, false);
				}
			} else if (view.getId() == R.id.choice_all_tx) {
				selectAllFlag = !selectAllFlag;
				selectAllView.setText(selectAllFlag ? R.string.choice_none : R.string.choice_all);
				switchEditMode(true, selectAllFlag);
			} else if (view.getId() == R.id.delete_tx) {
				// The panel closes only when the subclass reports that it acted on a selection.
				boolean deleted = deleteSelected();
				if (deleted) {
					selectAllFlag = true;
					selectAllView.setText(R.string.choice_all);
					// 开启或关闭编辑面板
					switchEditMode(false, false);
				}
			} else if (view.getId() == R.id.download_subscribe_more || view.getId() == R.id.main_download_total) {
				onTotalClicked();
			}else if (view.getId() == R.id.editor_buttom_tip_open_tx) {
				// Without write permission the toggle waits for onRequestPermissionsResult; with
				// permission the switch flips at once.
				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
				} else {
					toggleDcimSwitch();
				}
			} else if (view.getId() == R.id.editor_buttom_tip_close_img) {
				TranslateAnimation animation = createHideAnimation();
				bottomTipLayout.startAnimation(animation);
			}
		}
	};

	protected abstract boolean deleteSelected();

	/**
	 * Slides the view down by its own height over 250 ms. A view animation moves only the drawing,
	 * so the end listener sets GONE to keep the tip from reappearing in place.
	 */
	public TranslateAnimation createHideAnimation() {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1f);
		animation.setDuration(250);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomTipLayout.setVisibility(View.GONE);
			}
		});

		return animation;
	}

	public void setTotalVisibility(int visiblity) {
		totalView.setVisibility(visiblity);
	}

	@Override
	public boolean onBackPressed() {
		boolean rc = false;
		if (getEditorHeight() != 0) {
			switchEditMode(false, false);
			rc = true;
		}
		return rc;
	}

	/**
	 * Sums task sizes with negative sizes counted as zero, so 300, -1 and 700 give 1000, and shows
	 * that total with free space; the bar shows the used share of total storage. Text is set only
	 * while attached, because getString needs the fragment attached.
	 */
	public void updateStorageInfo(List<DownloadTask> tasks) {
		long downSize = 0;
		for (DownloadTask item : tasks) {
			downSize += Math.max(0, item.totalSize);
		}
		long available = DownloadUtil.getAvailableStorage(getContext());
		long totallStorage = DownloadUtil.getTotaleStorage(getContext());
		long used = totallStorage - available;

		String cacheSize = StringUtils.byte2XB(downSize);
		String storage = StringUtils.byte2XB(available);
		if(isAdded()){
			storageView.setText(getString(R.string.kg_down_cache_size, StringUtils.maskNull(cacheSize), StringUtils.maskNull(storage)));
			progressBar.setProgress(DownloadUtil.calcPercent(used, totallStorage));
		}
	}

	/**
	 * 选择模式切换
	 */
	public void switchEditMode(boolean open, boolean allSelect) {
		// Selection state is applied first, then the panel animates to its stored full height or
		// to zero.
		applySelectMode(open, allSelect);
		int height = open ? editorHeight : 0;
		animateEditorHeight(height);
	}

	protected abstract void applySelectMode(boolean open, boolean allSelect);

	/**
	 * Reads the panel's layout height. Negative values such as MATCH_PARENT or WRAP_CONTENT read
	 * as zero, which callers treat as closed.
	 */
	public int getEditorHeight() {
		int height = 0;
		if (editorArea != null) {
			ViewGroup.LayoutParams layoutParams = editorArea.getLayoutParams();
			if (layoutParams.height >= 0) {
				height = layoutParams.height;
			}
		}
		return height;
	}

	private void animateEditorHeight(int end) {
		// Above API 11 the height animates from its current value over 100 ms; older versions jump
		// straight to the end value.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator va = ValueAnimator.ofInt(getEditorHeight(), end);
			int mDuration = 100;
			va.setDuration(mDuration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame checks isAdded so the panel is not resized after the fragment is
					// detached.
					if (isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						int value = (Integer) animation.getAnimatedValue();
						setEditorHeight(value);
					}
				}
			});
			va.start();
		} else {
			setEditorHeight(end);
		}
	}

	public void setEditorHeight(int height) {
		// Negative heights are clamped to zero before being written back through setLayoutParams,
		// which requests a new layout.
		height = height < 0 ? 0 : height;
		ViewGroup.LayoutParams lp = editorArea.getLayoutParams();
		lp.height = height;
		editorArea.setLayoutParams(lp);
	}

	private WeakDownloadListener listener;

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.e(TAG, " onResume : ");

		// Process-wide flag marking that a download page is in front; onStop clears it.
		DownloadPageState.isDownloadPageVisible = true;

		registerListener();
		// Without write permission the stored sync switch is reset to false each time the page
		// resumes.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			PreferenceUtils.getInstance().putBoolean("kg_download_dcim_switch", false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.e(TAG, " onStop : ");
		DownloadPageState.isDownloadPageVisible = false;
		unregisterListener();

	}

	private void registerListener() {
		// The controller is looked up by component name; if it is absent, nothing is registered.
		DownloadController downloader = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
		String key = String.valueOf(getTitleResId());
		// Registers only when this observer is not already the one stored under the key, then
		// posts 4614, which DownloadFinishFragment handles by reloading its list.
		if (downloader != null && this.listener != null && !this.listener.equals(downloader.getObserver(key))) {
			downloader.registerObserver(key, this.listener);
			mWorkerHandler.sendEmptyMessage(4614);
		}
	}

	private void unregisterListener() {
		// Removes this observer under the same title key; this is called from onStop, so updates
		// stop while the page is hidden.
		DownloadController downloader = (DownloadController) ComponentManager.getInstance().getProvider("component.bobo.download");
		String key = String.valueOf(getTitleResId());
		if (downloader != null) {
			downloader.unregisterObserver(key, this.listener);
		}
	}

	/**
	 * Holds the fragment only weakly so the controller's reference does not keep a closed page
	 * alive; callbacks that arrive after it is collected are dropped.
	 */
	private static class WeakDownloadListener implements DownloadObserver {
		WeakReference<DownloadBaseFragment> ref;

		WeakDownloadListener(DownloadBaseFragment host) {
			ref = new WeakReference<>(host);
		}

		@Override
		public void onTaskStateChanged(DownloadTask task, int state) {
			DownloadBaseFragment host = ref.get();
			if (host != null) {
				host.sendDownloadMessage(task, state);
			}
		}

		@Override
		public void onStateChanged(int state) {
			DownloadBaseFragment host = ref.get();
			if (host != null) {
				// State changes for the whole controller are sent with a null task.
				host.sendDownloadMessage(null, state);
			}
		}
	}

	/**
	 * 发送下载状态改变的消息
	 */
	private void sendDownloadMessage(DownloadTask task, int state) {
		// Messages are posted only while attached. The state becomes the message code and the task
		// becomes the message object.
		if (mWorkerHandler != null && isAdded()) {// 要求页面已加载
			Message message = new Message();
			message.obj = task;
			message.what = state;
			mWorkerHandler.sendMessage(message);
		}
	}

}
