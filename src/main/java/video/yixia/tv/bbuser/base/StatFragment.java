/*
 * Reports page start on resume and page end on pause to UserStatisticReporter, using getPageName,
 * which returns null unless overridden; onBackPressed defaults to false.
 */
package video.yixia.tv.bbuser.base;

import video.yixia.tv.bbuser.UserStatisticReporter;

public abstract class StatFragment extends com.mirovex.base.BaseFragment {
    @Override
    public void onPause() {
        super.onPause();
        UserStatisticReporter.onPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        UserStatisticReporter.onPageStart(getPageName());
    }
    @Override
    public boolean onBackPressed() {
        return false;
    }
    protected String getPageName(){
        return null;
    }
}
