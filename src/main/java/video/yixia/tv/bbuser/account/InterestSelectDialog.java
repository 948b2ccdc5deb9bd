/*
 * Loads interest categories on a background thread, shows them as toggleable tags in a grid, and
 * passes the chosen set to a listener on submit. onCreate inflates the layout, creates the handler
 * and posts LoadInterestsTask. That task reads the saved categories and the user's current
 * selection, then sends message 1. UpdateHandler forwards the message to onMessage on the Looper
 * of the thread that ran onCreate, and onMessage rebuilds the grid. Each tag click flips its
 * category's flag, restyles the tag and rebuilds selectedInterests from the full list.
 */
package video.yixia.tv.bbuser.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

import app.account.InterestConfig;
import app.account.InterestConfig.InterestCategory;
import app.account.UserSession;
import com.commonview.prompt.ToastManager;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.UserStatisticReporter;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 选择兴趣爱好
 */
public class InterestSelectDialog extends Dialog implements View.OnClickListener {

    private final  int               itemStyle = 1;
    private        InterestConfig    interestList;
    /**
     * Starts as the selection parsed from the session channel and is used to pre-mark tags; after
     * any tag click it is replaced by the flagged categories of interestList, in that list's
     * order.
     */
    public         InterestConfig    selectedInterests;
    private        View              contentView;
    private        UpdateHandler     handler;
    private        DialogViews       views;
    /**
     * One dp in pixels, used as the unit for tag height and margins; it stays 1 until onCreate
     * measures it.
     */
    private int        dividerPx = 1;

    private OnInterestSelectListener listener;

    public InterestSelectDialog(@NonNull Context context) {
        super(context);
    }

