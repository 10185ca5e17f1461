/*
 * Holds a request that submits a homework answer, with its attached files as nested AnswerFile
 * objects. Callers fill it through setters. answerFilesToJsonArray turns a file list into a JSON
 * array of objects keyed file, type, name, ID, action and showOrder. That method reads only its
 * argument, not the answerFile field, so the list to convert must be passed in, for example the
 * one from getAnswerFiles.
 */
package com.edu.pbl.request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAnswerRequest
{
  private String action;
  private String answer;
  /**
   * Null until setAnswerFiles is called. The setter keeps the caller's list reference, so later
   * changes to that list show through getAnswerFiles.
   */
  private List<AnswerFile> answerFile;
  private String documentSource;
  private String employeeID;
  private String homeWorkID;
  private String type;

  public String getType()
  {
    return this.type;
  }

  public String getAction() {
    return this.action;
  }

  public String getAnswer() {
    return this.answer;
  }

  public List<AnswerFile> getAnswerFiles() {
    return this.answerFile;
  }

  public String getDocumentSource() {
    return this.documentSource;
  }

  public String getEmployeeId() {
    return this.employeeID;
  }

  public String getHomeWorkId() {
    return this.homeWorkID;
  }

  /**
   * Builds a new array in list order: an empty list gives an empty array, and a null list throws
   * NullPointerException. JSONObject.put drops a key whose value is null, so a file with no name
   * set has no "name" key at all. The id goes under the upper-case key "ID".
   */
  public JSONArray answerFilesToJsonArray(List<AnswerFile> list)
  {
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

  public void setAction(String action) {
    this.action = action;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setAnswer(String answer) {
    this.answer = answer;
  }

  public void setAnswerFiles(List<AnswerFile> answerFiles) {
    this.answerFile = answerFiles;
  }

  public void setDocumentSource(String documentSource) {
    this.documentSource = documentSource;
  }

  public void setEmployeeId(String employeeId) {
    this.employeeID = employeeId;
  }

  public void setHomeWorkId(String homeWorkId) {
    this.homeWorkID = homeWorkId;
  }

  @Override
  public String toString()
  {
    // Prints homeWorkID, employeeID, answer, documentSource and the file list, but not action or
    // type. Each AnswerFile prints with Object's default toString, since it does not override it.
    return "AddAnswerRequest{homeWorkID='" + this.homeWorkID + '\'' + ", employeeID='" + this.employeeID + '\'' + ", answer='" + this.answer + '\'' + ", documentSource='" + this.documentSource + '\'' + ", answerFile=" + this.answerFile + '}';
  }

  /**
   * One attached file of an answer. DebriefRequest reuses this type and converts it with the same
   * key layout.
   */
  public static class AnswerFile
  {
    private String action;
    private String file;
    private String id;
    private String name;
    private String showOrder;
    private String type;

    public String getAction()
    {
      return this.action;
    }

    public String getFile() {
      return this.file;
    }

    public String getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }

    public String getShowOrder() {
      return this.showOrder;
    }

    public String getType() {
      return this.type;
    }

    public void setAction(String action) {
      this.action = action;
    }

    public void setFile(String file) {
      this.file = file;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setType(String type) {
      this.type = type;
    }
  }
}
