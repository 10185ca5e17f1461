/*
 * Serializable holder for one file attached to a question answer. It stores a file reference, an
 * id, a type, a name and display data such as order, width, height and an md5 value, all as
 * strings. Four fields are public and can be set directly; the rest are private and reached only
 * through accessors.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.problem.info;

import java.io.Serializable;

public  class QuestionAnswerFileBean implements Serializable {

    /**
     * Public and also exposed through accessors, so code may write them either way.
     */
    public String file,ID,type,name;
    /**
     * Width, height and showOrder are strings, so any numeric use needs parsing by the caller.
     */
    private String path,action,homeWorkAnswerId,showOrder,width,height,md5;



    public QuestionAnswerFileBean(String filePath,String type){
        this.file = filePath;
        this.ID = type;
    }

    public QuestionAnswerFileBean(){}

    public QuestionAnswerFileBean(String md5,String path,String type){
        this.path = md5;
        this.file =path;
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public String getFile() {
        return file;
    }

    public String getHeight() {
        return height;
    }

    /**
     * The accessor name ends in "ID", while the backing field is homeWorkAnswerId.
     */
    public String getHomeWorkAnswerID() {
        return homeWorkAnswerId;
    }

    public String getID() {
        return ID;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getShowOrder() {
        return showOrder;
    }

    public String getType() {
        return type;
    }

    public String getWidth() {
        return width;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHomeWorkAnswerID(String homeWorkAnswerId) {
        this.homeWorkAnswerId = homeWorkAnswerId;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
