/*
 * Holds one scene's name, an int status and its finished and total member counts; the counts are
 * kept as strings that SceneProgressAdapter parses to ints when status is non-zero.
 */
package com.edu.pbl.ui.preclass.TeamGridView;

public class SceneItem {
    private String finishedCount;
    private String sceneName;
    /**
     * In SceneProgressAdapter, 0 hides the counts and shows the unchecked icon; any other value
     * shows them.
     */
    private int status;
    private String totalCount;

    public String getFinishedCount() {
        return finishedCount;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getStatus() {
        return status;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setFinishedCount(String finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
