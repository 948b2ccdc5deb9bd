/*
 * A vertical comment input box made of a text field and a horizontal strip of attached images; the
 * views are looked up only in onFinishInflate, so the text methods check for null before use. The
 * selectedImages list is shared state: setImages, removeImage and clear change it, and
 * PhotoAdapter reads it directly for item count and binding. After each change, animateHeight
 * grows or shrinks the box, toggles the strip and divider, and tells OnPhotoActionListener through
 * onImagesChanged. Each row stores its adapter position in view tags, and its click handlers use
 * that position to look up the CommentAnnex they pass to the listener.
 */
package com.kg.v1.comment.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.mirovex.v3.model.comment.CommentAnnex;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.qcode.qskinloader.SkinManager;

import app.context.AppContextHolder;
import imageloader.ImageRequestBuilder;
import bobo.config.BoboConfigStore;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * @ClassName: CommentInputArea
 * @Description: 评论输入框
 *
 */
public class CommentInputArea extends LinearLayout {

    EditText inputEditText;
    RecyclerView photoListView;
    PhotoAdapter photoAdapter;
    View splitLineView;
    /**
     * Shared with PhotoAdapter; setImages swaps in a new list, while removeImage and clear change
     * this one in place, so any list obtained from getSelectedImages may go stale after setImages.
     */
    List<CommentAnnex> selectedImages = new ArrayList<CommentAnnex>();
    OnPhotoActionListener itemClickListener;

    public CommentInputArea(Context context) {
        this(context, null);
    }

