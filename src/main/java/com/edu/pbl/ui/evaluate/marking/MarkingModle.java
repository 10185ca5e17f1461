/*
 * Serializable data holder for one marking item. id and content identify it, and grade holds the
 * integer score the adapter edits. myselfGrade, otherGrade, count and key feed the self and mutual
 * score rows, which MarkingAdapter fills only when key equals id.
 */
package com.edu.pbl.ui.evaluate.marking;

import java.io.Serializable;

public class MarkingModle implements Serializable {
    private int id;
    private String content;
    private int grade;
    private String myselfGrade;
    private String otherGrade;
    private int count;
    private int key;

    public MarkingModle(int id, String content, int grade) {
        this.id = id;
        this.content = content;
        this.grade = grade;
    }

    /**
     * Leaves every int at 0 and every string null; StudentEvaluationDetailActivity then sets only
     * id and content.
     */
    public MarkingModle() {

    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public int getGrade() {
        return grade;
    }

    public int getId() {
        return id;
    }

    public int getKey() {
        return key;
    }

    public String getMyselfGrade() {
        return myselfGrade;
    }

    public String getOtherGrade() {
        return otherGrade;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setMyselfGrade(String myselfGrade) {
        this.myselfGrade = myselfGrade;
    }

    public void setOtherGrade(String otherGrade) {
        this.otherGrade = otherGrade;
    }
}
