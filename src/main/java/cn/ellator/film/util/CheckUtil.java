package cn.ellator.film.util;

import java.util.regex.Pattern;

/**
 * Input checks of the account forms (login, register, reset password, change phone).
 */
public class CheckUtil {
	/** A mainland mobile number: 11 digits starting with 13..19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** An SMS verify code: 4 to 6 digits. */
	private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");

	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isVerifyCode(String code) {
		return code != null && VERIFY_CODE.matcher(code).matches();
	}
}