    public CommentInputArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentInputArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        photoListView = (RecyclerView) findViewById(R.id.comment_photo_input_listview);
        splitLineView = findViewById(R.id.comment_input_split_line_view);
        inputEditText = (EditText) findViewById(R.id.common_dialog_inputEt);
        // The hint comes from the remote config key when present; otherwise it falls back to the
        // bundled write-comment string.
        inputEditText.setHint(BoboConfigStore.getInstance().getString("comment_input_box_guide_description", getContext().getResources().getString(R.string.kg_write_comment)));
        // Lays out the image thumbnails in a single horizontal row, left to right.
        photoListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new PhotoAdapter(getContext());
        photoListView.setAdapter(photoAdapter);
    }

    public void setOnItemClickLitener(OnPhotoActionListener listener) {
        this.itemClickListener = listener;
    }

    public void setHint(String text) {
        if (inputEditText != null)
            inputEditText.setHint(text);
    }

    public void setText(String text) {
        if (inputEditText != null)
            inputEditText.setText(text);
    }

    public String getText() {
        return inputEditText != null ? inputEditText.getText().toString() : "";
    }

    /**
     * This empties the same list in place and notifies the adapter, but does not resize the view or
     * fire onImagesChanged.
     */
    public void clear() {
        if (inputEditText != null)
            inputEditText.setText("");
        // An empty selection skips the adapter refresh, since nothing on screen would change.
        if (!CollectionUtil.empty(selectedImages)) {
            selectedImages.clear();
            if (photoAdapter != null)
                photoAdapter.notifyDataSetChanged();
        }
    }

    public void moveCursorToEnd() {
        if (inputEditText != null)
            inputEditText.setSelection(inputEditText.getText().toString().length());
    }

    public void addTextWatcher(TextWatcher watcher) {
        if (inputEditText != null)
            inputEditText.addTextChangedListener(watcher);
    }

    public void removeTextWatcher(TextWatcher watcher) {
        if (inputEditText != null)
            inputEditText.removeTextChangedListener(watcher);
    }

    public void setImages(List<CommentAnnex> images) {
        // When CommentAnnex.isSame reports the new and current lists as matching, nothing is
        // refreshed, animated or reported.
        if (!CommentAnnex.isSame(images, selectedImages)) {
            // Copying into a new ArrayList keeps later changes to the caller's list from reaching
            // the displayed images.
            selectedImages = new ArrayList<CommentAnnex>(images);
            photoAdapter.notifyDataSetChanged();
            animateHeight();
        }
    }

    public void removeImage(CommentAnnex media) {
        // List.remove matches by equals; if media is absent the list is unchanged, but the
        // refresh, animation and onImagesChanged still run.
        selectedImages.remove(media);
        photoAdapter.notifyDataSetChanged();
        animateHeight();
    }

    /**
     * Returns the live list, not a copy, so callers see later in-place removals.
     */
    public List<CommentAnnex> getSelectedImages() {
        return selectedImages;
    }

    public void animateHeight() {
        // Read after the list was updated, so it reflects the new selection that decides grow
        // versus shrink.
        boolean hasImages = selectedImages.size() > 0;
        // The target height is the current measured height plus 71dp with images or minus 58dp
        // without; at a density of 2, a 120px box grows to 262px or shrinks to 4px.
        ValueAnimator animatorHeight = ValueAnimator.ofInt(getMeasuredHeight(),
                hasImages ? getMeasuredHeight() + UIUtils.dp2px(getContext(), 71) : getMeasuredHeight() - UIUtils.dp2px(getContext(), 58));
        // Height is animated only when the parent is a RelativeLayout; otherwise no animation runs
        // and the strip and divider visibility stay unchanged, though onImagesChanged still fires.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes each interpolated height into the shared params and relayouts, so the
                    // box resizes frame by frame.
                    params.height = (int) animation.getAnimatedValue();
                    requestLayout();
                }
            });
            animatorHeight.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The strip and divider change visibility only once the animation ends; while
                    // growing, the extra space stays empty until then.
                    photoListView.setVisibility(hasImages ? View.VISIBLE : View.GONE);
                    splitLineView.setVisibility(hasImages ? View.VISIBLE : View.GONE);
                    // Returning to WRAP_CONTENT lets the final height follow the content rather
                    // than the animated pixel value.
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    requestLayout();
                }
            });
            animatorHeight.setDuration(150);
            animatorHeight.start();
        }

        // Called right away, before the 150 ms animation finishes.
        if (itemClickListener != null) {
            itemClickListener.onImagesChanged();
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        /**
         * Weak reference to the context; binding is skipped once it has been cleared.
         */
        WeakReference<Context> contextRef;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            contextRef = new WeakReference<Context>(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // Reads the outer selectedImages each time, so notifyDataSetChanged after a list swap
            // picks up the new list.
            return selectedImages == null ? 0 : selectedImages.size();
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createPhotoViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            bindPhotoViewHolder(holder, position);
        }

        public PhotoViewHolder createPhotoViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_comment_photo_input_item, parent, false);
            // Applies the current skin to each newly inflated row before it is shown.
            SkinManager.getInstance().applySkin(view, true);
            return new PhotoViewHolder(view);
        }

        public void bindPhotoViewHolder(@NonNull PhotoViewHolder holder, int position) {
            if (contextRef.get() != null) {
                String path = selectedImages.get(position).getLocalFilePath();
                // Loads the local file through the application context, center-crops it, then
                // rounds its corners by 2dp, with a placeholder until it arrives.
                ImageRequestBuilder.with(AppContextHolder.getAppContext()).asBitmap()
                        .load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.albums_item_placeholder_color_dmodel)
                        .transforms(new Transformation[]{
                                new CenterCrop(),
                                new RoundedCorners(UIUtils.dp2px(getContext(), 2))
                        }).into(holder.photoView);
                // The position tags are read by the click handlers in PhotoViewHolder to pick the
                // matching CommentAnnex from selectedImages.
                holder.photoView.setTag(position);
                holder.deleteView.setTag(position);
            }
        }

    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private View deleteView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            deleteView = itemView.findViewById(R.id.iv_delete);

            // The index comes from the tag at click time, so it refers to the position set by the
            // most recent bind of this row.
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && photoView != null) {
                        itemClickListener.onPhotoClick(photoView, selectedImages.get((int) photoView.getTag()));
                    }
                }
            });

            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && deleteView != null) {
                        itemClickListener.onDeleteClick(deleteView, selectedImages.get((int) deleteView.getTag()));
                    }
                }
            });
        }
    }

    public interface OnPhotoActionListener {
        void onPhotoClick(View view, CommentAnnex photoPath);

        void onDeleteClick(View view, CommentAnnex photoPath);

        void onImagesChanged();
    }
}
