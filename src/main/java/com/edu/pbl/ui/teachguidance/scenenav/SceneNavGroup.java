/*
 * Holds header data for one scene in the navigation list: a title, a scene id and an expanded
 * flag. SceneNavAdapter reads the flag to pick the header icon; only the flag can change after
 * construction.
 */
package com.edu.pbl.ui.teachguidance.scenenav;

//场景问题组类 实例化组的数据
public class SceneNavGroup {
    private boolean expanded;//是否展开
    private String title;//显示的标题
    private int sceneId;//该场景的ID

    public String getTitle() {
        return title;
    }

    public int getSceneId() {
        return sceneId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded=expanded;
    }

    public SceneNavGroup(boolean expanded, String title, int sceneId) {
        this.expanded = expanded;
        this.title = title;
        this.sceneId = sceneId;
    }
}
