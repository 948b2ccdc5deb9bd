/*
 * Supplies a device id that persists across calls and restarts. The id is looked up first in the
 * DraftCache preference under SELF_UUID, then in a uuid.data file under the public Downloads
 * directory, and a new one is built only when both lookups fail. A new id is the MD5 hash of
 * concatenated device identifiers, the IP address and system signatures, or of 16 random
 * alphanumerics when those are all empty; it is then written to both the file and the preference.
 * A valid value found only in the file is copied back into the preference, so later calls stop at
 * the first step.
 */
package com.yixia.upload.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import digest.Md5Util;
import yixia.lib.core.util.Device;
import yixia.lib.core.util.FileUtils2;
import yixia.lib.core.util.Logger;
import cache.DraftCache;

public class SelfUuidProvider {

    private static final String PREF_KEY_UUID = "SELF_UUID";

    public static String getUuid(Context context) {
        String uuidStr = loadUuid(context);
        Log.d("OnlyUUID", "uuid 0 = " + uuidStr);
        // loadUuid returns either null or an id that already passed isValidUuid, so any non-empty
        // value is returned as is.
        if (uuidStr != null && uuidStr.length() != 0) {
            return uuidStr;
        }

        String imeil = getDeviceIdentifier(context);
        String mac = Device.Identifiers.getFallbackId(context);
        String imeis = Device.IpHelper.getIpAddress(context);
        // A null part is appended as the text "null", so the random fallback below runs only when
        // every part is empty or blank.
        String idFactor = (imeil + mac + (TextUtils.isEmpty(imeis) ? "" : imeis.toLowerCase(Locale.ENGLISH)) + Device.SystemInfo.getHardwareSignature() + Device.SystemInfo
                .getSystemSignature()).trim();
        if (idFactor.equals("")) {
            idFactor = generateRandomString();
        }
        idFactor = Md5Util.hash(idFactor);
        // The file write is skipped when external storage is not mounted or when uuid.data already
        // exists, so an existing file is never overwritten here.
        saveUuidToFile(context, idFactor);
        saveUuidToPrefs(context, idFactor);
        return idFactor;
    }

    private static String generateRandomString() {
        String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder uuid = new StringBuilder();
        String source = allChar;
        StringBuilder sb2 = new StringBuilder(source);
        Random random = new Random();
        int range = sb2.length();
        // Draws 16 characters, with repeats allowed, from the 62-character set.
        for (int i = 0; i < 16; i++) {
            uuid.append(sb2.charAt(random.nextInt(range)));
        }

        return uuid.toString();
    }

    private static void saveUuidToFile(Context mContext, String uuid) {
        if (uuid != null && !uuid.equals("") && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = getUuidDirectory(mContext);
            if (!new File(path + "uuid.data").exists()) {
                writeStringToFile(uuid, path, "uuid.data");
            }
        }
    }

    // Falls back to the copy on external storage when the stored preference is invalid.
    private static String loadUuid(Context mContext) {
        String uuidFromSp = getUuidFromPrefs(mContext);
        if (!isValidUuid(uuidFromSp)) {
            // Logging whether the key exists separates a missing preference from a malformed one.
            Logger.error("data is invalid from sp !!!" + hasUuidInPrefs(mContext));
        } else {
            return uuidFromSp;
        }
        String uuidStr = null;
        File uuidFile = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = getUuidDirectory(mContext);
            uuidFile = new File(path + "uuid" + ".data");
            if (uuidFile.exists()) {
                uuidStr = readFileToString(uuidFile);
            }
        }
        // An empty file, a failed read, or the literal text NULL counts as absent, and the file is
        // left on disk.
        if(TextUtils.isEmpty(uuidStr)||TextUtils.equals("NULL",uuidStr)){
            return  null;
        }
        if (isValidUuid(uuidStr)) {
            saveUuidToPrefs(mContext, uuidStr);
        } else {
            Logger.error("data is invalid from file !!!");
            FileUtils2.deleteFile(uuidFile);
            uuidStr = null;
        }
        return uuidStr;
    }

    private static boolean isValidUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        // Example: an MD5 hex string passes, while a value containing a space or a dot fails.
        String p = "[0-9A-Za-z_=\\-]+";
        return Pattern.matches(p, uuid);
    }

    private static void writeStringToFile(String str, String path, String fileName) {
        BufferedWriter output = null;
        File file = null;
        try {
            file = new File(path + fileName);
            // The file is deleted before createNewFile so it holds only the new text; if
            // createNewFile returns false, nothing is written.
            FileUtils2.deleteFile(file);
            if (file.createNewFile()) {
                output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
                output.write(str);
                output.flush();
            }
        } catch (IOException e) {
            // On a write error the partly written file is removed, so a later read does not find
            // truncated content.
            FileUtils2.deleteFile(file);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Logger.error("string2File", e);
            }
        }
    }

    private static String readFileToString(File file) {
        String text = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            StringBuilder builder = new StringBuilder(48);
            String line = null;
            // readLine drops line breaks, so a file with several lines is joined into one string.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }

            text = builder.toString();
        } catch (Exception ex) {
            Logger.error("file2String", ex);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Logger.error("file2String", e);
            }
        }

        return text;
    }

    private static String getUuidDirectory(Context context) {
        // With a null context the directory falls back to the folder name abc.
        String packageName = "abc";
        if (context != null) {
            packageName = context.getPackageName();
        }
        // The trailing slash lets callers append "uuid.data" directly, giving
        // Downloads/<package>/UUID/uuid.data.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + packageName + "/UUID/";
        FileUtils2.makeDirs(path);
        return path;
    }

    /**
     * Returns the primary id, else the fallback id, else an empty string, so the result is never
     * null.
     */
    public static String getDeviceIdentifier(Context context) {
        String idStr = Device.Identifiers.getPrimaryId(context);
        if (TextUtils.isEmpty(idStr)) {
            idStr = Device.Identifiers.getFallbackId(context);
        }
        if (TextUtils.isEmpty(idStr)) {
            return "";
        }
        return idStr;
    }

    private static String getUuidFromPrefs(Context mContext) {
        DraftCache draft = DraftCache.getInstance();
        // Every preference helper calls init with the application context before use, so each one
        // works no matter which is called first.
        draft.init(mContext.getApplicationContext());

        // When the key is absent this returns an empty string, which isValidUuid rejects.
        return draft.getString(PREF_KEY_UUID, "");
    }

    private static void saveUuidToPrefs(Context mContext, String uuidStr) {
        DraftCache draft = DraftCache.getInstance();
        draft.init(mContext.getApplicationContext());

        draft.putString(PREF_KEY_UUID, uuidStr);
    }

    private static boolean hasUuidInPrefs(Context mContext) {
        DraftCache draft = DraftCache.getInstance();
        draft.init(mContext.getApplicationContext());

        return draft.contains(PREF_KEY_UUID);
    }
}
