/*
 * Resolves the app's distribution channel by trying, in order, an in-memory cache, default
 * SharedPreferences, a manufacturer-specific preinstall file, and a META-INF entry name inside the
 * installed APK. A channel file on external storage overrides the APK value. Whatever is found is
 * written back to preferences and that external file, so later calls stop at an earlier step.
 * Preinstall files hold the channel as digits that decodeChannel turns back into text. It also
 * reports whether the app is installed as a system or updated system app.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.common3.DeviceIdProvider;
import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

public class ChannelUtil {

	/**
	 * Process-wide cache filled by resolveChannel; once non-empty, every later call returns it
	 * without touching storage.
	 */
	private static String cachedChannel;

	public static final String DEFAULT_CHANNEL = "norelease";
	/**
	 * Preference key for the channel, and also the prefix of the META-INF entry searched for in
	 * the APK.
	 */
	public static final String CHANNEL_KEY = "acosch";
	/**
	 * Preference key for the app version code stored next to the channel; its presence marks the
	 * stored channel as written by saveChannelToPrefs.
	 */
	private static final String CHANNEL_VERSION_KEY = "acoschv";

	public static String getChannel(Context context) {
		return resolveChannel(context, DEFAULT_CHANNEL);
	}


	/**
	 * 获取渠道号，包括预装，相应逻辑：<br>
	 * 1.先取内存中缓存的值。<br>
	 * 2.从Sp中读取acosch，acoschv存在时直接使用，并保存到sdcard。<br>
	 * 3.按厂商读取预装的渠道号，其他厂商从/system/etc/xmpchannel.txt中获取。<br>
	 * 4.预装渠道号为空时，读取apk中META-INF/{CHANNEL_KEY}为前缀的值，非空时优先取sdcard上的值。<br>
	 * 5.保存渠道号到sp和sdcard，都为空时返回默认值。<br>
	 * 
	 * @param context
	 * @param defaultChanel
	 * @return
	 */
	public static String resolveChannel(Context context, String defaultChanel) {
		//先从内存中读
		if (!TextUtils.isEmpty(cachedChannel)) {
			// Cache hit: no storage is read, and the passed default is ignored.
			defaultChanel = cachedChannel;
		} else {
			//从sp中读
			String spChannel = readChannelFromPrefs(context); //acosch
			// Caches the preference value even when it is empty; both branches below overwrite it,
			// so an empty value never stays cached.
			cachedChannel = spChannel;
			if (!TextUtils.isEmpty(spChannel)) {
				//如果sp中存在值，保存到sd卡
				saveChannelToSdcard(context, spChannel);
				defaultChanel = spChannel;
			} else {
				//如果sp不存在，从各种途径读取，先从厂商预装中读
				String manufacturerChannel = getChannelByManufacturer(context);
				// A preinstalled channel wins; the APK is consulted only when the manufacturer
				// source yields nothing.
				if (TextUtils.isEmpty(manufacturerChannel)) {
					//判断apk文件中是否存在
					String apkMeanChannel = readApkMetaChannel(context, CHANNEL_KEY);
					if (!TextUtils.isEmpty(apkMeanChannel)) {
						//如果非空，则读取sdcard上的值
						String sdcardChannel = readChannelFromSdcard(context);
						if (!TextUtils.isEmpty(sdcardChannel)) {
							apkMeanChannel = sdcardChannel;
						}
					}
					manufacturerChannel = apkMeanChannel;
				}
				cachedChannel = manufacturerChannel;

				if (!TextUtils.isEmpty(manufacturerChannel)) {
					saveChannelToPrefs(context, manufacturerChannel);
					saveChannelToSdcard(context, manufacturerChannel);
					defaultChanel = manufacturerChannel;
				} else {
					// Caching the fallback makes later calls return it from memory instead of
					// probing preinstall files and the APK again; this needs a non-empty default,
					// since an empty cache is skipped at the top.
					cachedChannel = defaultChanel;
				}

			}

		}
		return defaultChanel;
	}

	/**
	 * 读取Apk文件里面META-INF/{CHANNEL_KEY}为前缀的文件名，取第一个"_"之后的内容，如10_xxxx，即表示xxxx
	 *
	 * @param context
	 * @param channelKey
	 * @return
	 */
	public static String readApkMetaChannel(Context context, String channelKey) {
		ZipFile zipFile = null;
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String key = "META-INF/" + channelKey;
		String ret = "";
		try {
			// Opens the installed APK (ApplicationInfo.sourceDir) as a zip only to scan entry
			// names; no entry content is read, and only the first matching entry is used.
			zipFile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			// A failure to open or read the APK is logged and leaves ret empty, which the split
			// below turns into "".
			DebugLog.w("ChannelUtil", e.getMessage());
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					DebugLog.w("ChannelUtil", e.getMessage());
				}
			}
		}
		// Example: entry "META-INF/acosch10_xxxx" splits into "META-INF/acosch10" and "xxxx", and
		// taking everything after the first underscore gives "xxxx". "META-INF/acosch10_a_b" gives
		// "a_b". A name with no underscore, or with only a trailing one, yields "" because split
		// drops trailing empty pieces.
		String[] split = ret.split("_");
		if (split != null && split.length >= 2) {
			ret = ret.substring(split[0].length() + 1);
		} else {
			ret = "";
		}
		return ret;

	}

	/**
	 * 从sdcard中读取渠道号
	 * 
	 * @param context
	 * @return
	 */
	private static String readChannelFromSdcard(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			final String rsFile = DeviceIdProvider.getStorageDir();
			final String bootName = getChannelFileName();
			final File bootFile = new File(rsFile + bootName);
			if (bootFile.exists()) {
				String data = DeviceIdProvider.readFile(bootFile);
				// Content rejected by DeviceIdProvider.isValid is deleted so it is not read again,
				// and null is returned.
				if (DeviceIdProvider.isValid(data)) {
					return data;
				} else {
					FileUtils.deleteFile(bootFile);
					Log.e("data", "data is invalid from sdcard for channel !!!");
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * 渠道号保存在sdcard的文件名，唯一
	 * 
	 * @return
	 */
	private static String getChannelFileName() {
		return "channel.data";
	}

	/**
	 * 保存渠道号到sdcard
	 * 
	 * @param context
	 * @param channel
	 */
	private static void saveChannelToSdcard(Context context, String channel) {
		if (TextUtils.isEmpty(channel)) {
			return;
		}
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String rsFile = DeviceIdProvider.getStorageDir();
			String fileName = getChannelFileName();
			String path = rsFile + fileName;
			File file = new File(path);
			// An existing file is never overwritten, so the first channel saved there persists and
			// keeps overriding the APK value in resolveChannel.
			if (!file.exists()) {
				DeviceIdProvider.writeFile(channel, rsFile, fileName);
			}
		}
	}

	/**
	 * 获取预装的的渠道号
	 * 
	 * @param context
	 */
	public static String getChannelByManufacturer(Context context) {
		String manufacture = CommonUtils.getDeviceManufacture();
		if (!TextUtils.isEmpty(manufacture)) {
			manufacture = manufacture.toLowerCase();
			if (TextUtils.equals(manufacture, "oppo")) {
				// For these three brands an empty result is returned as is;
				// /system/etc/xmpchannel.txt is read only for other or unknown manufacturers.
				return readOppoChannel();
			}
			if (TextUtils.equals(manufacture, "huawei")) {
				return readHuaweiChannel();
			}
			if (TextUtils.equals(manufacture, "xiaomi")) {
				return readMiuiChannel(context);
			}
		}
		return readSystemChannel();
	}

	/**
	 * Oppo从/system/etc/appchannel/xmpchannel.txt中获取渠道号
	 */
	private static String readOppoChannel() {
		String channel = null;
		String path = "/system/etc/appchannel/xmpchannel.txt";
		File f = new File(path);
		String content = FileUtils.file2String(f);
		if (!TextUtils.isEmpty(content)) {
			// Trimmed before decoding because a stray newline would make decodeChannel fail and
			// return the text undecoded.
			channel = decodeChannel(content.trim());
		}
		return channel;
	}

	/**
	 * 从/system/etc/xmpchannel.txt中获取的渠道号
	 */
	private static String readSystemChannel() {
		String channel = null;
		String path = "/system/etc/xmpchannel.txt";
		File f = new File(path);
		String content = FileUtils.file2String(f);

		if (!TextUtils.isEmpty(content)) {
			channel = decodeChannel(content.trim());
		}
		return channel;
	}

	/**
	 * MIUI通过MIUIInit获取渠道号
	 */
	private static String readMiuiChannel(Context context) {
		String channel = null;
		String packageName = context.getPackageName();
		String path = getMiuiChannelPath(packageName);
		File f = new File(path);
		String content = FileUtils.file2String(f);
		if (!TextUtils.isEmpty(content)) {
			channel = decodeChannel(content.trim());
		}
		return channel;
	}

	/**
	 * 通过反射调用MiuiInit获取渠道文件路径
	 */
	private static String getMiuiChannelPath(String packageName) {
		String path = "";
		try {
			// Resolved by reflection so the code has no compile-time tie to the MIUI framework;
			// any failure leaves the path "".
			Class<?> clazz = Class.forName("miui.os.MiuiInit");
			Method declaredMethod = clazz.getMethod("getMiuiChannelPath", String.class);
			path = (String) declaredMethod.invoke(null, packageName);
		} catch (Exception e) {

		}
		return path;
	}

	/**
	 * huwei通过SystemProperties获取渠道号
	 * 
	 * @return
	 */
	private static String readHuaweiChannel() {
		String channel = null;
		String path = getHuaweiChannelPath();
		if (!TextUtils.isEmpty(path)) {
			File f = new File(path);
			String content = FileUtils.file2String(f);
			if (!TextUtils.isEmpty(content)) {
				channel = decodeChannel(content.trim());
			}
		}
		return channel;
	}

	/**
	 * SystemProperties.get("ro.huaweiMarket.xmpchannel.path");
	 */
	private static String getHuaweiChannelPath() {
		String path = null;
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method declaredMethod = clazz.getDeclaredMethod("get", String.class);
			// SystemProperties is a hidden platform class, so it is reached by reflection. Because
			// get is static, the receiver passed to invoke is ignored. Any failure returns null,
			// and readHuaweiChannel then skips reading.
			path = (String) declaredMethod.invoke(clazz, "ro.huaweiMarket.xmpchannel.path");
		} catch (Exception e) {

		}
		return path;
	}

	/**
	 * 加密，每个字符单独加密
	 * 
	 * @param channel
	 * @return
	 */
	private static String encodeChannel(String channel) {
		// Each character becomes its decimal code prefixed by that code's digit count. For
		// example, "ab" has codes 97 and 98, giving "2"+"97"+"2"+"98" = "297298". One length digit
		// suffices because a char code has at most five digits.
		try {
			char[] charArray = channel.toCharArray();
			StringBuilder sBuilder = new StringBuilder();
			for (char c : charArray) {
				int ascii = c;
				sBuilder.append(String.valueOf(ascii).length()).append(ascii);
			}
			channel = sBuilder.toString();
		} catch (Exception e) {

		}
		return channel;
	}

	/**
	 * 解密
	 * 
	 * @param src
	 * @return
	 */
	private static String decodeChannel(String src) {
		try {
			StringBuilder builder = new StringBuilder();
			// Reverses encodeChannel by reading one length digit, taking that many digits and
			// turning them into a char: "297298" reads 2, then "97" as 'a', then 2, then "98" as
			// 'b'.
			for (int pos = 0; pos < src.length();) {
				int num = Integer.parseInt(src.substring(pos, pos + 1));
				String ascii = src.substring(pos + 1, pos + 1 + num);
				pos += num + 1;
				builder.append((char) Integer.parseInt(ascii));
			}
			// On any parse or bounds error this line is skipped, and the untouched input is
			// returned instead of partial output.
			src = builder.toString();
		} catch (Exception e) {

		}
		return src;
	}

	private static void saveChannelToPrefs(Context context, final String channel) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(CHANNEL_KEY, channel);
		// readChannelFromPrefs treats the channel as stored only when this int is present.
		editor.putInt(CHANNEL_VERSION_KEY, getAppVersionCode(context));
		editor.apply();
	}

	private static String readChannelFromPrefs(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int appVersionCode = getAppVersionCode(context);
		// Without a readable version code, the stored channel is not used at all.
		if (appVersionCode == -1) {
			return "";
		}

		int iVersion = preferences.getInt(CHANNEL_VERSION_KEY, -1);
		if (iVersion == -1) {
			return "";
		}
		String value = preferences.getString(CHANNEL_KEY, "");
		// Invalid stored content is removed from preferences, and null is returned, which
		// resolveChannel treats like an empty value.
		if (!DeviceIdProvider.isValid(value)) {
			preferences.edit().remove(CHANNEL_KEY).apply();
			Log.e("data", "data is invalid from sp for channel !!!");
			return null;
		}
		return value;
	}

	private static int getAppVersionCode(Context context) {
		// -1 remains the result when the package lookup throws; readChannelFromPrefs treats it as
		// having no version.
		int versionCode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static boolean isSystemApp(Context context) {
		boolean isSystemApp = false;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// FLAG_UPDATED_SYSTEM_APP covers a preinstalled app that has since been updated; a
			// lookup failure leaves the result false.
			if (hasSystemFlag(packageInfo) || hasUpdatedSystemFlag(packageInfo)) {
				isSystemApp = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSystemApp;
	}

	// 是否是系统应用
	private static boolean hasSystemFlag(PackageInfo pi) {
		return (pi != null) && ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	// 是否是更新系统应用
	private static boolean hasUpdatedSystemFlag(PackageInfo pi) {
		return (pi != null) && ((pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
	}

}
