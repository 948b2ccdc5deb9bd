/*
 * Buffers timestamped upload log lines in memory and writes them to upload.log in a chosen
 * directory. A Timer task flushes once a second, and an immediate flush happens when the buffer
 * outgrows its threshold. Only setDirectory or configure creates the singleton; until then log,
 * start and stop do nothing and getLogPath returns "". When the bytes counted for the file pass
 * maxFileSize, the file is deleted and restarted empty.
 */
package upload.log;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import yixia.lib.core.util.CommonUtils2;
import yixia.lib.core.util.FileUtils2;
import yixia.lib.core.util.Logger;
import yixia.lib.core.util.TimeUtils;

/**
 * 上传日志
 * 
 */
public class UploadLogger {
	/**
	 * 默认最大的日志文件大小
	 */
	private static final int DEFAULT_MAX_FILE_SIZE = 1024 * 1024 * 4;
	/**
	 * 默认日志缓存最大上限
	 */
	private static final int DEFAULT_FLUSH_COUNT = 1000 * 2;
	/**
	 * 单例
	 */
	private static volatile UploadLogger instance;
	/**
	 * 项目日志文件目录
	 */
	private String logDir = null;
	/**
	 * 日志文件最大的大小
	 */
	private long maxFileSize = DEFAULT_MAX_FILE_SIZE;
	/**
	 * 日志缓存最大的大小
	 */
	private int flushThreshold = DEFAULT_FLUSH_COUNT;
	/**
	 * 每次写入日志文件
	 */
	private TimerTask flushTask;
	/**
	 * 写入线程
	 */
	private Timer timer;
	/**
	 * 日志缓存
	 */
	private ArrayList<String> buffer = null;
	/**
	 * 日志写入
	 */
	private FileWriter writer = null;
	/**
	 * 记录写入日志大小
	 */
	private long bytesWritten = 0l;

	/**
	 * 分隔符
	 */
	private static final String SEPARATOR = ",";

	/**
	 * Each instance owns one Timer, whose thread runs the periodic flush task.
	 */
	public UploadLogger() {
		super();
		timer = new Timer();
	}

	/**
	 * 获取日志单例
	 * 
	 * @param create
	 *            true 没有现成将创建单例，否则返回空
	 */
	private static UploadLogger getInstance(boolean create) {
		// With create false the instance is never built, so only setDirectory and configure bring
		// it into existence.
		if (instance == null && create) {
			synchronized (UploadLogger.class) {
				if (instance == null)
					instance = new UploadLogger();
			}
		}
		return instance;
	}

	/**
	 * 指定上传日志目录
	 * 
	 * @param logDir
	 *            日志目录
	 */
	public static void setDirectory(String logDir) {
		UploadLogger logger = getInstance(true);
		logger.logDir = logDir;
		FileUtils2.mkdirs(logger.logDir);
	}


	/**
	 * 覆盖日志输出设置
	 * 
	 * @param logDir
	 *            日志目录
	 * @param maxFileSize
	 *            日志最大的字节量（字节）
	 * 
	 * @param flushCount
	 *            日志最大缓存量
	 */
	public static void configure(String logDir, int maxFileSize, int flushCount) {
		UploadLogger logger = getInstance(true);
		// setDirectory reaches the same instance; the two limits then replace the defaults of 4
		// MiB and 2000 lines.
		setDirectory(logDir);
		logger.maxFileSize = maxFileSize;
		logger.flushThreshold = flushCount;
	}

	/**
	 * 启动日志任务,每次写入文件时候不擦除之前的数据
	 */
	public static synchronized void start() {
		// Does nothing before setDirectory, and schedules nothing new while a task already exists.
		UploadLogger logger = getInstance(false);
		if (logger != null)
			logger.scheduleFlush(false);

	}

	/**
	 * 停止日志任务
	 */
	public static synchronized void stop() {
		UploadLogger logger = getInstance(false);
		if (logger != null)
			logger.cancelFlush();
	}

	/**
	 * 记录日志
	 * 
	 * @param log
	 */
	public static void log(String log) {
		UploadLogger logger = getInstance(false);
		if (logger != null) {
			logger.append(log);
		}
	}

	/**
	 * 日志地址
	 */
	public static String getLogPath() {
		UploadLogger logger = getInstance(false);
		return logger == null ? "" : logger.getLogFilePath();
	}

