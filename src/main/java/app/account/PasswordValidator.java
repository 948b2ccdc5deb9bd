/*
 * Scores and checks passwords and a few short codes. calcPasswordStrength runs each character
 * through the four character-class tests, adds points for length, letters, digits, special
 * characters and their mix, and maps the total to a level from 0 to 3. getPasswordError applies
 * three checks in a fixed order: allowed characters, then a length of 8 to 20, then too-simple
 * patterns. It returns the message of the first check that fails, or null if all pass. The three
 * pattern methods at the end each match a whole string against one anchored regular expression.
 */
package app.account;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

public class PasswordValidator {
	public static final String LOG_TAG = "RegisterHelper";
	protected final static String EMAIL_REGEX = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"; // 邮箱验证正则
	public final static String LETTERS_ALL = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";// 全部字母
	public final static String UPPER_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";// 大写
	public final static String LOWER_LETTERS = "abcdefghijklmnopqrstuvwxyz";// 小写
	public final static String DIGITS = "0123456789";// 数字
	protected final static String PASSWORD_REGEX = "^[a-zA-Z0-9]{6,20}$";     // 验证用户密码：6-20
	/**
	 * The set contains spaces, so a space counts as a special character in the strength score.
	 */
	public final static String SPECIAL_CHARS = "_~!@#$%^&*()_+=|<>,.{}:;][-\\ / ? \"'";// 特殊字符
	protected final static String PIN_REGEX = "^[0-9]{4}$";  // 验证4位验证码
	protected final static String CHINA_MOBILE_REGEX = "^((13[0-9])|(15[^4,\\D])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";  // 验证中国移动电话号码
	protected final static String PHONE_REGEX = "^1[0-9]{10}$";  // 验证电话号码

	/**
	 * 获取密码强度
	 * @param passwd  密码
	 * @return 0：密码为空 1：密码太弱（强度不大于40分）2：密码有风险（强度大于40分小于70分）
	 * 		 3：密码安全（强度不小于70分）
	 */
	public static int calcPasswordStrength(String passwd) {
		int strength = 0;
		int passwdLength = 0;   // 密码长度
		int passwdScore = 0;    // 密码长度分数
		boolean haveLowerCase = false;  // 是否包含小写字母
		boolean haveUpperCase = false;  // 是否包含大写字母
		int digitCount = 0;             // 数字个数，包含重复字符数字
		int specialCharCount = 0;       // 特殊字符个数，包含重复字符特殊字符
		boolean haveDigit = false;              // 是否包含数字
		boolean haveSpecialChar = false;        // 是否包含特殊字符

		int alphaScore = 0;             // 字母强度分数
		int digitScore = 0;             // 数字分数
		int specialCharScore = 0;       // 特殊字符分数
		int complementScore = 0;        // 多样性分数
		int totalScore = 0;             // 当前密码总强度分

		if (!TextUtils.isEmpty(passwd)) {

			// 密码长度
			passwdLength = passwd.length();

			// Lengths below 6 keep a length score of 0, and the 25 points have no upper length
			// bound.
			if (passwdLength >= 6 && passwdLength <= 10) {  // 密码长度为6-10个字符，密码长度分为5
				passwdScore = 5;
			} else if (passwdLength >= 11 && passwdLength <= 15) {  // 密码长度为11-15个字符，密码长度分为10
				passwdScore = 10;
			} else if (passwdLength > 15) {  // 密码长度16个字符以上，密码长度分为25
				passwdScore = 25;
			}
			DebugLog.i(LOG_TAG, "passwdLength = " + passwdLength + ">>passwdScore = " + passwdScore);

			// A character outside all four sets, such as a non-ASCII letter, adds to no count.
			for (int i = 0; i < passwd.toCharArray().length; i++) {

				if (isLowerCase(passwd.toCharArray()[i])) {
					haveLowerCase = true;
				}

				if (isUpperCase(passwd.toCharArray()[i])) {
					haveUpperCase = true;
				}

				// 验证是否包含数字
				if (isDigit(passwd.toCharArray()[i])) {
					digitCount++;
					haveDigit = true;
				}

				// 验证是否包含特殊字符，包含重复字符特殊字符
				if (isSpecialChar(passwd.toCharArray()[i])) {
					specialCharCount++;
					haveSpecialChar = true;
				}
			}

			// 密码没有字母加0分,密码只有字母不限大小写加10分，密码包含大小字母加20分
			if (haveLowerCase && haveUpperCase) {
				alphaScore = 20;
			} else if (!haveLowerCase && !haveUpperCase) {
				alphaScore = 0;
			} else {
				alphaScore = 10;
			}
			DebugLog.i(LOG_TAG, "alphaScore = " + alphaScore);

			// 密码没有数字加0分，密码由1或2个数字加10分，密码由大于2的数字组成加20
			if (digitCount == 0) {
				digitScore = 0;
			} else if (digitCount == 1 || digitCount == 2) {
				digitScore = 10;
			} else if (digitCount >= 3) {
				digitScore = 20;
			}
			DebugLog.i(LOG_TAG, "digitCount = " + digitCount + ">>digitScore = " + digitScore);

			// 密码没有特殊字符加0分，密码由1个特殊字符加10分，密码由2个及以上特殊字符加25分
			if (specialCharCount == 0) {
				specialCharScore = 0;
			} else if (specialCharCount == 1) {
				specialCharScore = 10;
			} else if (specialCharCount > 1) {
				specialCharScore = 25;
			}
			DebugLog.i(LOG_TAG, "specialCount = " + specialCharCount + ">>specialScore = " + specialCharScore);

			/**
			 * 只有密码包含数字情况才会考虑多样性，
			 * 由大小写字母、数字及符号三者组成加5分，
			 * 由字母、数字和符号组成加3分，
			 * 由字母和数字组成加2分
			 */
			if (haveDigit) {

				// The mix bonus applies only when a digit is present. Letters and digits with no
				// special character score 2 here, whether one or both letter cases are present.
				if (haveLowerCase && haveUpperCase) {
					if (haveSpecialChar) {
						complementScore = 5;
						DebugLog.i(LOG_TAG, "大小写字母、数字和符号 ");
					} else {
						complementScore = 2;
						DebugLog.i(LOG_TAG, "字母和数字");
					}

				} else if (haveLowerCase || haveUpperCase) {
					if (haveSpecialChar) {
						complementScore = 3;
						DebugLog.i(LOG_TAG, "字母、数字和符号 ");
					} else {
						complementScore = 2;
						DebugLog.i(LOG_TAG, "字母和数字");
					}
				}
			}
			// complementScore stays 0 when there is no digit, and also when digits appear only
			// with special characters and no letters.
			DebugLog.i(LOG_TAG, "complementScore = " + complementScore);
			// Example: "Abc12345!@" has 10 characters (5), both cases (20), five digits (20), two
			// specials (25) and the full mix (5), for a total of 75 and level 3; "abcdef" scores 5
			// plus 10, for a total of 15 and level 1.
			totalScore = passwdScore + alphaScore + digitScore + specialCharScore + complementScore;
			DebugLog.i(LOG_TAG, "totalScore = " + totalScore);

			// 得分不小于70安全，小于70大于40有风险，不大于40不安全
			if (totalScore >= 70) {
				strength = 3;
			} else if (totalScore < 70 && totalScore > 40) {
				strength = 2;
			} else if (totalScore <= 40) {
				strength = 1;
			}
			DebugLog.i(LOG_TAG, "strength = " + strength);
		}
		return strength;
	}