    public InterestSelectDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected InterestSelectDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dividerPx = CommonUtils.dipToPx(getContext(), 1);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.kg_interest_seletor_dialog, null);
        SkinManager.getInstance().applySkin(contentView, true);
        setContentView(contentView);
        views = new DialogViews(contentView);
        // Created before the load task is posted, because the task sends its result through this
        // field.
        handler = new UpdateHandler(this);
        //show tag list
        ThreadPools.getInstance().post(new LoadInterestsTask());
        bindListeners();
    }

    private void bindListeners() {
        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty selection only shows a toast and keeps the dialog open.
                if (selectedInterests == null || selectedInterests.getCategories() == null || selectedInterests.getCategories().isEmpty()) {
                    ToastManager.getInstance().showToast(getContext(), getContext().getString(R.string.kg_user_update_interest_unselected_failed_tips));
                } else {
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closing.
                    dismiss();
                    if (listener != null) {
                        listener.onSelected(selectedInterests);
                    }
                }
            }
        });
    }

    /**
     * Builds one tag and appends it to the grid; the category is stored as the view's tag so
     * onClick can get it back.
     */
    private void addTagView(InterestCategory interestCategory) {
        TextView tagView = new TextView(getContext());
        tagView.setText(interestCategory.getCategoryName());
        tagView.setTag(interestCategory);
        tagView.setTextSize(13);
        tagView.setGravity(Gravity.CENTER);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Height is 34 units, so with dividerPx of 2 the tag is 68 px tall.
        params.height = 34*dividerPx;
        params.width = (int) getContext().getResources().getDimension(R.dimen.dialog_item_width);
        // Margins are 11 units sideways and 7.5 units vertically; the int cast truncates, so a
        // dividerPx of 3 gives 22 px, not 22.5.
        params.setMargins(11*dividerPx, (int)(7.5f*dividerPx), dividerPx*11, (int)(7.5f*dividerPx));
        views.gridLayout.addView(tagView, params);
        tagView.setOnClickListener(this);
        applyItemSkin(tagView, interestCategory.isSelected());
    }

    @Override
    public void onClick(View v) {
        // Only grid tags carry a tag object, and the two buttons have their own listeners, so
        // anything without a tag is ignored.
        if (v.getTag() != null) {
            InterestCategory interestCategory = ((InterestCategory) v.getTag());
            //reportInterestChange,参数:是否取消,ID,内容
            UserStatisticReporter.reportInterestChange(interestCategory.isSelected() ? 2 : 1, interestCategory.getCateId(), interestCategory.getCategoryName());
            interestCategory.setSelected(!interestCategory.isSelected());
            applyItemSkin((TextView) v, interestCategory.isSelected());
            refreshSelection();
        }
    }

    /**
     * update selected model interestConfig, this will automatically called when clicked tag.
     */
    private void refreshSelection() {
        // With no loaded list, the early return leaves selectedInterests as it was, for example
        // still the parsed session selection.
        if (interestList == null || interestList.getCategories() == null || interestList.getCategories().isEmpty()) {
            return;
        }
        selectedInterests = new InterestConfig();
        List<InterestCategory> categoryList = new ArrayList<>();
        for (int i = 0; i < interestList.getCategories().size(); i++) {
            if (interestList.getCategories().get(i).isSelected()) {
                categoryList.add(interestList.getCategories().get(i));
            }
        }
        selectedInterests.setCategories(categoryList);
    }

    /**
     * Applies background and text colour through the skin manager so the tag follows the active
     * skin; both change together with the selected state.
     */
    private void applyItemSkin(TextView add, boolean selected) {
        SkinManager.with(add).setViewAttrs("background",
                selected ? R.drawable.kg_interest_item_bg_selected_dmodel : R.drawable.kg_interest_item_bg_dmodel).applySkin(false);
        SkinManager.with(add).setViewAttrs("textColor",
                selected ? R.color.color_FD415F : R.color.theme_text_color_3B424C_dmodel).applySkin(false);
    }

    /**
     * Only message 1 is handled; any other message, or an empty loaded list, leaves the grid
     * untouched.
     */
    public void onMessage(Message msg) {
        if (msg != null && msg.what == 1) {
            if (interestList != null && interestList.getCategories() != null && !interestList.getCategories().isEmpty()) {
                // Clearing first means a repeated message rebuilds the grid rather than appending
                // duplicate tags.
                views.gridLayout.removeAllViews();
                for (int i = 0; i < interestList.getCategories().size(); i++) {
                    // The loaded selected flag is overwritten by whether the category's id appears
                    // in selectedInterests.
                    interestList.getCategories().get(i).setSelected(containsTag(interestList.getCategories().get(i)));
                    addTagView(interestList.getCategories().get(i));
                }
            }
        }
    }

    /**
     * Matches by cateId with equals, not by object identity, because the parsed selection holds
     * different objects from the loaded list; it returns false when nothing is selected.
     */
    private boolean containsTag(InterestCategory interestCategory) {

        if (selectedInterests == null || selectedInterests.getCategories() == null || selectedInterests.getCategories().isEmpty()) {
            return false;
        }
        for (int i = 0; i < selectedInterests.getCategories().size(); i++) {
            if (interestCategory.getCateId().equals(selectedInterests.getCategories().get(i).getCateId())) {
                return true;
            }
        }
        return false;
    }

    public static void show(Activity activity, OnInterestSelectListener listener) {
        // Builds the dialog with the Dialog_Common style and shows it; loading starts from
        // onCreate during show.
        InterestSelectDialog interestSelectDialog = new InterestSelectDialog(activity, R.style.Dialog_Common);
        interestSelectDialog.setListener(listener);
        interestSelectDialog.show();
    }

    static class DialogViews {

        TextView   titleView;
        GridLayout gridLayout;
        ScrollView scrollView;
        Button     cancelButton;
        Button     submitButton;

        DialogViews(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            gridLayout = (GridLayout) view.findViewById(R.id.grid_layout);
            scrollView = (ScrollView) view.findViewById(R.id.ll_content);
            cancelButton = (Button) view.findViewById(R.id.btn_cancel);
            submitButton = (Button) view.findViewById(R.id.btn_submit);
        }
    }

    public void setListener(OnInterestSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on a pool thread; if either load throws, the trace is printed and no message is sent,
     * so the grid stays empty.
     */
    public class LoadInterestsTask implements Runnable {
        @Override
        public void run() {
            try {
                interestList = InterestConfig.loadSavedInterests();
                selectedInterests = InterestConfig.parseJson(UserSession.getInstance().getChannel());
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnInterestSelectListener {
        public void onSelected(InterestConfig selectedInterestList);

    }

    /**
     * Handles messages on the Looper of the thread that created it and forwards each one to the
     * dialog only while the weak reference still resolves; otherwise the message is dropped.
     */
    public class UpdateHandler extends Handler {

        private WeakReference<InterestSelectDialog> outerRef;

        public UpdateHandler(InterestSelectDialog outer) {
            outerRef = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (outerRef != null && outerRef.get() != null) {
                outerRef.get().onMessage(msg);
            }
        }

    }

}
