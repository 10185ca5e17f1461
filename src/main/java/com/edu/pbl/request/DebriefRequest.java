/*
 * Holds a debrief request: an answer's text and files, a student and a teacher, a class and group,
 * a name and a list of keywords. Several accessor names differ from the fields they use: getId and
 * setId use homeWorkID, getContent and setContent use answer, and getSummary and setSummary use
 * answerID. Of the two helpers, one turns the stored keywords into an array of IDs, and the other
 * turns a file list into the same JSON shape AddAnswerRequest produces.
 */
package com.edu.pbl.request;

import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebriefRequest
{
  private String answer;
  private List<AddAnswerRequest.AnswerFile> answerFile;
  private String answerID;
  private String classID;
  private String employeeID;
  private String groupID;
  private String homeWorkID;
  /**
   * KeywordInfo objects, of which only the IDs reach JSON, through keywordIdsToJsonArray.
   */
  private List<KeywordInfo> keyword;
  private String name;
  private String teacherEmployeeID;
  private String studentEmployeeID;

  public String getEmployeeId()
  {
    return this.employeeID;
  }
  public String getStudentEmployeeId() {
    return this.studentEmployeeID;
  }
  public String getTeacherId() {
    return this.teacherEmployeeID;
  }
  public String getId() {
    return this.homeWorkID;
  }
  public List<KeywordInfo> getKeywords() {
    return this.keyword;
  }
  public String getContent() {
    return this.answer;
  }
  public List<AddAnswerRequest.AnswerFile> getAnswerFiles()
  {
    return this.answerFile;
  }
  public String getName() {
    return this.name;
  }
  public String getGroupId() {
    return this.groupID;
  }
  public String getClassId() {
    return this.classID;
  }
  public String getSummary() {
    return this.answerID;
  }

  // Serializes the IDs of the stored keywords; the argument is not used.
  public JSONArray keywordIdsToJsonArray(List<KeywordInfo> list)
  {
    JSONArray array = new JSONArray();
    // A null keyword list gives an empty array rather than an exception, unlike
    // answerFilesToJsonArray below.
    if (this.keyword != null) {
      for (int i = 0; i < this.keyword.size(); i++) {
        array.put(this.keyword.get(i).getID());
      }
    }
    return array;
  }

  /**
   * Uses the same keys as AddAnswerRequest.answerFilesToJsonArray: file, type, name, ID, action
   * and showOrder. Keys with null values are dropped by JSONObject.put. It reads only its
   * argument, and a null list throws NullPointerException.
   */
  public JSONArray answerFilesToJsonArray(List<AddAnswerRequest.AnswerFile> list) {
    JSONArray array = new JSONArray();
    for (int i = 0; i < list.size(); i++) {
      JSONObject object = new JSONObject();
      try {
        object.put("file", list.get(i).getFile());
        object.put("type", list.get(i).getType());
        object.put("name", list.get(i).getName());
        object.put("ID", list.get(i).getId());
        object.put("action", list.get(i).getAction());
        object.put("showOrder", list.get(i).getShowOrder());
        array.put(object);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return array;
  }

  public void setEmployeeId(String employeeId) {
    this.employeeID = employeeId;
  }
  /**
   * Writes studentEmployeeID, which getStudentEmployeeId returns.
   */
  public void setStudentId(String studentId) {
    this.studentEmployeeID = studentId;
  }
  /**
   * Writes teacherEmployeeID, which getTeacherId returns.
   */
  public void setTeacherId(String teacherId) {
    this.teacherEmployeeID = teacherId;
  }
  public void setId(String id) {
    this.homeWorkID = id;
  }
  public void setKeywords(List<KeywordInfo> keywords) {
    this.keyword = keywords;
  }
  public void setContent(String content) {
    this.answer = content;
  }

  public void setAnswerFiles(List<AddAnswerRequest.AnswerFile> answerFiles)
  {
    this.answerFile = answerFiles;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setGroupId(String groupId) {
    this.groupID = groupId;
  }

  public void setClassId(String classId) {
    this.classID = classId;
  }

  public void setSummary(String summary) {
    this.answerID = summary;
  }
}
