/*
 * Incentive version of the ad download popup. It takes download tracking, clicks and reporting
 * from AdPromoteDialog, but inflates its own layout and fills several texts by formatting config
 * templates with the reward amount. Its reports carry style 2.
 */
package ad.promote;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

import app.context.AppContextHolder;

public class IncentiveAdDialog extends AdPromoteDialog {

    /**
     * The default PopupConfig has null texts and reward 0, so the four download-step views are
     * hidden and the other texts keep their layout defaults.
     */
    public IncentiveAdDialog(Context context) {
        this(context, "", new PopupConfig());
    }

    public IncentiveAdDialog(Context context, String downloadId, PopupConfig config) {
        super(context, downloadId, config);
    }

    /**
     * 显示布局
     */
    @Override
    protected View createView(Context context, PopupConfig config) {

        View contentView = View.inflate(context, R.layout.ui_ad_oppo_incentive_dialog_ly, null);
        contentView.findViewById(R.id.ad_down_close_img).setOnClickListener(this);
        installTxt = contentView.findViewById(R.id.ad_down_install_txt);
        installTipsTxt = contentView.findViewById(R.id.ad_down_install_tips_txt);
        settingTxt = contentView.findViewById(R.id.ad_down_setting_txt);
        progressBar = contentView.findViewById(R.id.ad_download_progress);
        precentTxt = contentView.findViewById(R.id.ad_download_precent_txt);
        if (!TextUtils.isEmpty(config.installTipsText)) {
            // Example: template "Install to get %d coins now" with reward 50 gives "Install to get
            // 50 coins now". Splitting on "50" yields nextText " coins now", so "50 coins now" is
            // highlighted. If the reward ends the text, split drops the trailing empty part and
            // plain text is set. If the reward occurs twice, only the part up to the second
            // occurrence is highlighted. A failed format sets empty text.
            String formatText = formatTemplate(config.installTipsText, config.reward);
            // 奖励数值之后的文字，用于高亮
            String nextText = TextUtils.isEmpty(formatText) || (formatText.split(String.valueOf(config.reward)).length < 2) ? null : formatText.split(String.valueOf(config.reward))[1];
            if (!TextUtils.isEmpty(nextText))
                installTipsTxt
                        .setText(StringUtils.highlightFormat(AppContextHolder.getAppContext(),
                                formatText, config.reward + nextText, R.color.color_FD415F, null));
            else
                installTipsTxt.setText(formatText);
        }
        if (!TextUtils.isEmpty(config.settingText)) {
            settingTxt.setText(config.settingText);
        }

        TextView oldTxt = contentView.findViewById(R.id.ad_download_install_old_txt);
        TextView newTxt = contentView.findViewById(R.id.ad_download_install_new_txt);
        TextView downloadInstallTxt = contentView.findViewById(R.id.ad_download_install_txt);
        TextView appStoreTxt = contentView.findViewById(R.id.ad_download_install_appstore_txt);
        TextView tip1 = contentView.findViewById(R.id.incenttive_install_goldcoin_txt);
        TextView tip2 = contentView.findViewById(R.id.incenttive_cash_txt);
        TextView tip3 = contentView.findViewById(R.id.incenttive_goldcoin_txt);
        TextView tip4 = contentView.findViewById(R.id.incenttive_receive_txt);
        TextView tip5 = contentView.findViewById(R.id.incenttive_no_receive_txt);
        if (!TextUtils.isEmpty(config.oldText)) {
            oldTxt.setText(config.oldText);
        } else {
            oldTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.newText)) {
            newTxt.setText(config.newText);
        } else {
            newTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.installText)) {
            downloadInstallTxt.setText(config.installText);
        } else {
            downloadInstallTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.appStoreText)) {
            appStoreTxt.setText(config.appStoreText);
        } else {
            appStoreTxt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(config.tip1Text)) {
            // tip1 and the goldcoin text are templates formatted with the reward; the other tips
            // are shown as given.
            tip1.setText(formatTemplate(config.tip1Text, config.reward));
        }
        if (!TextUtils.isEmpty(config.tip2Text)) {
            tip2.setText(config.tip2Text);
        }
        if (!TextUtils.isEmpty(config.goldcoinText)) {
            tip3.setText(formatTemplate(config.goldcoinText, config.reward));
        }
        if (!TextUtils.isEmpty(config.receiveText)) {
            tip4.setText(config.receiveText);
        }
        if (!TextUtils.isEmpty(config.noReceiveText)) {
            tip5.setText(config.noReceiveText);
        }

        installTxt.setOnClickListener(this);
        settingTxt.setOnClickListener(this);
        return contentView;
    }

    /**
     * 用奖励数值格式化模板，格式化失败时返回空串
     *
     * @param entry 模板
     * @param value 奖励数值
     * @return 格式化后的文字
     */
    private String formatTemplate(String entry, long value) {
        // The long fits %d or %s placeholders. A template like %f throws, the error is printed,
        // and "" is returned, so the view shows blank text.
        String formatText = "";
        try {
            formatText = String.format(entry, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatText;
    }

    /**
     * 获得样式的标示，用于上报区分悬挂框
     */
    @Override
    protected String getStyle() {
        return "2";
    }
}
