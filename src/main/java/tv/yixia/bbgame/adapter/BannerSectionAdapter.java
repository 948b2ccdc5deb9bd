/*
 * Section adapter for a vlayout page that shows all of its banner items inside one cell. It has
 * one row when it holds any items and none otherwise. Binding passes the whole item list and the
 * shared report parameters to a UIBannerView, and the looping flag given at construction chooses
 * between carousel and two-banner display.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import app.report.ReportParams;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseDelegateAdapter;
import tv.yixia.bbgame.widget.UIBannerView;

public class BannerSectionAdapter extends BaseDelegateAdapter {

    private static final int TYPE_BANNER = 0x100;

    private ReportParams pageClickData;
    private boolean isLooping;

    /**
     * timeCode becomes the "from" field of the report parameters, and the same object is reused on
     * every bind.
     */
    public BannerSectionAdapter(Context context, boolean isLooping, String timeCode) {
        super(context);
        this.isLooping = isLooping;
        this.pageClickData = new ReportParams();
        this.pageClickData.setFrom(timeCode);
    }

    @Override
    public int getItemCount() {
        // All banners live in a single row, so the count is 1 rather than the number of items.
        return isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type, because this section only ever produces the banner row.
        return TYPE_BANNER;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays out exactly one item, which matches a count of at most one.
        return new SingleLayoutHelper();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        bindBannerHolder((BannerViewHolder) holder, position, itemViewType);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createBannerHolder(inflater, parent, viewType);
    }


    /**
     * position is ignored because the single row always shows every item.
     */
    public void bindBannerHolder(BannerViewHolder holder, int position, int type) {
        UIBannerView bannerView = (UIBannerView) holder.itemView;
        bannerView.setPageClickData(pageClickData);
        if (isLooping) {
            bannerView.setCarouselBanners(getItems());
        } else {
            bannerView.setTwoBanners(getItems());
        }
    }

    public BannerViewHolder createBannerHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BannerViewHolder(inflater.inflate(R.layout.adapter_bb_index_banner_item_view, parent, false));
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }
    }


}
