/*
 * An immutable row of the category popup: title, count text and icon resource are set once and
 * only read back, and count stays text that is shown as given.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editvindicate;

//鉴别诊断分类弹窗的一项：标题、数量文字、图标
public class GroupItem {
    private String title;//分类标题
    private String count;//数量文字，形如 "( n )"
    private int iconRes;//分类图标

    public GroupItem(String title, String count, int iconRes) {
        this.title = title;
        this.count = count;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public int getIconRes() {
        return iconRes;
    }
}
