/*
 * Immutable guide entry that pairs a title with its document URL; being Serializable, it can be
 * put into an Intent or Bundle.
 */
package com.edu.pbl.ui.userguide.model;

import java.io.Serializable;

/* 使用指南条目: 标题与文档地址 */
public class GuideModel implements Serializable {
    private final String title;
    private final String url;

    public GuideModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
