/*
 * Parses speech service JSON into plain strings: recognized words from a word-segment result, or a
 * translation from a translation result. Both methods catch errors and return a string rather than
 * throwing.
 */
package com.edu.pbl.common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechResultParser {

    /**
     * Joins the first candidate of each segment. {"ws":[{"cw":[{"w":"he"}]},{"cw":[{"w":"llo"}]}]}
     * gives "hello". On a parse error it returns whatever was joined before the error.
     */
    public static String parseWords(String str) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(str);
            JSONObject obj = new JSONObject(tokener);

            JSONArray words = obj.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj2 = items.getJSONObject(0);
                ret.append(obj2.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public static String parseTranslation(String str, String transTarget) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(str);
            JSONObject obj = new JSONObject(tokener);
            String errcode = obj.optString("ret");
            // A missing "ret" also fails this test, since optString then yields "" and the errmsg
            // path is taken.
            if (!errcode.equals("0")) {
                return obj.optString("errmsg");
            } else {
                // If trans_result is absent, this throws and the method returns an empty string.
                return obj.optJSONObject("trans_result").optString(transTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