	/**
	 * 判断是否是大写字母
	 * @param letter 字符
	 * @return boolean
	 */
	public static boolean isUpperCase(char letter) {

		// Only the 26 ASCII capitals are recognized, by lookup in the constant string, and each
		// hit is logged.
		if (UPPER_LETTERS.indexOf(letter) != -1) {
			DebugLog.i(LOG_TAG, "大写字母");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是小写字母
	 * @param letter 字符
	 * @return boolean
	 */
	public static boolean isLowerCase(char letter) {

		if (LOWER_LETTERS.indexOf(letter) != -1) {
			DebugLog.i(LOG_TAG, "小写字母");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是数字
	 * @param letter 字符
	 * @return boolean
	 */
	public static boolean isDigit(char letter) {

		if (DIGITS.indexOf(letter) != -1) {
			DebugLog.i(LOG_TAG, "数字");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是特殊字符
	 * @param letter 字符
	 * @return boolean
	 */
	public static boolean isSpecialChar(char letter) {

		// This is a lookup in SPECIAL_CHARS, so editing that string changes both this test and the
		// strength score.
		if (SPECIAL_CHARS.indexOf(letter) != -1) {
			DebugLog.i(LOG_TAG, "特殊字符");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取密码错误信息
	 * @param str 待验证字符串
	 * @return 错误信息
	 */
	public static String getPasswordError(String str) {
		String errorMsg = null;

		// str must be non-null, because the first check calls contains on it.
		if (!isValidPasswordChars(str)) {
			errorMsg = "密码包含无效字符";
		} else if (!isLengthInRange(8, 20, str)) {
			errorMsg = "密码长度应为8~20个字符";
		} else if (isTooSimple(str)) {
			errorMsg = "密码过于简单";
		}
		return errorMsg;
	}

	/**
	 * 验证该字符串是否只由数字、英文字母或特殊字符组成
	 * @param source  待验证字符串
	 * @return boolean
	 */
	public static boolean isValidPasswordChars(String source) {
		boolean isValid = false;  // 密码是否有效标识符

		// Square brackets are removed before the match because the pattern's character class does
		// not list them, so they are accepted anywhere in the password.
		if (source.contains("[")) {
			source = source.replace("[", "");
			DebugLog.i(LOG_TAG, "source length = " + source.length());
		}

		if (source.contains("]")) {
			source = source.replace("]", "");
			DebugLog.i(LOG_TAG, "source length = " + source.length());
		}

		// matches needs the whole string to fit, and the + needs at least one character, so input
		// that is empty or only brackets fails; inside the class, the hyphen between ; and ? forms
		// a range.
		if (source.matches("[A-Za-z0-9\\/_~!@#$%^&*()_+=|<>,.{}:;-?\"']+")) {
			isValid = true;
		}

		if (isValid) {
			DebugLog.i(LOG_TAG, "有效字符");
		} else {
			DebugLog.i(LOG_TAG, "无效字符");
		}
		return isValid;
	}

	/**
	 * 判断字符串是否在指定长度
	 * @param minLen 最小长度
	 * @param maxLen 最大长度
	 * @param source 字符串
	 * @return boolean
	 */
	public static boolean isLengthInRange(int minLen, int maxLen, String source) {
		boolean isValid = false;  // 密码是否有效标识符
		int len = 0;    //  密码长度

		// Bounds are inclusive: with 8 and 20, lengths 8 and 20 pass and 7 fails; null or empty
		// input always fails.
		if (!TextUtils.isEmpty(source)) {
			len = source.length();
			if (len >= minLen && len <= maxLen) {
				isValid = true;
			}
		}

		if (isValid) {
			DebugLog.i(LOG_TAG, "密码长度正确");
		} else {
			DebugLog.i(LOG_TAG, "密码必须是6-20位");
		}
		return isValid;
	}

	/**
	 * 判断密码是否过于简单
	 * 123456：过于简单
	 * 55555：过于简单
	 * abcdef：过于简单
	 * ABCDEF：过于简单
	 * 654321：过于简单
	 * FEDCBA：过于简单
	 * @param source 待验证字符串
	 * @return boolean
	 */
	public static boolean isTooSimple(String source) {
		boolean isTooSimple = false;  // 密码是否太简单标识符

		if (!TextUtils.isEmpty(source)) {
			// Each pass is true only if every adjacent pair obeys its rule, and the first pair
			// that breaks it clears the flag and stops the pass. A single character never enters
			// the loops and is not too simple. The test compares raw char codes, so "89:" counts
			// as ascending just like "123" or "abc".
			char[] sourceArr = source.toCharArray();

			// 判断字符串密码是不是按字母或数字升序
			for (int index = 0; index < sourceArr.length - 1; index++) {

				DebugLog.i(LOG_TAG, "升序" + "-" + index);
				if (sourceArr[index] + 1 == sourceArr[index + 1] + 0) {
					isTooSimple = true;
				} else {
					DebugLog.i(LOG_TAG, "不是升序");
					isTooSimple = false;
					break;
				}
			}

			if (isTooSimple) {
				DebugLog.i(LOG_TAG, "是升序");
				return isTooSimple;
			}

			// 判断字符串密码是不是按字母或数字降序
			for (int index = 0; index < sourceArr.length - 1; index++) {

				DebugLog.i(LOG_TAG, "降序" + "-" + index);
				if (sourceArr[index] - 1 == sourceArr[index + 1] + 0) {
					isTooSimple = true;
				} else {
					DebugLog.i(LOG_TAG, "不是降序");
					isTooSimple = false;
					break;
				}
			}

			if (isTooSimple) {
				DebugLog.i(LOG_TAG, "是降序");
				return isTooSimple;
			}

			// 判断字符串密码是不是同一个字符
			for (int index = 0; index < sourceArr.length - 1; index++) {

				DebugLog.i(LOG_TAG, "相同" + "-" + index);
				if (sourceArr[index] == sourceArr[index + 1]) {
					isTooSimple = true;
				} else {
					DebugLog.i(LOG_TAG, "不是相同字符");
					isTooSimple = false;
					break;
				}
			}

			if (isTooSimple) {
				DebugLog.i(LOG_TAG, "是相同字符");
				return isTooSimple;
			}
		}
		return isTooSimple;
	}

	/**
	 * 验证电话号码
	 * @param mobile 电话号码
	 * @return boolean 验证结果
	 */
	public static boolean isPhoneNumber(String mobile) {
		if (!StringUtils.isEmpty(mobile)) {
			Pattern p = Pattern.compile(PHONE_REGEX);
			Matcher m = p.matcher(mobile);
			// The pattern is anchored with ^ and $, so find accepts only a full match: 11 digits
			// starting with 1.
			return m.find();
		}
		return false;
	}


	public static boolean isFourDigitCode(String  pinCode) {
		if (!StringUtils.isEmpty(pinCode)) {
			Pattern p = Pattern.compile(PIN_REGEX);
			Matcher m = p.matcher(pinCode);
			return m.find();
		}
		return false;
	}

	/**
	 * 验证用户密码：长度是否符合长度6-20的字母或数字组合
	 * @param password  密码
	 * @return boolean
	 */
	public static boolean isAlphanumeric6To20(String password) {
		if (!StringUtils.isEmpty(password)) {
			Pattern p = Pattern.compile(PASSWORD_REGEX);
			Matcher m = p.matcher(password);
			return m.find();
		}
		return false;
	}
}
