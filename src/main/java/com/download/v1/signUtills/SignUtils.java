package com.download.v1.signUtills;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

import app.context.AppContextHolder;

public class SignUtils {

    /**
     * APK 签名证书的 MD5（小写十六进制）；读不到签名时为 ""
     */
    public static String getApkMd5(String apkPath) throws Exception {
        PackageInfo info = AppContextHolder.getAppContext().getPackageManager()
                .getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
