/*
 * Delivers one page of PayRecord items with its page number and a flag for further pages.
 */
package app.view;

import java.util.List;

import tv.yixia.bbgame.base.ErrorCallback;
import tv.yixia.bbgame.model.PayRecord;

public interface PayRecordView extends ErrorCallback {

    void showPayRecords(List<PayRecord> items,int curPage,boolean hasNext);
}
