/*
 * Static entry points for account work: profile changes, login and logout, registration, SMS
 * codes, password and employee-id checks, and user queries. Each forwards to the ServerApi
 * instance for the given Context, and results arrive through ResponseCallback. Methods that take a
 * User reject a null one by calling the callback at once with a null result and an exception,
 * without reaching ServerApi. A few helpers work locally with no network: a weighted length count,
 * email and mobile format checks, and an MD5 hex digest.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.edu.pbl.common.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * API wrapper: delegates to ServerApi.
 */
public class UserApi {
	/**
	 * A null user short-circuits: the callback runs synchronously on the caller's thread with a
	 * null result and an exception carrying a fixed message. The other change methods below follow
	 * the same pattern.
	 */
	public static void changeGender(Context context, User user, ResponseCallback responseCallback) {
		if (user != null) {
			ServerApi.getInstance(context).changeGender(user, responseCallback);
		} else {
			responseCallback.onResult(null, new Exception("无法获取用户信息"));
		}
	}

	public static void changeUserName(Context context, User user, ResponseCallback responseCallback) {
		if (user != null) {
			ServerApi.getInstance(context).changeUserName(user, responseCallback);
		} else {
			responseCallback.onResult(null, new Exception("无法获取用户信息"));
		}
	}

	public static void changeUserMail(Context context, User user, ResponseCallback responseCallback) {
		if (user != null) {
			ServerApi.getInstance(context).changeUserMail(user, responseCallback);
		} else {
			responseCallback.onResult(null, new Exception("无法获取用户信息"));
		}
	}

	public static void changePassword(Context context, User user, ResponseCallback responseCallback) {
		if (user != null) {
			ServerApi.getInstance(context).changePassword(user, responseCallback);
		} else {
			responseCallback.onResult(null, new Exception("无法获取用户信息"));
		}
	}

	public static void changeUserPhone(Context context, User user, ResponseCallback responseCallback) {
		if (user != null) {
			ServerApi.getInstance(context).changeUserPhone(user, responseCallback);
		} else {
			responseCallback.onResult(null, new Exception("无法获取用户信息"));
		}
	}

	public static void updateGroupName(Context context, String groupName, int groupId, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).updateGroupName(groupName, groupId, responseCallback);
	}


	/**
	 * Takes no employee id, unlike queryUserByEmployeeId below.
	 */
	public static void queryCurrentUser(Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).queryUserByEmployeeId(responseCallback);
	}

	public static void createUser(Context context, String name, String phone, boolean isTeacher, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).createUser(name, phone, isTeacher, responseCallback);
	}

	public static void queryBiasMostly(Context context, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).getBiasMostly(responseCallback);
	}

	/**
	 * @param s 要计算的字符串。
	 * @return 字符串的长度。
	 */
	public static int countTextUnits(String s) {
		// Characters in the range Α to ￥ add two and all others add one, so "ab中" gives 1 + 1 + 2
		// = 4.
		int valueLen = 0;
		String chinese = "[Α-￥]";
		/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
		for (int i = 0; i < s.length(); i++) {
			/* 获取一个字符 */
			String temp = s.substring(i, i + 1);
			/* 判断是否为中文字符 */
			if (temp.matches(chinese)) {
				/* 中文字符长度为2 */
				valueLen += 2;
			} else {
				/* 其他字符长度为1 */
				valueLen += 1;
			}
		}
		return valueLen;
	}

	public static void queryMedicalClassImageUrls(Context context, String medicalClassId, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).queryMedicalClassImageUrl(medicalClassId, responseCallback);
	}

	public static void queryByPhone(Context context, String phone, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).queryUserByPhone(phone, responseCallback);
	}

	public static boolean isValidEmail(String email) {
		if (email != null && !"".equals(email)) {
			Pattern pattern;

			pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher mm = pattern.matcher(email);
			return mm.matches();
		}
		return false;
	}

	/**
	 * Accepts exactly 11 digits starting with 1, such as "12345678901". Spaces, letters or a
	 * leading + fail, and null or empty input returns false.
	 */
	public static boolean isValidPhone(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		final String regex = "^1[0-9]{10}$";
		return str.matches(regex);
	}

	/**
	 * 极光推送 改变 极光推送ID
	 */
	public static void login(Context context, String employeeId, String password, ResponseCallback responseCallback) {
		// Reads the JPush registration id through the application Context and passes it to
		// ServerApi.login as the first argument, ahead of the credentials.
		String registrationId = JPushInterface.getRegistrationID(context.getApplicationContext());
		ServerApi.getInstance(context).login(registrationId, employeeId, password, responseCallback);
	}

	public static void logout(Context context, String employeeId, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).logout(employeeId, responseCallback);
	}

	/**
	 * Hashes the default-charset bytes. Each digest byte is masked with 0xFF so it is not
	 * sign-extended, and single hex digits are left-padded, so byte 0x0A becomes "0a" and a
	 * successful result is 32 characters. Empty or null input and a missing MD5 algorithm both
	 * give the empty string.
	 */
	public static String md5Hex(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte messageDigest[] = digest.digest(value.getBytes());
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++) {
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				if (shaHex.length() == 1)
					hexString.append('0');
				hexString.append(shaHex);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void queryUserByEmployeeId(Context context, String employeeId, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).queryByEmployeeID(employeeId, responseCallback);
	}

	/**
	 * Null string fields are replaced with empty strings before the call, so ServerApi receives no
	 * null for them; role is a primitive and passes through as is.
	 */
	public static void registerUser(Context context, User user, ResponseCallback responseCallback) {
		if (user != null) {
			String employeeId = user.employeeId;
			if (employeeId == null) {
				employeeId = "";
			}
			String name = user.name;
			if (name == null) {
				name = "";
			}
			String password = user.password;
			if (password == null) {
				password = "";
			}

			String phone = user.phone;
			if (phone == null) {
				phone = "";
			}

			int role = user.role;

			String userUUID = user.userUUID;
			if (userUUID == null) {
				userUUID = "";
			}
			ServerApi.getInstance(context).registerUser(employeeId, name, password, phone, role, userUUID, responseCallback);
		} else {
			responseCallback.onResult(null, new Exception("无法获取用户信息"));
		}
	}

	public static void setBias(Context context, int biasType, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).setBias(biasType, responseCallback);
	}

	public static void setPassword(Context context, String userUuid, String newPassword, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).setPassword(userUuid, newPassword, responseCallback);
	}

	/**
	 * ServerApi takes smsType first, so the argument order differs from this method's parameters.
	 */
	public static void sendSmsCode(Context context, int code, String phone, String smsType, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).sendSms(smsType, code, phone, responseCallback);
	}

	public static void checkEmployeeId(Context context, String employeeId, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).checkEmployeeID(employeeId, responseCallback);
	}

	public static void checkPassword(Context context, String employeeId, String password, ResponseCallback responseCallback) {
		ServerApi.getInstance(context).checkPassword(employeeId, password, responseCallback);
	}
}
