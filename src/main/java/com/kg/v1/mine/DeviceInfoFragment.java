/*
 * Builds a diagnostic screen that shows channel, version, device and cached-ad details as one
 * block of text. onCreateView inflates the layout only once and keeps the root and text view in
 * fields. onStart posts a runnable that appends each value as a label line ending in "\n\r", then
 * calls appendAdSection, which decodes JSON ad lists stored under eight AppPreferences keys. The
 * static clearAdCache blanks those same keys, so a later build of the text shows only the section
 * headers.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.ads.model.AdBeanContract;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

import app.common.ChannelUtil;
import app.common3.AppPreferences;
import app.common3.DeviceInfo;
import app.common3.PrefsStore;
import app.screen.ScreenLayoutUtil;

public class DeviceInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so title text, back-arrow visibility and the click listener
     * are set up once per fragment instance.
     */
    private View rootView;

    /**
     * Assigned only in onCreateView; stays null if no view was created or the layout has no
     * tv_device_info_display.
     */
    private TextView infoTextView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_device_info_display_ui, container, false);
            ((TextView) rootView.findViewById(R.id.title)).setText(R.string.kg_device_info_title);
            rootView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.title_back_img).setOnClickListener(this);
            infoTextView = (TextView) rootView.findViewById(R.id.tv_device_info_display);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no text view there is nothing to fill, so the screen closes itself through
        // onBackPressed instead of showing an empty page.
        if (infoTextView != null) {
            // Posting defers the reads and text building until the view's message queue runs the
            // runnable, after the current start pass.
            infoTextView.post(new Runnable() {
                @Override
                public void run() {
                    String systemConfigChannel = ChannelUtil.getChannelByManufacturer(getContext());
                    String currentChannel = ChannelUtil.getChannel(getContext());
                    Log.e("channel", "systemConfigChannelValue: " + systemConfigChannel +  " currentChannelValue:" + currentChannel);
                    StringBuilder builder = new StringBuilder();
                    builder.append("\n\r");
                    builder.append("回传渠道号：").append(currentChannel).append("\n\r");
                    builder.append("系统预置渠道号：").append(StringUtils.maskNull(systemConfigChannel)).append("\n\r");
                    // TextUtils.equals counts two nulls as equal, so if both channel lookups
                    // return null this line still reads yes.
                    builder.append("防覆盖是否生效：").append(TextUtils.equals(systemConfigChannel, currentChannel) ? "是" : "否").append("\n\r");
                    builder.append("当前运行APK渠道号：").append(ChannelUtil.readApkMetaChannel(getContext(), "acosch")).append("\n\r");
                    builder.append("版本号：").append(String.valueOf(CommonUtils.getAppVersionCode(getContext()))).append("\n\r");
                    builder.append("版本名称：").append(String.valueOf(CommonUtils.getAppVersionName(getContext()))).append("\n\r");
                    builder.append("Brand：").append(CommonUtils.getDeviceBrand()).append("\n\r");
                    builder.append("Model：").append(CommonUtils.getDeviceModel()).append("\n\r");
                    builder.append("IMEI：").append(CommonUtils.getIMEI(getContext())).append("\n\r");
                    builder.append("本APK打包时间：").append("2019-01-04").append("\n\r");
                    // The first getter's value is printed first: 1920 and 1080 produce
                    // "1920*1080".
                    builder.append("分辨率：").append(String.format("%d*%d", ScreenLayoutUtil.getScreenHeight(), ScreenLayoutUtil.getScreenWidth()))
                            .append("\n\r");
                    builder.append("Density：").append(CommonUtils.getDeviceDensity(getContext())).append("\n\r");
                    builder.append("Udid：").append(DeviceInfo.getDeviceId(getContext())).append("\n\r");
                    builder.append("Abid：").append(PrefsStore.getInstance().getString("LanmeZaAbTestkey", "")).append("\n\r");
                    appendAdSection(builder);
                    // Checked again here because the runnable runs later than the check in
                    // onStart.
                    if (infoTextView != null){
                        infoTextView.setText(builder);
                    }
                }
            });
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Emits eight sections in a fixed order, each a header line followed by what appendAdItems
     * decodes from one key; the keys are the ones clearAdCache blanks.
     */
    private void appendAdSection(StringBuilder builder) {
        builder.append("\n\r==============主feed AD============").append("\n\r");
        // A missing key gives null, which appendAdItems handles the same as an empty string.
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_1", null), builder);
        builder.append("\n\r==============详情推荐 AD============").append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_4", null), builder);
        builder.append("\n\r==============锁屏 AD============").append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_74", null), builder);
        builder.append("\n\r==============开屏 AD============").append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_100", null), builder);
        builder.append("\n\r==============首页右下角 AD============").append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_37", null), builder);
        builder.append("\n\r==============播放器角标 AD============").append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_103", null), builder);
        builder.append("\n\r==============播放器后贴 AD============").append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_107", null), builder);
        builder.append("\n\r==============分享面板 AD============").append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_13", null), builder);
    }

    /**
     * Decodes value with Gson as a JSON array of BbAdBean and writes four lines per ad: position,
     * creative title, sponsor name and source. Null or empty input adds nothing, so the section
     * keeps only its header.
     */
    private void appendAdItems(String value, StringBuilder builder) {
        if (!TextUtils.isEmpty(value)) {
            // The anonymous TypeToken subclass keeps the generic List<BbAdBean> type at runtime,
            // so Gson builds BbAdBean objects rather than maps.
            List<BbAdBean> adBeanContacts = GsonUtils.gson().<List<BbAdBean>>fromJson(value, new TypeToken<List<BbAdBean>>() {
            }.getType());

            for (AdBeanContract adBeanContract : adBeanContacts) {
                builder.append("\n\r" + ("展示位置： " + adBeanContract.getPosition())).append("\n\r");
                builder.append("标题 : " + adBeanContract.getCreative_title()).append("\n\r");
                builder.append("赞助商名称 : " + adBeanContract.getSponsor_name()).append("\n\r");
                builder.append("广告主编号 : " + adBeanContract.getSource()).append("\n\r");
            }
        }
    }


    /**
     * Static so it can be called without an attached fragment; writes empty strings instead of
     * removing keys, and empty values are skipped when the text is built.
     */
    public static void clearAdCache() {
        AppPreferences.getInstance().putString("bb_ad_request_show_1", "");
        AppPreferences.getInstance().putString("bb_ad_request_show_4", "");
        AppPreferences.getInstance().putString("bb_ad_request_show_74", "");
        AppPreferences.getInstance().putString("bb_ad_request_show_100", "");
        AppPreferences.getInstance().putString("bb_ad_request_show_37", "");
        AppPreferences.getInstance().putString("bb_ad_request_show_103", "");
        AppPreferences.getInstance().putString("bb_ad_request_show_107", "");
        AppPreferences.getInstance().putString("bb_ad_request_show_13", "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            getActivity().onBackPressed();
        }
    }
}
