/*
 * Public-field score entry: id, name, code, score, maximum score and sort order.
 */
package com.edu.pbl.common;

public class ScoreItem {
    public int id;
    public String name;
    public String code;
    public int score;
    public int maxScore;
    public int sortOrder;
}
