/*
 * Holds one child row of the teacher evaluation list: the avatar image URL, the score kept as
 * text, and the display name.
 */
package com.edu.pbl.ui.evaluate.teacherviewevaluate.adapter;

public class TeacherEvaluateItem {
    private String imageUrl;
    private String score;
    private String userName;

    /**
     * The name parameter is stored as userName.
     */
    public TeacherEvaluateItem(String imageUrl, String score, String name) {
        this.imageUrl = imageUrl;
        this.score = score;
        this.userName = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getScore() {
        return score;
    }

    public String getUserName() {
        return userName;
    }
}
