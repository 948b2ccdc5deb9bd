/*
 * Supplies banner images to a ViewPager and reports an effectively endless page count whenever
 * there are two or more banners, so the pager can keep scrolling. instantiateItem maps the virtual
 * position back onto the list with getRealPosition, inflates an image view, tags it with the real
 * index and loads the image with the rounded-corner options built in the constructor. Taps read
 * that tag back, fill in the report parameters set through setPageClickData and hand the banner to
 * the scheme launcher. If no report parameters have been set, taps do nothing.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.imageload.ImageLoaderProxy;
import me.darkeet.android.viewpager.InfinitePagerAdapter;
import app.report.ReportParams;
import app.transform.RoundedCornersTransformation;
import app.util.SchemeLauncher;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.BannerData;

public class BannerAdapter extends PagerAdapter implements InfinitePagerAdapter {

    private Context context;

    private List<BannerData> banners;

    private ReportParams pageClickListener;
    private RequestOptions requestOptions;

    public BannerAdapter(Context context) {
        this.context = context;
        banners = new ArrayList<>();
        // The options are built once and reused for every page; they request RGB_565 decoding,
        // which stores 2 bytes per pixel rather than 4.
        requestOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(context, 3))
                .format(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.widget_banner_image_item_view, container, false);
        container.addView(imageView);
        // With 3 banners, virtual page 7 becomes 7 % 3 = 1, so the second banner is shown.
        int currentPosition = getRealPosition(position);
        BannerData data = banners.get(currentPosition);
        // The real index, not the virtual page, is stored so the click handler can look the banner
        // up directly in the list.
        imageView.setTag(R.id.adapter_tag_id_data, currentPosition);
        imageView.setOnClickListener(clickListener);
        ImageLoaderProxy.getLoader().loadWithOptions(context, imageView, data.getImg(), requestOptions);
        return imageView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.adapter_tag_id_data);
            int position = Integer.parseInt(tag.toString());
            if (tag != null && pageClickListener != null) {
                pageClickListener.setBtnFrom("112");
                // The way value is 1-based: a tap on index 0 reports "1".
                pageClickListener.setWay(String.valueOf((position + 1)));
                SchemeLauncher.openBanner(context, banners.get(position), pageClickListener);
            }
        }
    };


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A single banner gives a count of 1, so a lone image does not scroll; an empty list gives
        // 0.
        return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
    }

    public void setBanners(List<BannerData> banners) {
        this.banners.clear();
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list are not seen; no change notification is sent here.
        this.banners.addAll(banners);
    }

    public void setPageClickData(ReportParams pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @Override
    public int getRealCount() {
        return banners.size();
    }

    @Override
    public int getRealPosition(int position) {
        return position % banners.size();
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        return this;
    }
}
