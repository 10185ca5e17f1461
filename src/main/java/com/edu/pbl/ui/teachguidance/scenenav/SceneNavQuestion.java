/*
 * Holds one question row: its text, whether it is the current question and whether it is a
 * keyword. SceneNavAdapter combines the two flags into one of four icons. The two-argument
 * constructor leaves keyword false, and only current can change later.
 */
package com.edu.pbl.ui.teachguidance.scenenav;

public class SceneNavQuestion {
    private boolean current;//当前问题
    private String text;//显示的问题
    private boolean keyword=false;//是不是关键字

    public SceneNavQuestion(boolean current,String text){
        this.current=current;
        this.text=text;
    }
    public SceneNavQuestion(boolean current,String text,boolean keyword){
        this.current=current;
        this.text=text;
        this.keyword=keyword;
    }

    public String getText() {
        return text;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isKeyword() {
        return keyword;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
