/*
 * Shows a titleless dialog holding a two-column grid of PetSelectAdapter items, sized to the
 * screen width minus 120dp. ButterKnife binds the RecyclerView in onCreateView. The grid is then
 * configured and the adapter attached in onViewCreated. The window is sized later, in
 * onActivityCreated, once the dialog window exists.
 */
package tv.yixia.bbgame.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ScreenUtils;
import app.util.SpacingItemDecoration;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.PetSelectAdapter;

public class PetSelectFragment extends DialogFragment {

	private static final String TAG = "PetSelectFragment";

	@BindView(R.id.id_recyclerView)
	RecyclerView mRecyclerView;

	/**
	 * Replaced with a fresh adapter each time the view is created.
	 */
	private PetSelectAdapter adapter;

	/**
	 * 显示
	 *
	 * @param managerCompat 用于显示的 FragmentManager
	 */
	public void show(FragmentManager managerCompat) {
		// Ignored while the dialog is attached, so the fragment is not added twice.
		if (!isAdded()) {
			show(managerCompat, TAG);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pet_select_dialog, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
		// Fixed size lets RecyclerView skip remeasuring itself when the adapter's contents change.
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(manager);

		// 20dp converted to pixels and passed to SpacingItemDecoration as the spacing.
		int space = (int) ScreenUtils.dpToPx(getActivity(), 20f);
		SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getActivity(), space, 0, true);
		mRecyclerView.addItemDecoration(itemDecoration);

		adapter = new PetSelectAdapter(getActivity());
		mRecyclerView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle arguments) {
		super.onActivityCreated(arguments);

		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// For example, if dpToPx yields 360 on a 1080-pixel-wide screen, the dialog is 720 pixels
		// wide. Height follows the content.
		int padding = (int) ScreenUtils.dpToPx(getActivity(), 120f);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ScreenUtils.getScreenWidth(getActivity()) - padding;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

}
