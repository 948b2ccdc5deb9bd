/*
 * Pages through full-size photos, and each page shows a zoomable image and a checkbox that adds
 * the photo to the shared MediaSelection or removes it. In preview mode the pages are the already
 * selected images and the checkbox is hidden; otherwise they are the images of the current folder.
 * Each page loads its picture with Glide and hands the bitmap to PhotoView on the UI thread.
 * Checkbox taps update the Image, the selection and a listener, and photo taps go to a click
 * listener. Pages are rebuilt on every data change.
 */
package photo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifOptions;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.commonview.prompt.ToastManager;

import app.context.AppContextHolder;

import draft.data.MediaSelection;

import imageloader.ImageRequestBuilder;

import java.util.List;

import org.qcode.qskinloader.SkinManager;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.component.third.sample.ImageSource;
import tv.yixia.component.third.sample.PhotoView;

import video.yixia.tv.lab.thread.UIHandlerUtils;

public class PhotoPagerAdapter extends PagerAdapter {
    private static final String TAG = PhotoPagerAdapter.class.getSimpleName();

    private Context context;
    private boolean previewMode;
    private List<Image> images;
    private RequestOptions options;

    private OnSelectionChangedListener selectionListener;
    private PhotoClickListener photoClickListener;
    /**
     * When false, only one image can be picked: once any image is selected, tapping an unselected
     * one just shows a toast.
     */
    private boolean limitEnabled = true;
    private int lastPosition = -1;

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public interface PhotoClickListener {
        void onPhotoClick();
    }

    public PhotoPagerAdapter(Context context, boolean previewMode) {
        this.previewMode = previewMode;
        this.context = context;
        // The source list is chosen once, at construction, and the field is never reassigned.
        this.images = previewMode ?
                MediaSelection.getInstance().getImages() :
                MediaSelection.getInstance().getCurrentFolder().getImages();
        // RGB_565 uses 2 bytes per pixel instead of 4; the memory cache is skipped and only the
        // source data is cached on disk, so a revisited photo is decoded again from disk.
        options = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .optionalCenterCrop()
                .placeholder(R.drawable.photo_detail_placeholder_color)
                .skipMemoryCache(true)
                .set(GifOptions.DISABLE_ANIMATION, false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    public void setPhotoClickListener(PhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLimitEnabled(boolean limitEnabled) {
        this.limitEnabled = limitEnabled;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated without a parent, so layout params on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_detail_item,null);
        String url = this.images.get(position).getPath();

        final PhotoView photoView  = (PhotoView)view.findViewById(R.id.photo_view);
        final ImageView checkBox = (ImageView)view.findViewById(R.id.iv_checkbox);

        // At 9 or more selected images only photos that are already selected keep an enabled
        // checkbox, so no further photo can be added from this page; below 9 every checkbox is
        // enabled.
        if (MediaSelection.getInstance().getImageCount() >= 9) {
            checkBox.setEnabled(images.get(position).isSelected());
        } else {
            checkBox.setEnabled(true);
        }

        checkBox.setVisibility(previewMode ? View.GONE : View.VISIBLE);
        checkBox.setSelected(this.images.get(position).isSelected());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择受限时，点击未选中的图片会给出提示
                if (!limitEnabled &&
                        MediaSelection.getInstance().getImageCount() > 0 &&
                        !checkBox.isSelected()) {
                    ToastManager.getInstance().showToast(AppContextHolder.getAppContext(), R.string.comment_photo_pick_overrun_tip);
                } else {
                    // Flips the checkbox first and then copies its state into the Image, so the
                    // view, the Image and MediaSelection agree after each tap.
                    Image image = images.get(position);
                    checkBox.setSelected(!checkBox.isSelected());
                    image.setSelected(checkBox.isSelected());
                    if (image.isSelected()) {
                        MediaSelection.getInstance().addImage(image);
                    } else {
                        MediaSelection.getInstance().removeImage(image);
                    }
                    // Records the page of the most recent toggle.
                    lastPosition = position;
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged();
                    }
                }
            }
        });

        ImageRequestBuilder.with(AppContextHolder.getAppContext()).clear(photoView);

        // Loads with the shared options into a plain ImageView target; both listener callbacks
        // return false, so Glide still finishes its normal target handling.
        com.bumptech.glide.Glide.with(container.getContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Posted to the UI thread, and only BitmapDrawable results reach PhotoView; other
                // drawables, such as GIFs, are shown only through the ImageView target.
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(photoView!=null && resource instanceof BitmapDrawable) {
                            photoView.setImage(ImageSource.fromBitmap(((BitmapDrawable) resource).getBitmap()));
                        }
                    }
                });
                return false;
            }
        }).into(new DrawableImageViewTarget(photoView));

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PhotoPagerAdapter.this.photoClickListener != null) {
                    PhotoPagerAdapter.this.photoClickListener.onPhotoClick();
                }
            }
        });


        SkinManager.getInstance().applySkin(view, true);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem, which is what isViewFromObject
        // compares against.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Reports zero pages when the source list is null.
        return images == null? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so checkbox state and enabling are worked out again.
        return POSITION_NONE;
    }

}
