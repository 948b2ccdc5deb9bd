/*
 * Installs a plugin shipped as a zip. load checks the downloaded zip's CRC32 against crc, unzips
 * it into the version directory, and on success deletes the zip. It then reads meta.data there to
 * learn each resource's relative path and MD5. When every listed resource exists and matches its
 * MD5, the mapping from relative to absolute paths and a joined name list are written to the
 * share_res_sp preferences, and load returns true. resourcePaths and resourceMd5s are filled
 * lazily by isReady and stay index-aligned. If no zip is present, load can still succeed when
 * files from an earlier extraction verify.
 */
package app.plugin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.module2.ModulePaths;
import app.plugin.PluginLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import digest.Md5Util;

import yixia.lib.core.util.ArchiveUtils2;
import yixia.lib.core.util.FileUtils2;
import yixia.lib.core.util.ThreadPools2;

/**
 * Zip格式插件模块
 */

public class ZipPluginModule extends PluginModule {
	private static final String TAG = ZipPluginModule.class.getSimpleName();

	/**
	 * installType values; the chosen one is copied into the saved PluginStatus.
	 */
	public static final int TYPE_EXTRACT = 1;
	public static final int TYPE_COPY = 2;

	/**
	 * 文件CRC校验码
	 */
	public String crc;
	/**
	 * 模块安装类型{@link #TYPE_EXTRACT}{@link #TYPE_COPY}
	 */
	public int installType;
	/**
	 * Relative resource paths and their expected MD5s, kept in the same order; filled by isReady
	 * from meta.data when empty.
	 */
	public List<String> resourcePaths;
	public List<String> resourceMd5s;

	@Override
	public boolean load(Context context, Map<String, ?> typeSpecificParams, PluginLoader.StartListener startListener) {
		boolean success = false;

		// The same path getModulePath returns, which is where ResourceModuleMgr downloads the
		// file.
		String zipPath = ModulePaths.getZipPath(name, version);
		final File zip = new File(zipPath);
		if (zip.exists()) {
			long currentTime = System.currentTimeMillis();
			boolean valid = verifyCrc(zip);
			currentTime = System.currentTimeMillis() - currentTime;
			Log.d(TAG, "check crc, consume: " + currentTime + "ms");
			// A CRC mismatch fails at once and leaves the zip in place, unextracted.
			if (!valid) {
				return success;
			}

			currentTime = System.currentTimeMillis();
			// Success is decided by the file checks that follow, not by this call's return value.
			unzipModule();
			currentTime = System.currentTimeMillis() - currentTime;

			Log.d(TAG, "unzip, time: " + currentTime);
			Log.d(TAG, "unzip, path: " + zipPath);
		}

		// Also reached when no zip exists, so an already extracted version can be verified again.
		if (isReady() && resourcesExist()) {
			long currentTime = System.currentTimeMillis();
			boolean valid = verifyMd5();
			currentTime = System.currentTimeMillis() - currentTime;
			Log.d(TAG, "check signature, consume: " + currentTime + "ms");
			if (valid) {
				saveResourceNames(context);

				success = true;
			}
		}

		return success;
	}

	@Override
	public boolean needsUpdate() {
		return false;
	}

