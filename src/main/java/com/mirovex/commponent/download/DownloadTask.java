/*
 * Plain record of one download, mostly app and ad metadata plus file location and progress.
 * Helpers derive the file path, the display name and the downloaded byte count. toAdBean maps the
 * ad fields onto a BbAdBean. The nested comparators order tasks by size, by viewTime in either
 * direction, or by display name; they take raw Objects and cast each one to DownloadTask, so a
 * list holding anything else throws ClassCastException.
 */
package com.mirovex.commponent.download;

import android.text.TextUtils;

import com.mirovex.ads.model.AdBeanContract;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.ads.model.BbAdMonitorInfo;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.utils.StringUtils;

public class DownloadTask {

    public int creativeType;

    public long totalSize;
    public int source;
    public String viewId;
    public String creativeId;
    public int position;
    public long viewTime;
    public String channelId;
    public String category;
    public int statisticFromSource;
    public String description;
    public String downloadUrl;
    public String appId;
    public String appName;
    public String appVersion;
    public String appPackageName;
    public String appIcon;
    public String bannerUrl;
    public String conversionUrl;
    public String monitorInfoJson;
    public String schemaUrl;
    public long goldCoin;


    /**
     * 下载状态
     */
    public DownloadStatus status;

    public float progressPercent;

    // 文件名 可能为空
    public String fileName;

    // 默认文件名称
    public String defaultFileName;

    // 文件名后缀
    public String fileExtension;

    // 文件路径
    public String directory;

    // 自动开始下载
    public boolean autoStart;

    public int priority;

    public int retryCount;

    public long lastUpdateTime;

    // 下载速度（字节/秒）
    public long speed;

    public long createdTime;

    public String id;

    public DownloadTask() {
        this.autoStart = true;
        this.status = DownloadStatus.DEFAULT;
        this.progressPercent = 0;
    }

    public long getDownloadedSize() {
        // Treats progressPercent as 0 to 100, multiplies in float and truncates toward zero:
        // totalSize 2000 at 37.5 percent gives 2000 * 37.5 / 100 = 750.
        return (long) (totalSize * progressPercent / 100);
    }

    public AdBeanContract toAdBean() {
        BbAdBean bean = new BbAdBean();
        bean.setDownload_url(downloadUrl);
        bean.setApp_icon(appIcon);
        bean.setApp_name(appName);
        bean.setCreative_id(creativeId);
        bean.setApp_package_name(appPackageName);
        bean.setChannelId(channelId);
        bean.setView_id(viewId);
        bean.setViewTime(viewTime);
        bean.setSource(source);
        bean.setStatisticFromSource(statisticFromSource);
        bean.setPosition(position);
        bean.setConversion_url(conversionUrl);
        bean.setCreative_type(creativeType);
        // monitorInfoJson is parsed with Gson into a BbAdMonitorInfo, and every other field is
        // copied across as it is.
        bean.setMonitor_info(GsonUtils.fromJson(monitorInfoJson, BbAdMonitorInfo.class));

        return bean;
    }

    public String getFilePath() {
        // A non-empty fileName wins, otherwise defaultFileName is used, and the chosen name is
        // joined to directory as an absolute path.
        return TextUtils.isEmpty(fileName) ? new File(directory, defaultFileName).getAbsolutePath() : new File(directory, fileName).getAbsolutePath();
    }

    public String getFileName(){
        // Uses the same fileName-or-defaultFileName choice as getFilePath and then drops the
        // extension; the chosen name must be non-null, because stripExtension calls lastIndexOf on
        // it.
        return TextUtils.isEmpty(fileName) ? stripExtension(defaultFileName) : stripExtension(fileName);
    }

    private String stripExtension(String str) {
        // Only the text after the last dot is compared with fileExtension. With fileExtension
        // "apk", "game.v2.apk" becomes "game.v2", while "game.zip" is returned unchanged.
        int pos = str.lastIndexOf(".");
        if (pos >= 0 && pos < str.length()) {
            String extension = str.substring(pos + 1, str.length());
            if (TextUtils.equals(extension, fileExtension)){
                return str.substring(0, pos);
            }
        }
        return str;
    }

