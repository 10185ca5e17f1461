/*
 * Describes an image folder: its path, a display name derived from that path, its image count and
 * its first image path.
 */
package com.edu.pbl.common;

import java.io.File;

public class FolderBean {

    /**
     * 当前文件夹中一共多少张图片
     */
    private int count;

    /**
     * 当前文件夹的路径 
     */
    private String dir;

    /**
     * 第一张图片的path
     */
    private String firstFilePath;

    /**
     * 文件夹的名字 
     */
    private String name;

    public int getCount() {
        return count;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Derives name from the text after the last File.separator. "/a/b/Camera" gives "Camera", a
     * path with no separator gives the whole string, and a trailing separator gives an empty name.
     */
    public void setDir(String dir) {
        this.dir = dir;
        int lastIndexOf = this.dir.lastIndexOf(File.separator);
        this.name = this.dir.substring(lastIndexOf + 1);
    }

    public void setFirstFilePath(String firstFilePath) {
        this.firstFilePath = firstFilePath;
    }

    @Override
    public String toString() {
        return "FolderBean{" +
                "dir='" + dir + '\'' +
                ", firstFilePath='" + firstFilePath + '\'' +
                ", name='" + name + '\'' +
                ", count=" + count +
                '}';
    }
}
