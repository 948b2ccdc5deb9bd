/*
 * Card list fragment with an edit mode: a title bar with back and edit buttons, and a bottom
 * action area with select-all and delete that opens and closes by animating its layout height. A
 * zero layout height stands for "not editing", which switchEditMode and onBackPressed read, and
 * the open height is measured once after the first layout. A SelectableCardAdapter holds the check
 * state. EditCardEventListener keeps the select-all label and delete count in step as cards are
 * toggled, while subclasses supply the title and executeDelete.
 */
package com.kg.v1.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.commonview.card.CardEventBase;
import com.commonview.card.CardDataItem;
import com.commonview.prompt.ToastManager;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventData;
import com.kg.v1.card.CardEventHandler;
import com.kg.v1.card.MainCardAdapter;
import com.kg.v1.card.SelectableCardAdapter;

import java.util.List;

import app.context.AppContextHolder;
import org.qcode.qskinloader.SkinManager;

public abstract class AbsEditableCardFragment extends AbsCardFragmentDefaultPullToRefreshForMain implements View.OnClickListener {

    /**
     * Field of the selectable adapter type, filled once by createCardAdapter and returned from
     * there to the base class, so the edit logic can reach the selection methods.
     */
    protected SelectableCardAdapter mCardAdapter;

    private View editorExecuteArea;
    /**
     * Measured open height of the action area, recorded once by the layout listener and used as
     * the target when edit mode opens.
     */
    private int editorExecuteAreaHeight;

