/*
 * Shows a popup image described by PopupData from the intent. Tapping the image opens its scheme;
 * tapping the close area or outside the window just closes. A show report is sent on create. On
 * destroy a click report records whether the image was tapped.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.imageload.ImageLoaderProxy;
import app.report.EventReporter;
import app.report.PageParams;
import app.report.ReportParams;
import app.util.SchemeLauncher;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.PopupData;

public class EventPopupActivity extends BaseActivity {

    @BindView(R.id.id_advert_imageView)
    ImageView mAdvertImateView;

    private PopupData popupData;

    private String scheme;

    /**
     * Set only by an image tap and read in onDestroy to choose the report code.
     */
    private boolean advertClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        // Touching outside also finishes, and it counts as a close without a click.
        setFinishOnTouchOutside(true);
        ButterKnife.bind(this);
        popupData = getIntent().getParcelableExtra("_data");
        // Missing data or an empty scheme closes the popup at once, before any image is loaded.
        if (popupData == null || TextUtils.isEmpty(popupData.getScheme())) {
            finish();
        } else {
            scheme = popupData.getScheme();
            ImageLoaderProxy.getLoader().load(this, mAdvertImateView, popupData.getIcon());
            PageParams pageParams = new PageParams();
            pageParams.setFrom("8");
            pageParams.setUrl(scheme);
            EventReporter.reportPopupShow(pageParams);
        }
    }

    @OnClick({R.id.id_advert_imageView, R.id.id_user_guide_close_area})
    public void onViewClick(View v) {
        if (v.getId() == R.id.id_advert_imageView) {
            SchemeLauncher.openScheme(this, scheme, false);
            // Set before finish so onDestroy reports the click.
            advertClicked = true;
            finish();
        } else if (v.getId() == R.id.id_user_guide_close_area) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit path, so exactly one click report is sent each time the popup closes.
        reportPopupEvent(advertClicked ? "801" : "802");
    }

    private void reportPopupEvent(String type) {
        ReportParams reportParams = new ReportParams();
        reportParams.setFrom("8");
        reportParams.setBtnFrom(type);
        reportParams.getExtras().setUrl(scheme);
        EventReporter.reportPopupClick(reportParams);
    }
}
