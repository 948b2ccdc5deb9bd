/*
 * Computes MD5 digests of a string or of a file's bytes and renders them as lowercase hex through
 * toHexString. The string variant returns "" if MD5 is unavailable. The file variant returns null
 * for a missing file or on any exception.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 实现一个公用的md5加密工具类
 * 
 */
public final class Md5Utils2 {

	/**
	 * 实现对字符串的MD5加密,如果出错,则直接返回空串
	 * 
	 * @param text
	 *            需要加密的字符串
	 * @return 加密后的字符串
	 */
	public static String md5(String text) {
		String md5 = "";
		try {
			// 采用MD5加密算法得到一个消息摘要对象
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			// getBytes uses the platform default charset, so the digest depends on that encoding.
			// A null text throws NullPointerException, which is not caught here.
			digest.update(text.getBytes());
			byte messageDigest[] = digest.digest();
			md5 = toHexString(messageDigest);
			
		} catch (NoSuchAlgorithmException e) {
			// MD5算法不存在.直接不处理,不影响上层业务.
		}
		return md5;
	}
	
	/**
	 * 文件的MD5值, 出错或文件不存在时返回 null
	 */
	public static String md5File(String path){

		FileInputStream fis = null;
		String md5 = null;
		if(!TextUtils.isEmpty(path)){
			File file = new File(path);
			if(!(file.exists() && file.isFile()))
				return md5;
			md5 = null;
			byte[] buffer = new byte[1024];
			int numRead = 0;
			MessageDigest digest;
			
			try {
                digest = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
				// The file is read in 1024-byte chunks, so memory stays bounded for any file size.
				// Only the numRead bytes of each chunk go into the digest.
				while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, numRead);
				}
				fis.close();
				fis = null;
				md5 = toHexString(digest.digest());
			} catch (Exception e) {
	        	e.printStackTrace();
	        }	
		}

		return md5;
	}
	
	  /**
     * byte数组转换成16进制字符串
     */
    public static String toHexString(byte[] bs){
    	StringBuilder strBuilder = new StringBuilder("");
    	if(bs != null && bs.length > 0){
    		for (int i = 0; i < bs.length; i++){
    			// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff". Values
    			// below 16 give a single digit, so a leading 0 is added: 10 becomes "0a".
    			String strHex = Integer.toHexString(bs[i] & 0xFF);
    			
    			if (strHex.length() < 2){
    				strBuilder.append(0);
    			}
    			strBuilder.append(strHex);
    		}
    		
    		return strBuilder.toString();
    	}
    	
    	// A null or empty array yields null, not "".
    	return null;
    }
}
