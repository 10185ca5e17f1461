/*
 * Null-tolerant readers for org.json objects that turn a null object, a missing key or a
 * JSONException into a fallback value instead of throwing.
 */
package com.edu.pbl.utility;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils
{
    /**
     * Returns null in all three failure cases, so callers cannot tell a missing key from a failed
     * read.
     */
    public static String getStringOrNull(JSONObject o, String key)
    {
        String result = null;

        if (o != null && o.has(key))
        {
            try
            {
                result = o.getString(key);
            }
            catch (JSONException ex)
            {
            }
        }

        return result;
    }

    /**
     * Falls back to 0, so a stored 0 and a missing key look the same to the caller.
     */
    public static int getIntOrDefault(JSONObject o, String key)
    {
        int result = 0;

        if (o != null && o.has(key))
        {
            try
            {
                result = o.getInt(key);
            }
            catch (JSONException ex)
            {
            }
        }

        return result;
    }

    /**
     * getString and getInt are plain aliases of the two readers above.
     */
    public static String getString(JSONObject o, String key) { return getStringOrNull(o, key); }

    public static int getInt(JSONObject o, String key) { return getIntOrDefault(o, key); }
}
