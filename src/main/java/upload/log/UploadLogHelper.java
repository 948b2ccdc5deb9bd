package upload.log;

import android.content.Context;

/**
 * 上传日志记录
 * 
 */
public class UploadLogHelper {

	/**
	 * 设置上传日志目录
	 * 
	 * @param context
	 * @param uploadLog
	 *            日志目录
	 */
	public static void log(Context context, String uploadLog) {
		// The context is not used. Only the directory is passed on.
		UploadLogger.setDirectory(uploadLog);
	}
}