	/**
	 * 记录日志
	 * 
	 * @param log
	 *            日志内容
	 */
	private synchronized void append(String log) {
		try {
			// Every append makes sure a flush task exists, so logging after stop starts the
			// periodic flush again.
			scheduleFlush(false);
			if (buffer == null)
				buffer = new ArrayList<String>();

			if (!TextUtils.isEmpty(log)) {
				// Each line becomes a millisecond timestamp, four spaces, the text and a newline;
				// null or empty text is dropped.
				log = TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss.SSS") + "    " + log + "\n";
				buffer.add(log);
				// With the default threshold of 2000, the 2001st buffered line restarts the task
				// and writes the buffer at once on the calling thread.
				if (buffer.size() > this.flushThreshold) {
					scheduleFlush(true);
					flushBuffer();
				}
			}
		} catch (Exception e) {
			Logger.error("logImpl", e);
		}
	}

	/**
	 * 获取日志文件名
	 */
	private synchronized String getLogFilePath() {
		return FileUtils2.getDirPath(logDir) + "upload.log";
	}

	/**
	 * 刷新缓存
	 */
	private synchronized void flushBuffer() {
		if (!CommonUtils2.isEmpty(buffer)) {
			// The buffer is copied and emptied before writing. If no writer can be opened, the
			// copied lines are dropped.
			ArrayList<String> cacheBuffer = new ArrayList<String>();
			cacheBuffer.addAll(buffer);
			buffer.clear();
			// 打开日志文件
			if (writer == null)
				openFile(false);

			if (writer != null) {
				try {
					for (String data : cacheBuffer) {
						writer.write(data);// 日志
						// Bytes are counted with the default charset. When the count passes the
						// limit, openFile(true) deletes the same upload.log, including the line
						// just written, and any remaining lines of the batch go to the new file.
						bytesWritten += data.getBytes().length;
						// 日志文件超出最大值则重新创建日志文件
						if (bytesWritten > maxFileSize)
							openFile(true);
					}
					// One flush per batch; an exception mid-batch is logged and the rest of that
					// batch is skipped.
					writer.flush();// 发送日志
				} catch (Exception e) {
					Logger.error("openLogFile", e);
				}
				cacheBuffer.clear();
			}
		}
	}

	/**
	 * 尝试打开写入日志
	 * 
	 * @param overwrite
	 *            true 不管当前存不存在日志都覆盖,false不覆盖数据
	 */
	private void openFile(boolean overwrite) {
		try {
			// An empty directory leaves writer null, which flushBuffer treats as having nowhere to
			// write.
			if (!TextUtils.isEmpty(logDir)) {
				// 关闭日志
				if (writer != null) {
					writer.close();
					writer = null;
				}
				// 日志文件
				File logFile = new File(getLogFilePath());

				// 覆盖写入
				if (overwrite && logFile.exists())
					logFile.delete();

				// Always opens in append mode, since overwriting is done by deleting the file
				// first. The count starts from the current file length, so earlier content counts
				// toward the limit.
				writer = new FileWriter(logFile, true);
				bytesWritten = logFile.length();
			}
		} catch (Exception e) {
			Logger.error("openLogFile", e);
		}
	}

	/**
	 * 设置定时任务
	 * 
	 * @param force
	 *            true 强制刷新
	 */
	private void scheduleFlush(boolean force) {
		// 取消已有的定时任务
		if (force)
			cancelFlush();

		// 设置每秒刷新任务
		if (flushTask == null) {
			// run calls flushBuffer, which locks the logger, so timer flushes and append never
			// interleave.
			flushTask = new TimerTask() {

				@Override
				public void run() {
					flushBuffer();
				}
			};
			// Zero delay and a 1000 ms period: the first flush runs at once, then every second.
			timer.schedule(flushTask, 0, 1000);
		}
	}

	/**
	 * 防止泄露清零定时任务
	 */
	private void cancelFlush() {
		// A cancelled TimerTask cannot be scheduled again, so the field is cleared and
		// scheduleFlush builds a new one; purge drops cancelled tasks from the Timer queue.
		if (flushTask != null) {
			flushTask.cancel();
			flushTask = null;
			// 清空
			timer.purge();
		}
	}

}
