/*
 * Builds a vertical stack of banner rows from banner data. Each row is either a pair of rounded
 * images inflated from a layout or an auto-scrolling pager driven by BannerAdapter. Each public
 * setter clears the existing rows first, so every call replaces the whole content. setBannerModels
 * sorts a mixed list and sends each model to the pair or carousel builder by its type string.
 * Clicks on pair images go through one shared listener that reads the BannerData and a source code
 * from view tags, while carousels get the shared ReportParams handed to their adapter when built.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.bitmap.Downsampler;

import app.imageload.ImageLoaderProxy;
import app.report.ReportParams;
import app.transform.RoundedCornersTransformation;
import app.util.SchemeLauncher;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Collections;
import java.util.List;

import me.darkeet.android.viewpager.ExtraViewPager;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.BannerAdapter;
import tv.yixia.bbgame.model.BannerData;
import tv.yixia.bbgame.model.BannerModel;

/**
 * 展示 Banner 的 View
 *
 */
public class UIBannerView extends LinearLayout {

    /**
     * 点击的回调
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A null pageClickData, reachable only through setPageClickData(null), makes pair
            // clicks do nothing.
            if (pageClickData != null) {
                // The source code is "110" for the first image and "111" for the second. It is
                // written into the shared ReportParams just before opening, so that object holds
                // whichever image was clicked last.
                pageClickData.setBtnFrom(view.getTag(R.id.adapter_tag_id).toString());
                SchemeLauncher.openBanner(context, (BannerData) view.getTag(R.id.adapter_tag_id_data), pageClickData);
            }
        }
    };

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared by every pair row, which reads it at click time, and handed to each carousel adapter
     * at build time. init sets it to an empty ReportParams.
     */
    private ReportParams pageClickData;
    private RequestOptions requestOptions;

    public UIBannerView(Context context) {
        this(context, null);
    }

    public UIBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
        this.pageClickData = new ReportParams();
        this.inflater = LayoutInflater.from(context);
        // One set of Glide options is reused for every pair image: rounded corners with radius
        // value 3, RGB_565 decoding, hardware bitmaps disabled, and disk caching of the fetched
        // source data.
        this.requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(this.context, 3))
                .format(DecodeFormat.PREFER_RGB_565)
                .set(Downsampler.ALLOW_HARDWARE_CONFIG, false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    /**
     * Call this before building carousels. Carousels built earlier keep the ReportParams they were
     * given, because this only reassigns the field, while pair rows pick up the new one on their
     * next click.
     */
    public void setPageClickData(ReportParams reportParams) {
        pageClickData = reportParams;
    }

    /**
     * 设置上下展示的 banner
     *
     * @param banners 结果集
     */
    public void setTwoBanners(List<BannerData> banners) {
        // Clears every previous row, carousels included, before adding a single pair row.
        removeAllViews();
        addBannerPair(banners);
        // The view is made visible even when banners is null or empty, in which case it stays
        // empty.
        setVisibility(View.VISIBLE);
    }

    /**
     * 设置一个轮播 banner
     *
     * @param banners 结果集
     */
    public void setCarouselBanners(List<BannerData> banners) {
        removeAllViews();
        addCarousel(banners);
        setVisibility(View.VISIBLE);
    }

    public void setBannerModels(List<BannerModel> models) {
        removeAllViews();
        if (models == null || models.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // 排序
        Collections.sort(models);
        // The models were sorted in place by their own ordering, so the caller's list order
        // changes. Types other than "two-banner" and "carousel" are skipped, and a model with
        // empty data adds nothing while the view stays visible.
        for (BannerModel model : models) {
            if (TextUtils.equals(model.getType(), "two-banner")) {
                addBannerPair(model.getData());
            } else if (TextUtils.equals(model.getType(), "carousel")) {
                addCarousel(model.getData());
            }
        }
    }

    /**
     * add 一对 Banner（上下展示的）
     *
     * @param banners 结果集
     */
    private void addBannerPair(List<BannerData> banners) {
        // Null or empty data adds no row; only the first two entries are ever used.
        if (banners == null || banners.isEmpty()) return;
        // Inflating without attaching keeps the layout's parameters and lets the row be filled
        // before addView at the end.
        View root = inflater.inflate(R.layout.adapter_game_banner_item_view, this, false);
        ImageView iv0 = root.findViewById(R.id.id_banner1_imageView);
        ImageView iv1 = root.findViewById(R.id.id_banner2_imageView);
        iv0.setOnClickListener(itemClickListener);
        iv1.setOnClickListener(itemClickListener);
        if (banners.size() > 0) {
            BannerData banner0 = banners.get(0);
            iv0.setTag(R.id.adapter_tag_id_data, banner0);
            iv0.setTag(R.id.adapter_tag_id, "110");
            ImageLoaderProxy.getLoader().loadWithOptions(context, iv0, banner0.getImg(), requestOptions);
        }
        if (banners.size() > 1) {
            BannerData banner1 = banners.get(1);
            iv1.setTag(R.id.adapter_tag_id_data, banner1);
            iv1.setTag(R.id.adapter_tag_id, "111");
            ImageLoaderProxy.getLoader().loadWithOptions(context, iv1, banner1.getImg(), requestOptions);
        } else {
            // With a single banner the second image is hidden and has no tags, so only the first
            // image can open a banner.
            iv1.setVisibility(GONE);
        }
        addView(root);
    }

    /**
     * add 轮播的 Banner
     */
    private void addCarousel(List<BannerData> banners) {
        if (banners == null || banners.isEmpty()) return;
        // The pager gets a 5.2 ratio and an auto-scroll value of 3000, and its adapter receives
        // pageClickData as it is at this moment.
        ExtraViewPager bannerPager = (ExtraViewPager) inflater.inflate(R.layout.widget_banner_pager_item_view, this, false);
        bannerPager.setRatio(5.2f);
        BannerAdapter bannerAdapter = new BannerAdapter(context);
        bannerAdapter.setPageClickData(pageClickData);
        bannerAdapter.setBanners(banners);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setAutoScroll(3000);
        addView(bannerPager);
    }
}
