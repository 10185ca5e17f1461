/*
 * Holds one scene as a type string and a string-to-string content map, both settable and returned
 * as stored. It is Serializable, and so are its String and HashMap fields, so it can go through
 * Java serialization.
 */
package com.edu.pbl.ui.teachguidance.scene;

import java.io.Serializable;
import java.util.HashMap;

public class SceneModel implements Serializable{
    private HashMap<String,String> content;//场景内容
    private String type;//场景类型
    public SceneModel(String type,HashMap<String,String> content){
        this.type =type;
        this.content=content;
    }

    public HashMap<String,String> getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setContent(HashMap<String, String> content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}
