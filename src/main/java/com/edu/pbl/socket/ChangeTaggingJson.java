/*
 * JSON object preset with type "ChangeTagging", to which callers add the remaining fields.
 */
package com.edu.pbl.socket;

import org.json.JSONObject;

public class ChangeTaggingJson extends JSONObject {
    public ChangeTaggingJson() {
        try {
            put("type", "ChangeTagging");
        } catch (Exception e) {
            e.toString();
        }
    }
}
