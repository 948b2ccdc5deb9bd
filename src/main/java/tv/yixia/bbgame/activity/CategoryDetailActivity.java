/*
 * Shows the items of one category as a list, with an optional banner header. The category id and
 * type come from the intent; the type picks the list adapter and the id goes to
 * CategoryDetailPresenter. The presenter answers through showCategoryDetail or showError, which
 * fill the list or show a Tips state. A page-show report is sent once on create.
 */
package tv.yixia.bbgame.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.game3.CategoryDetailPresenter;
import app.imageload.ImageLoaderProxy;
import app.report.EventReporter;
import app.report.PageParams;
import app.util.Logger;
import app.util.ScreenUtils;
import app.util.SchemeLauncher;
import app.view.CategoryDetailView;

import net.lorralin.HttpResult;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.adapter.CategoryGameListAdapter;
import tv.yixia.bbgame.adapter.CategoryNovelListAdapter;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.base.FooterRecyclerAdapter;
import tv.yixia.bbgame.model.CategoryDetailData;
import tv.yixia.bbgame.util.net.NetworkUtil;
import com.commonview.view.SquareImageView;
import tv.yixia.bbgame.widget.Tips;

public class CategoryDetailActivity extends BaseActivity implements CategoryDetailView {

    /**
     * Compared with the EXTRA_CATEGORY_TYPE value to choose the adapter.
     */
    private static final String TYPE_GAME = "game";
    private static final String TYPE_NOVEL = "novel";

    /**
     * Public extra keys for callers that start this activity.
     */
    public static final String EXTRA_CATEGORY_ID = "categoryId";
    public static final String EXTRA_CATEGORY_TYPE = "categoryType";

    @BindView(R.id.category_detail_item_list)
    RecyclerView mCategoryDetailItemList;

    @BindView(R.id.tips)
    Tips mTips;

    @BindView(R.id.id_header_title_textView)
    TextView mTitleTextView;

    /**
     * Declared as FooterRecyclerAdapter so it can hold either the game or the novel list adapter
     * and receive a header view.
     */
    private FooterRecyclerAdapter adapter;

    private CategoryDetailPresenter detailPresenter;

    private String categoryId;

    private String categoryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // logTag is set before any callback logs with it.
        logTag = CategoryDetailActivity.class.getSimpleName();
        setContentView(R.layout.activity_category_detail);
        ButterKnife.bind(this);
        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        categoryType = getIntent().getStringExtra(EXTRA_CATEGORY_TYPE);
        detailPresenter = new CategoryDetailPresenter(this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mCategoryDetailItemList.setLayoutManager(layoutManager);
        // Only "game" and "novel" assign an adapter; any other type leaves adapter unassigned.
        if (TextUtils.equals(categoryType, TYPE_GAME)) {
            adapter = new CategoryGameListAdapter(this);
        } else if (TextUtils.equals(categoryType, TYPE_NOVEL)) {
            adapter = new CategoryNovelListAdapter(this);
        }
        mCategoryDetailItemList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // every item except the first gets a top gap
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = (int) ScreenUtils.dpToPx(CategoryDetailActivity.this, 20.0F);
                }
            }
        });
        // The adapter is attached before the request starts, so the response fills a list that is
        // already in place.
        mCategoryDetailItemList.setAdapter(adapter);
        detailPresenter.makeRequestId(categoryId);

        PageParams pageParams = new PageParams();
        pageParams.setFrom("13");
        EventReporter.reportAppHomeShow(pageParams);
    }

    @OnClick(R.id.id_backPress_imageView)
    public void onViewClicked(View view) {
        // Only the back image is routed here, so this id check always matches.
        if (view.getId() == R.id.id_backPress_imageView) {
            super.onBackPressed();
        }
    }

    @Override
    public void showCategoryDetail(CategoryDetailData detailData) {
        Logger.logDebug(logTag, "data = " + detailData);
        // Null data is treated as a failed load and offers a retry.
        if (detailData == null) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTitleTextView.setText(detailData.getName());
            // The banner is built only when the flag is set and the banner URL is non-empty.
            if (detailData.isIs_show_banner() && !TextUtils.isEmpty(detailData.getBanner())) {
                SquareImageView imageView = new SquareImageView(this);
                imageView.setRatio(2.9f);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The placeholder shows until the loader sets the banner image.
                imageView.setImageResource(R.drawable.color_placeholder_drawable);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the presenter's detail at click time, not the captured
                        // detailData, and does nothing when there is no scheme.
                        if (detailPresenter.getCategoryDetail() != null && !TextUtils.isEmpty(detailPresenter.getCategoryDetail().getScheme())) {
                            SchemeLauncher.openScheme(CategoryDetailActivity.this, detailPresenter.getCategoryDetail().getScheme(), false);
                        }
                    }
                });
                ImageLoaderProxy.getLoader().load(this, imageView, detailData.getBanner());
                // The header is set before the list data, so a single notify shows both.
                adapter.setHeaderView(imageView);
            }
            adapter.setDataList(detailData.getList());
            adapter.notifyDataSetChanged();
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public void showError(HttpResult result) {
        Logger.logDebug(logTag, "result = " + result);
        // A null result gets a retry tip chosen by network state; a non-null result shows the
        // server's message text.
        if (result == null) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                mTips.showTip(Tips.TipType.Retry);
            } else {
                mTips.showTip(Tips.TipType.NO_Net_Retry);
            }
        } else {
            mTips.showTip(Tips.TipType.SimpleTextTip, result.getMsg());
        }
    }
}
