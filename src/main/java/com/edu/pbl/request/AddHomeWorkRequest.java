/*
 * Holds a request that creates or changes a homework question for a class and group, plus the
 * members it is assigned to as nested HomeWorkMember objects. Setters fill the fields.
 * membersToJsonArray converts a member list into a JSON array of objects keyed employeeID,
 * homeWorkID, action and ID. It reads only its argument, not the member field, so the caller
 * passes the list, for example the one from getMembers.
 */
package com.edu.pbl.request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHomeWorkRequest
{
  private String action;
  private String employeeID;
  private String id;
  private String medicalClassGroupID;
  private String medicalClassID;
  /**
   * Null until setMembers is called. The setter keeps the caller's list reference rather than a
   * copy.
   */
  private List<HomeWorkMember> member;
  private String question;

  public String getAction()
  {
    return this.action;
  }
  public String getEmployeeId() {
    return this.employeeID;
  }
  public String getId() {
    return this.id;
  }
  public String getMedicalClassGroupId() {
    return this.medicalClassGroupID;
  }
  public String getMedicalClassId() {
    return this.medicalClassID;
  }
  public List<HomeWorkMember> getMembers() {
    return this.member;
  }
  public String getQuestion() {
    return this.question;
  }

  /**
   * Writes one object per member, in list order. An empty list yields an empty array, and a null
   * list throws NullPointerException. A member field left null is left out of its object, because
   * JSONObject.put removes keys with null values; a member with only employeeID set becomes an
   * object holding just that key.
   */
  public JSONArray membersToJsonArray(List<HomeWorkMember> list)
  {
    JSONArray array = new JSONArray();
    for (int i = 0; i < list.size(); i++) {
      JSONObject object = new JSONObject();
      try {
        object.put("employeeID", list.get(i).getEmployeeId());
        object.put("homeWorkID", list.get(i).getHomeWorkId());
        object.put("action", list.get(i).getAction());
        object.put("ID", list.get(i).getId());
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

  public void setEmployeeId(String employeeId) {
    this.employeeID = employeeId;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMedicalClassGroupId(String medicalClassGroupId) {
    this.medicalClassGroupID = medicalClassGroupId;
  }

  public void setMedicalClassId(String medicalClassId) {
    this.medicalClassID = medicalClassId;
  }

  public void setMembers(List<HomeWorkMember> members) {
    this.member = members;
  }

  public void setQuestion(String question) {
    this.question = question;
  }

  @Override
  public String toString()
  {
    // Prints the id under the label ID and leaves out action. Members print with Object's default
    // toString, since HomeWorkMember does not override it.
    return "AddHomeWorkRequest{ID='" + this.id + '\'' + ", medicalClassID='" + this.medicalClassID + '\'' + ", medicalClassGroupID='" + this.medicalClassGroupID + '\'' + ", question='" + this.question + '\'' + ", employeeID='" + this.employeeID + '\'' + ", member=" + this.member + '}';
  }

  /**
   * One member entry of a homework. Besides the outer request's id and action, each entry carries
   * its own homeWorkID, action and ID, and all four are serialized.
   */
  public static class HomeWorkMember
  {
    private String action;
    private String employeeID;
    private String homeWorkID;
    private String id;

    public String getAction()
    {
      return this.action;
    }

    public String getEmployeeId() {
      return this.employeeID;
    }

    public String getHomeWorkId() {
      return this.homeWorkID;
    }

    public String getId() {
      return this.id;
    }

    public void setAction(String action) {
      this.action = action;
    }

    public void setEmployeeId(String employeeId) {
      this.employeeID = employeeId;
    }

    public void setHomeWorkId(String homeWorkId) {
      this.homeWorkID = homeWorkId;
    }

    public void setId(String id) {
      this.id = id;
    }
  }
}