	@Override
	protected boolean isInstalled() {
		// 清理旧的版本文件夹
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					String moduleDir = ModulePaths.getVersionDir(name, version);
					File module = new File(moduleDir);

					// 目录存在
					if(module.isDirectory()) {
						FilenameFilter filenameFilter = new FilenameFilter() {
							@Override
							public boolean accept(File file, String s) {
								return !TextUtils.equals(s, String.valueOf(version));
							}
						};
						String[] children = module.list(filenameFilter);
						if(null != children && children.length > 0) {
							for (String child : children) {
								// 清理旧版本
								File oldModule = new File(child);
								if(oldModule.isDirectory()) {
									ArchiveUtils2.deleteDirectory(oldModule, true);
								}
							}
						}
					}
				} catch (Throwable ex) {
					Log.e(TAG, "clear unused data! " + ex.getMessage());
				}
			}
		};

		ThreadPools2.getInstance().getExecutor().execute(task);

		return false;
	}

	@Override
	public boolean isReady() {
		String metaPath = getMetaPath();
		// meta.data is parsed only when no resource list is loaded, so a parsed list is reused by
		// later calls.
		if (null == resourcePaths || resourcePaths.size() == 0) {
			File metaPathFile = new File(metaPath);
			if (metaPathFile.exists()) {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new FileReader(metaPathFile));
					List<String> infos = new ArrayList<>();
					for (String line; (line = br.readLine()) != null; ) {
						// Each non-empty line has the form path#md5. For example, img/a.png#<md5>
						// adds img/a.png and its md5 at the same index; lines with fewer than two
						// parts are skipped, and anything after a second # is ignored.
						if (!TextUtils.isEmpty(line)) infos.add(line);
					}
					if (!infos.isEmpty()) {
						resourcePaths = new ArrayList<String>();
						resourceMd5s = new ArrayList<String>();
						for (String info : infos) {
							String[] split = info.split("#");
							if (2 <= split.length) {
								resourcePaths.add(split[0]);
								resourceMd5s.add(split[1]);
							}
						}
					}
				} catch (Exception ex) {
					Log.e(TAG, "parse module info failed! " + ex.getMessage());
				} finally {
					if (null != br) {
						try {
							br.close();
						} catch (Exception e) {
							Log.e(TAG, "parse module info failed! " + e.getMessage());
						}
					}
				}
			}
		}
		// True when at least one resource entry is known, whether parsed now or earlier.
		return (resourcePaths != null && resourcePaths.size() != 0);
	}

	@Override
	public String getModulePath() {
		return ModulePaths.getZipPath(name, version);
	}

	/**
	 * Returns true only if every resource's MD5 matches its expected value, ignoring case. The
	 * first mismatch, or any exception, gives false.
	 */
	private boolean verifyMd5() {
		boolean valid = false;
		if (resourcePaths == null || resourcePaths.size() == 0) {
			return valid;
		}

		try {
			int index = 0, count = resourcePaths.size();
			for (index = 0; index < count; ++index) {
				String arkZipPath = resolveResourcePath(resourcePaths.get(index));
				Log.d(TAG, "valid resource: " + arkZipPath);
				Log.d(TAG, "valid resource md5: " + resourceMd5s.get(index));
				String md5 = Md5Util.getFileMd5(arkZipPath);
				Log.d(TAG, "compute md5: " + md5);
				if (!md5.equalsIgnoreCase(resourceMd5s.get(index))) {
					valid = false;
					break;
				}
				valid = true;
			}
		} catch (Exception ne) {
			valid = false;
			Log.e(TAG, "check signature err: " + ne.toString());
		}

		return valid;
	}

	/**
	 * Streams the file through CRC32 and compares the lowercase hex form, which has no leading
	 * zeros, with crc. For example, a checksum of 0x0A1B2C3D becomes "a1b2c3d".
	 */
	private boolean verifyCrc(final File file) {
		boolean valid = false;
		if (null != file && file.exists()) {
			CheckedInputStream check = null;
			try {
				check = new CheckedInputStream(new FileInputStream(file), new CRC32());
				long fileSize = file.length();
				byte[] buf = new byte[1024];
				// Reading to end of stream is what feeds every byte into the checksum; the buffer
				// contents are discarded.
				while (check.read(buf) >= 0) {
				}

				String crcSum = Long.toHexString(check.getChecksum().getValue());

				valid = crc.equals(crcSum);
				Log.d(TAG, "checksum: " + crcSum + ", fileSize: " + fileSize + ", checked: " + valid);
			} catch (Exception e) {
				valid = false;
				Log.e(TAG, "check crc sum occurred error: " + e.getMessage());
			} finally {
				if (null != check) {
					try {
						check.close();
					} catch (Exception e) {
						Log.e(TAG, "check crc sum occurred error: " + e.getMessage());
					}
				}
			}
		}

		return valid;
	}

	/**
	 * Unzips into the version directory, moves the contents of the extract directory derived from
	 * name, version and url into it, then deletes that directory and the zip. Returns false when
	 * the zip is not a file, unzip fails, or anything throws.
	 */
	private boolean unzipModule() {
		File target = new File(this.getModulePath());
		final String resPath = ModulePaths.getVersionDir(name, version);

		try {
			if (target.isFile() &&
					ArchiveUtils2.unzip(target.getAbsolutePath(), resPath)) {
				String tempDir = ModulePaths.getExtractDir(name, version, url);

				ArchiveUtils2.moveFiles(tempDir, resPath);
				FileUtils2.deleteDir(tempDir);
				FileUtils2.deleteFile(target);

				return true;
			}
		} catch (Throwable ne) {
			Log.e(TAG, "unzip module err: " + ne.toString());
		}

		return false;
	}

	/**
	 * Maps each relative path to an absolute one under the version directory, keeping order; the
	 * result is empty when no list is loaded.
	 */
	private List<String> resolveResourcePaths() {
		List<String> srcFilesList = new ArrayList<>();
		if (resourcePaths != null) {
			for (String resourcePath : resourcePaths) {
				srcFilesList.add(resolveResourcePath(resourcePath));
			}
		}

		return srcFilesList;
	}

	/**
	 * An empty list returns false, so a module with no listed resources never verifies.
	 */
	private boolean resourcesExist() {
		List<String> srcFiles = resolveResourcePaths();
		if (srcFiles == null || srcFiles.size() == 0) {
			return false;
		}

		for (final String srcFile : srcFiles) {
			if (!new File(srcFile).exists()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * For each resource, stores its relative path mapped to its absolute path, then stores the
	 * relative paths joined with # under name_string. For example, a.png and b/c.png give
	 * "a.png#b/c.png".
	 */
	private void saveResourceNames(Context context) {
		List<String> srcFiles = resolveResourcePaths();
		StringBuilder resourceInfos = new StringBuilder();
		int index = 0;
		for (String srcFile : srcFiles) {
			if (TextUtils.isEmpty(srcFile)) {
				// index also advances on a skipped entry, so it stays aligned with resourcePaths.
				++index;
				continue;
			}

			Log.d(TAG, "resource path: " + srcFile);

			saveResourcePath(context, resourcePaths.get(index), srcFile);
			resourceInfos.append(resourcePaths.get(index)).append("#");
			++index;
		}
		if (resourceInfos.length() > 0) {
			// Removes the trailing # left by the loop.
			resourceInfos.deleteCharAt(resourceInfos.length() - 1);
		}
		String nameList = resourceInfos.toString();

		Log.d(TAG, "name list: " + nameList);

		// 保存资源信息
		saveResourceList(context, nameList);
	}

	/**
	 * The same share_res_sp file that ResourceModuleMgr uses for module versions; here the keys
	 * are resource relative paths.
	 */
	private void saveResourcePath(Context context, String source, String target) {
		Context appContext = context.getApplicationContext();
		SharedPreferences preferences = appContext.getSharedPreferences("share_res_sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(source, target);
		editor.commit();
	}

	private void saveResourceList(Context context, String nameList) {
		Context appContext = context.getApplicationContext();
		SharedPreferences preferences = appContext.getSharedPreferences("share_res_sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(name + "_string", nameList);
		editor.commit();
	}

	private String getMetaPath() {
		// The version directory string is concatenated directly, so it is expected to end with a
		// path separator for meta.data to land inside it.
		return ModulePaths.getVersionDir(name, version) + "meta.data";
	}

	private String resolveResourcePath(String src) {
		return ModulePaths.getVersionDir(name, version) + src;
	}
}
