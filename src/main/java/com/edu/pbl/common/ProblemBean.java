/*
 * Public-field holder for one problem: ids and text, attached files, name/value pairs, score
 * items, questions and temporary questions. Lists start null, and nothing here fills or checks
 * them.
 */
package com.edu.pbl.common;

import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.util.List;

/**
 * 问题信息
 */
public class ProblemBean {
    public int id;
    public String title;
    public String description;
    public String remark;
    public String summary;
    public List<QuestionAnswerFileBean> files;
    public List<NameValueBean> nameValues;
    public List<ScoreItem> scores;
    public String status;
    public String name;
    /**
     * Duration and its type are both text; no unit conversion happens here.
     */
    public String discussionDuration;
    public String discussionDurationType;
    public List<ScenarioQuestion> questions;
    public List<TempQuestion> tempQuestions;
}