    protected TextView choiceTx;
    protected TextView deleteTx;
    private ImageView editView;
    // 初始为全部选中
    private boolean isChoiceAll = true;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.title_more_tx) {
            switchEditMode();
        } else if (v.getId() == R.id.choice_all_tx) {
            // The label names the next action: choice_none while everything is chosen, choice_all
            // otherwise; editChange(true) then applies the new state to every card.
            isChoiceAll = !isChoiceAll;
            choiceTx.setText(isChoiceAll ? R.string.choice_none : R.string.choice_all);
            editChange(true);
        } else if (v.getId() == R.id.delete_tx) {
            // Taken before removeCheckedItems, so executeDelete still receives the removed items;
            // with nothing chosen only a toast is shown.
            List<CardDataItemForMain> data = mCardAdapter.getPlayingItems();
            if (data != null && !data.isEmpty()) {
                mCardAdapter.removeCheckedItems();
                isChoiceAll = false;
                choiceTx.setText(R.string.choice_all);
                setDeleteText();
                executeDelete(data);
            } else {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getResources().getString
                        (R.string.edit_delete_tip));
            }
        }
    }

    public void switchEditMode() {
        // No items means nothing to edit; a collapsed area enters edit mode with nothing chosen,
        // and an open one closes it.
        if (mCardAdapter == null || mCardAdapter.getItemCount() <= 0) {
            return;
        } else if (getVisibleHeight() == 0) {
            isChoiceAll = false;
            editChange(true);
            choiceTx.setText(R.string.choice_all);
        } else {
            editChange(false);
        }
    }

    protected boolean isEditView() {
        // Subclasses return false to hide the edit button.
        return true;
    }

    protected abstract int getTitle();

    protected abstract void executeDelete(List<CardDataItemForMain> playingItems);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once and cached in mView, so later calls return the same view tree.
        if (mView == null) {
            mView = View.inflate(getContext(), R.layout.poly_v2_favorite_fragment, null);
            TextView title = (TextView) mView.findViewById(R.id.title);
            title.setText(getTitle());
            SkinManager.with(title).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);

            View titleBackImg = mView.findViewById(R.id.title_back_img);
            titleBackImg.setVisibility(View.VISIBLE);
            titleBackImg.setOnClickListener(this);
            // 编辑按钮
            editView = (ImageView) mView.findViewById(R.id.title_more_tx);
            SkinManager.with(editView).setViewAttrs("src", R.mipmap.kg_mine_del_dmodel).applySkin(false);
            editView.setOnClickListener(this);
            editView.setVisibility(isEditView() ? View.VISIBLE : View.GONE);
            // 编辑操作区域
            editorExecuteArea = mView.findViewById(R.id.editor_execute_area);
            // 获得编辑操作区域的高度，为后面动画提供"变化高度"做准备
            editorExecuteArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Reads the height before collapsing, since once the height is 0 a new
                    // measurement would no longer give the open height; the listener removes
                    // itself so this runs once.
                    editorExecuteAreaHeight = editorExecuteArea.getMeasuredHeight();
                    editorExecuteArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // 要在此设置不显示编辑操作区域
                    setVisibleHeight(0);
                }
            });
            // 全选
            choiceTx = (TextView) mView.findViewById(R.id.choice_all_tx);
            choiceTx.setOnClickListener(this);
            // 删除
            deleteTx = (TextView) mView.findViewById(R.id.delete_tx);
            deleteTx.setOnClickListener(this);
            super.onCreateView();
            mTips.setStyle(true);
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.with(mView).cleanAttrs(true);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes edit mode and consumes the press; with the area collapsed it returns
        // false and normal back handling goes on.
        if (getVisibleHeight() != 0) {
            isChoiceAll = false;
            editChange(false);
            choiceTx.setText(R.string.choice_all);
            return true;
        }
        return false;
    }

    @Override
    protected MainCardAdapter createCardAdapter() {
        // Created only on the first call; later calls return the same instance.
        if (mCardAdapter == null)
            mCardAdapter = new SelectableCardAdapter(getActivity(), new EditCardEventListener(getActivity()));
        return mCardAdapter;
    }

    @Override
    protected boolean isPullModeBoth() {
        return false;
    }

    // 处理卡片的勾选事件，其余事件交给父类处理
    private class EditCardEventListener extends CardEventHandler {
        @Override
        public void onEvent(CardDataItem cardDataItem, CardEventBase cardActionParams) {
            // Casts to CardDataItemForMain and CardEventData, so every event reaching this
            // listener must carry those types.
            handleCardEvent((CardDataItemForMain) cardDataItem, (CardEventData) cardActionParams);
        }

        public EditCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        public final void handleCardEvent(CardDataItemForMain cardData, CardEventData cardEventData) {
            if (cardEventData.getEvent() == CardEvent.EDIT_CARD && mCardAdapter != null) {
                // All are chosen when the checked list size equals the item count: with 5 cards, 5
                // chosen shows choice_none and 4 chosen shows choice_all.
                if (mCardAdapter.getPlayingItems() != null && mCardAdapter.getPlayingItems().size() == mCardAdapter.getItemCount()) {
                    isChoiceAll = true;
                } else {
                    isChoiceAll = false;
                }
                choiceTx.setText(isChoiceAll ? R.string.choice_none : R.string.choice_all);
                setDeleteText();
                return;
            } else {
                super.handleCardEvent(cardData, cardEventData);
            }
        }
    }

    private void editChange(boolean isShowAnim) {
        // Opening applies isChoiceAll to every card, calls setAutoPlay(true), refreshes the delete
        // label and animates to the measured height; closing calls setAutoPlay(false) and animates
        // to 0, leaving the check state as it is.
        setActive(isShowAnim);
        if (isShowAnim) {
            if (isChoiceAll) {
                mCardAdapter.setAllChecked(true);
            } else {
                mCardAdapter.setAllChecked(false);
            }
            mCardAdapter.setAutoPlay(true);
            setDeleteText();
            smoothScrollEditorExecuteArea(editorExecuteAreaHeight);
        } else {
            mCardAdapter.setAutoPlay(false);
            smoothScrollEditorExecuteArea(0);
        }
    }

    private void setDeleteText() {
        if (mCardAdapter != null) {
            int size = mCardAdapter.getPlayingItems() == null ? 0 : mCardAdapter.getPlayingItems().size();
            // With 3 chosen the delete_count format gets "(3)"; with none it gets an empty string,
            // so no count appears.
            String sizeString = size == 0 ? "" : "(" + size + ")";
            deleteTx.setText(getResources().getString(R.string.delete_count, sizeString));
        }
    }

    /**
     * 平滑滚动编辑操作区域高度
     */
    private void smoothScrollEditorExecuteArea(final int toHeight) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // On API levels above Honeycomb, animates from the current layout height to the target
            // over 100 ms; older levels jump straight to the target.
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), toHeight);
            animator.setDuration(100)
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Frames arriving after the fragment is detached are ignored.
                            if (!isAdded()) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                return;
                            }
                            setVisibleHeight((Integer) animation.getAnimatedValue());
                        }
                    });
            animator.start();
        } else {
            setVisibleHeight(toHeight);
        }
    }


    public int getVisibleHeight() {
        // Reads the layout-param height, which the animation writes, not the measured height;
        // without the area it reports 0, meaning not editing.
        if (editorExecuteArea == null) {
            return 0;
        }
        ViewGroup.LayoutParams lp = editorExecuteArea.getLayoutParams();
        return lp.height;
    }

    public void setVisibleHeight(int height) {
        // Negative targets are clamped to 0.
        if (height < 0) height = 0;
        ViewGroup.LayoutParams lp = editorExecuteArea.getLayoutParams();
        lp.height = height;
        editorExecuteArea.setLayoutParams(lp);
    }

    protected void reloadData() {
        // Resets the base list state before requesting, so the new data starts from the initial
        // state.
        resetToInit();
        requestData();
    }

}
