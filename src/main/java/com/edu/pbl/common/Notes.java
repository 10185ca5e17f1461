package com.edu.pbl.common;

/**
 * The "notes" of an outgoing chat message: the file's extension, its length (seconds of a voice
 * message) and its name. Sent as JSON inside SendMessage.
 */
public class Notes {
    private String ext;
    private int length;
    private String name;

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }
}
