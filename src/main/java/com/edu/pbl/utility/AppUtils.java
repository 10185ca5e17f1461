/*
 * Stateless helpers shared across screens: Base64 image and file conversion, dp-to-pixel scaling,
 * fallbacks for null or empty strings, mapping file extensions to icons and type codes,
 * app-variant and current-user checks, network and double-click detection, and group-ability label
 * lookup. Several helpers read global state instead of parameters: the package name through
 * AppContextHolder.context, the signed-in user through UserSession, and a cache map and last-click
 * timestamp held in AppConfig. getFileTypeCode and getFileIconByType use the same code strings for
 * documents, so a code from one maps back to the matching icon in the other.
 */
package com.edu.pbl.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.config.AppContextHolder;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pblstudent.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

	/**
	 * Decodes at half size on each axis (inSampleSize 2) with RGB_565 at two bytes per pixel, so a
	 * 1000x800 image becomes a 500x400 bitmap of about 400 KB. Any exception while decoding is
	 * printed and null is returned.
	 */
	public static Bitmap decodeBase64Bitmap(String data) {
		Bitmap rect = null;
		try {
			byte data1[] = Base64.decode(data, Base64.DEFAULT);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 2;
			options.inPurgeable = true;
			options.inInputShareable = true;
			InputStream in = new ByteArrayInputStream(data1);
			SoftReference<Bitmap> ref = new SoftReference<Bitmap>(BitmapFactory.decodeStream(in, null, options));
			rect = ref.get();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rect;
	}

	/**
	 * Adds 0.5 before the cast truncates, which rounds to the nearest pixel: 3 dp at density 1.5
	 * gives 4.5 + 0.5 = 5.0, so 5.
	 */
	public static int dpToPx(Context context, float dps) {
		DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
		return (int) (dps * localDisplayMetrics.density + 0.5F);
	}

	/**
	 * Re-encodes the decoded image as lossless PNG, so the Base64 text holds PNG bytes whatever
	 * format the source file had.
	 */
	public static String encodeImageToBase64(String path) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		byte[] appicon = outputStream.toByteArray();
		String bitmapString = Base64.encodeToString(appicon, Base64.DEFAULT);
		return bitmapString;
	}

	/**
	 * TextUtils.isEmpty treats null and the empty string alike, so both give the empty string.
	 * safeString and getDisplayName below behave exactly the same.
	 */
	public static String nullToEmpty(String s) {
		return TextUtils.isEmpty(s) ? "" : s;
	}

	public static String safeString(String s) { return nullToEmpty(s); }

	public static String getDisplayName(String s) { return nullToEmpty(s); }

	/**
	 * Uses the same null-or-empty test, but the fallback is the text "0". toInt delegates here and
	 * returns a String, not an int.
	 */
	public static String nullToZero(String s) {
		return TextUtils.isEmpty(s) ? "0" : s;
	}

	public static String toInt(String s) { return nullToZero(s); }

	/**
	 * The suffix tests are case-sensitive and need no dot, so "Report.PDF" falls through to the
	 * unrecognized icon.
	 */
	public static int getFileIcon(String fileName) {
		if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
			return R.drawable.icon_file_word;
		} else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
			return R.drawable.icon_file_excel;
		} else if (fileName.endsWith("pdf")) {
			return R.drawable.icon_file_pdf;
		} else if (fileName.endsWith("ppt") || fileName.endsWith("pptx")) {
			return R.drawable.icon_file_ppt;
		} else {
			return R.drawable.icon_unrecognized;
		}
	}

	/**
	 * The codes are "4" word, "5" excel, "6" pdf and "7" ppt, which are the same codes
	 * getFileIconByType reads. Audio and video suffixes get "2" and "3", and a name ending in
	 * anything else gets "1".
	 */
	public static String getFileTypeCode(String fileName) {
		if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
			return "4";
		} else if (fileName.endsWith("pdf")) {
			return "6";
		} else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
			return "5";
		} else if (fileName.endsWith("ppt") || fileName.endsWith("pptx")) {
			return "7";
		} else if (fileName.endsWith("wma") || fileName.endsWith("mp3")) {
			return "2";
		} else if (fileName.endsWith("avi") || fileName.endsWith("mov")) {
			return "3";
		} else {
			return "1";
		}
	}

	public static int getFileIconByType(String fileType) {
		if ("4".equals(fileType)) {
			return R.drawable.icon_file_word;
		} else if ("5".equals(fileType)) {
			return R.drawable.icon_file_excel;
		} else if ("6".equals(fileType)) {
			return R.drawable.icon_file_pdf;
		} else if ("7".equals(fileType)) {
			return R.drawable.icon_file_ppt;
		} else {
			return R.drawable.icon_unrecognized;
		}
	}

	/**
	 * Reads the file into a buffer sized by available() and encodes it with Base64.DEFAULT, which
	 * inserts line breaks into long output.
	 */
	public static String fileToBase64(String filePath) {
		InputStream in = null;
		byte[] data = null;
		try {
			in = new FileInputStream(filePath);
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * Returns "Teacher" only when the running package is exactly com.edu.pblteacher; every other
	 * package yields "Student".
	 */
	public static String getAppType() {
		int flag = 0;
		if (AppContextHolder.context.getPackageName().equals("com.edu.pblteacher")) {
			flag = 0;
		} else {
			flag = 1;
		}
		if (flag == 0) {
			return "Teacher";
		} else {
			return "Student";
		}
	}

	/**
	 * Uses the same package-name test as getAppType. isStudent and shouldHideScoreDetails return
	 * exactly this value.
	 */
	public static boolean isStudentApp(Context context) {
		if (context.getPackageName().equals("com.edu.pblteacher")) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isStudent(Context context) { return isStudentApp(context); }

	public static boolean shouldHideScoreDetails(Context context) { return isStudentApp(context); }

	/**
	 * Compares the session's employee id with the argument. matchesCurrentRole performs the
	 * identical test.
	 */
	public static boolean isCurrentUser(String userNumber) {
		return UserSession.getEmployeeId().equals(userNumber);
	}

	public static boolean matchesCurrentRole(String employeeId) {
		return UserSession.getEmployeeId().equals(employeeId);
	}

	/**
	 * A role of -1 from UserSession marks the user as invalid; any other role value passes.
	 */
	public static boolean isInvalidUser() {
		if (-1 == UserSession.getRole()) {
			return true;
		}
		return false;
	}

	/**
	 * Collects every member's employee id and reports whether the session's id is among them. An
	 * empty list yields false.
	 */
	public static boolean containsCurrentMember(List<com.edu.pbl.ui.homework.info.MemberBean> members) {
		List<String> employeeIds = new ArrayList<String>();
		for (int i = 0; i < members.size(); i++) {
			employeeIds.add(members.get(i).getEmployeeID());
		}
		if (employeeIds.contains(String.valueOf(UserSession.getEmployeeId()))) {
			return true;
		}
		return false;
	}

	public static void cacheValue(String key, String value) {
		AppConfig.cache.put(key, value);
	}

	public static String getCachedValue(String key) {
		return AppConfig.cache.get(key);
	}

	/**
	 * Only the exact string "1" counts as set; null, "true" and " 1" do not.
	 */
	public static boolean isFlagSet(String value) {
		if ("1".equals(value)) {
			return true;
		}
		return false;
	}

	/**
	 * The output is plain Base64 of the string's default-charset bytes, so it decodes straight
	 * back to data.
	 */
	public static String encrypt(String data) {
		return Base64Encoder.encode(data.getBytes());
	}

	/**
	 * When dateStr does not parse with fromPattern, the input comes back unchanged. For example,
	 * converting from "yyyy-MM-dd" returns the text as given if it has no dashes.
	 */
	public static String convertDateFormat(String dateStr, String fromPattern, String toPattern) {
		try {
			SimpleDateFormat inFmt = new SimpleDateFormat(fromPattern);
			SimpleDateFormat outFmt = new SimpleDateFormat(toPattern);
			return outFmt.format(inFmt.parse(dateStr));
		} catch (ParseException e) {
			return dateStr;
		}
	}

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/**
	 * Returns false both when there is no active network and when one exists but is not yet
	 * connected.
	 */
	public static boolean isNetworkConnected() {
		NetworkInfo networkInfo = getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * A call within 300 ms of the last accepted call returns true and leaves the timestamp alone.
	 * Taps at 0, 200 and 400 ms therefore return false, true, false, because the 400 ms tap is
	 * measured from 0, not from 200.
	 */
	public static boolean isRapidClick() {
		long currentTime = System.currentTimeMillis();
		boolean isFastClick = currentTime - AppConfig.lastClickTime <= 300;
		if (!isFastClick) {
			AppConfig.lastClickTime = currentTime;
		}
		return isFastClick;
	}

	/**
	 * Maps the grades A, B and C1 to C9 to fixed descriptions. Any other grade yields the empty
	 * string, and a null grade throws from the string switch.
	 */
	public static String groupAbilityDescription(String groupAbility) {
		switch (groupAbility) {
		case "A":
			return "全部学员所有能力维度得分>=8分";
		case "B":
			return "全部学员所有能力维度得分<8分";
		case "C1":
			return "1名学员所有能力维度>=8分";
		case "C2":
			return "2名学员所有能力维度>=8分";
		case "C3":
			return "3名学员所有能力维度>=8分";
		case "C4":
			return "4名学员所有能力维度>=8分";
		case "C5":
			return "5名学员所有能力维度>=8分";
		case "C6":
			return "6名学员所有能力维度>=8分";
		case "C7":
			return "7名学员所有能力维度>=8分";
		case "C8":
			return "8名学员所有能力维度>=8分";
		case "C9":
			return "9名学员所有能力维度>=8分";
		}
		return "";
	}

	/**
	 * Uses the same grade keys as groupAbilityDescription. Unknown grades fall back to the generic
	 * cn image instead of an empty value.
	 */
	public static int groupAbilityIcon(String groupAbility) {
		switch (groupAbility) {
		case "A":
			return R.drawable.image_groupability_a;
		case "B":
			return R.drawable.image_groupability_b;
		case "C1":
			return R.drawable.image_groupability_c1;
		case "C2":
			return R.drawable.image_groupability_c2;
		case "C3":
			return R.drawable.image_groupability_c3;
		case "C4":
			return R.drawable.image_groupability_c4;
		case "C5":
			return R.drawable.image_groupability_c5;
		case "C6":
			return R.drawable.image_groupability_c6;
		case "C7":
			return R.drawable.image_groupability_c7;
		case "C8":
			return R.drawable.image_groupability_c8;
		case "C9":
			return R.drawable.image_groupability_c9;
		}
		return R.drawable.image_groupability_cn;
	}
}
