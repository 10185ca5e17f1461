/*
 * Groups one date with the medical classes held on it; the lesson list adapter turns each instance
 * into a date header and its classes into child rows.
 */
package com.edu.pbl.ui.preclass.lessonlist;

import com.edu.pbl.common.MedicalClass;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonItemModel implements Serializable {

    /**
     * Null counts as no children in the adapter.
     */
    private ArrayList<MedicalClass> classList;

    private LessonDateModel lessonDateModel;

    public  LessonItemModel(){
    }

    public ArrayList<MedicalClass> getClassList() {
        return classList;
    }

    public LessonDateModel getLessonDateModel() {
        return lessonDateModel;
    }

    public void setClassList(ArrayList<MedicalClass> classList) {
        this.classList = classList;
    }

    public void setLessonDateModel(LessonDateModel lessonDateModel) {
        this.lessonDateModel = lessonDateModel;
    }


}
