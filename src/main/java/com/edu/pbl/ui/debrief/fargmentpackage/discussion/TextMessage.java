/*
 * Adds a text body to the Message sender data, passing both the full and the short Message
 * constructor through unchanged; text stays null until setText runs.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

public class TextMessage  extends Message {
    private String text;

    public TextMessage(int gravity, int type, String userName,String userId,String avatarVersion,String employeeId,String sentStatus) {
        super(gravity, type, userName,userId,avatarVersion,employeeId,sentStatus);
    }

    public TextMessage(int gravity, int type, String userName) {
        super(gravity, type, userName);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