    /**
     * Larger totalSize sorts first; equal sizes return 0.
     */
    public static class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            DownloadTask ad1 = (DownloadTask) o1;
            DownloadTask ad2 = (DownloadTask) o2;
            return compareBySize(ad1, ad2);
        }

        /**
         * Descending by totalSize: t1 of 10 and t2 of 20 returns 1, so the larger t2 sorts first.
         */
        public final int compareBySize(DownloadTask t1, DownloadTask t2) {
            if (t2.totalSize > t1.totalSize) {
                return 1;
            }
            return t2.totalSize < t1.totalSize ? -1 : 0;
        }
    }

    /**
     * 时间降序
     */
    public static class TimeDescComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            DownloadTask ad1 = (DownloadTask) o1;
            DownloadTask ad2 = (DownloadTask) o2;
            return compareByTimeDesc(ad1, ad2);
        }

        /**
         * Newer viewTime sorts first; equal times return 0.
         */
        public final int compareByTimeDesc(DownloadTask t1, DownloadTask t2) {
            if (t2.viewTime < t1.viewTime) {
                return -1;
            }
            return t2.viewTime > t1.viewTime ? 1 : 0;
        }
    }

    /**
     * Ascending by viewTime, the mirror of TimeDescComparator: t1 at 5 and t2 at 9 returns -1, so
     * the older t1 sorts first.
     */
    public static class TimeAscComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            DownloadTask ad1 = (DownloadTask) o1;
            DownloadTask ad2 = (DownloadTask) o2;
            return compareByTimeAsc(ad1, ad2);
        }

        /**
         * Older viewTime sorts first; equal times return 0.
         */
        public final int compareByTimeAsc(DownloadTask t1, DownloadTask t2) {
            if (t2.viewTime < t1.viewTime) {
                return 1;
            }
            return t2.viewTime > t1.viewTime ? -1 : 0;
        }
    }


    public static class NameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            DownloadTask ad1 = (DownloadTask) o1;
            DownloadTask ad2 = (DownloadTask) o2;
            return compareByName(ad1, ad2);
        }

        /**
         * Ranks names by the category of their first character, and the larger category sorts
         * earlier: other characters (4), then digits 1 to 9 (3), then letters (2), then Chinese
         * (1). For example, a letter name against a digit name gives 3 - 2 = 1, which places the
         * digit name first. A leading '0' falls into category 4. Both names must be non-empty,
         * since charAt(0) and substring(0, 1) are read without a length check.
         */
        public final int compareByName(DownloadTask t1, DownloadTask t2) {
            String string1 = StringUtils.maskNull(t1.getFileName());
            String string2 = StringUtils.maskNull(t2.getFileName());

            char[] chars = new char[]{string1.toLowerCase().charAt(0), string2.toLowerCase().charAt(0)};

            String[] strings = new String[]{string1.substring(0, 1), string2.substring(0, 1)};

            int[] arrs = new int[]{1, 1};
            for (int i = 0; i < arrs.length; i++) {//获取名字首字符的字符类型
                // Only the first character is tested against the CJK range; letters are tested
                // after lower-casing, so 'A' and 'a' both count as letters.
                if (strings[i].matches("[\\u4e00-\\u9fbb]+"))
                    arrs[i] = 1;//中文
                else if ((chars[i] >= 'a') && (chars[i] <= 'z'))
                    arrs[i] = 2;//英文字母
                else if ((chars[i] >= '1') && (chars[i] <= '9'))
                    arrs[i] = 3;//数字
                else
                    arrs[i] = 4;//其他字符
            }

            int num = 0;
            if ((arrs[0] == 1) && (arrs[1] == 1)) {//首字都是中文字符的排序

                // When both names start with Chinese, a Chinese-locale Collator decides, and a new
                // Collator is fetched on every comparison.
                Comparator<Object> comparator = Collator.getInstance(Locale.CHINESE);//中文字符排序
                num = comparator.compare(string1, string2);
            } else if (arrs[0] == arrs[1]) {//首字符类型相同时直接排序
                // Within the same non-Chinese category, whole strings are compared with
                // case-sensitive String.compareTo, so "Banana" sorts before "apple" because 'B'
                // (66) is below 'a' (97).
                num = string1.compareTo(string2);
            } else {
                num = arrs[1] - arrs[0];
            }
            return num;

        }
    }


}
