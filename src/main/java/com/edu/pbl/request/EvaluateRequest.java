/*
 * Carries the evaluations submitted for a class group: four lists of scored EvaluationData entries
 * (self, student, student-teacher and teacher-student) and one list of text self-check entries,
 * plus the submitter, a name and the class and group IDs. The outer class and both nested classes
 * implement Serializable, so an instance can go through Java serialization whole, provided the
 * lists it holds are serializable too. listToJsonArray converts any of the four EvaluationData
 * lists, and selfCheckListToJsonArray converts the self-check list. Both read only their argument,
 * never the fields, so the caller picks which list to send.
 */
package com.edu.pbl.request;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateRequest
  implements Serializable
{
  /**
   * The request-level action. Each entry also has its own action field, which the JSON helpers
   * write per entry.
   */
  private String action;
  private String employeeID;
  /**
   * evaluationSelf and the three lists after evaluationSelfcheck share the element type
   * EvaluationData and the converter listToJsonArray; they differ only in which field holds them.
   */
  private List<EvaluationData> evaluationSelf;
  /**
   * Text entries rather than scores: each EvaluationSelfCheck carries a description instead of a
   * value.
   */
  private List<EvaluationSelfCheck> evaluationSelfcheck;
  private List<EvaluationData> evaluationStudent;
  private List<EvaluationData> evaluationStudentTeacher;
  private List<EvaluationData> evaluationTeacherStudent;
  /**
   * Class and group IDs kept as plain strings, neither checked nor parsed here.
   */
  private String medicalClassGroupID;
  private String medicalClassID;
  private String name;

  public String getAction()
  {
    return this.action;
  }

  public String getEmployeeID()
  {
    return this.employeeID;
  }

  public List<EvaluationData> getEvaluationSelf()
  {
    return this.evaluationSelf;
  }

  public List<EvaluationSelfCheck> getEvaluationSelfcheck()
  {
    return this.evaluationSelfcheck;
  }

  public List<EvaluationData> getEvaluationStudent()
  {
    return this.evaluationStudent;
  }

  public List<EvaluationData> getEvaluationStudentTeacher()
  {
    return this.evaluationStudentTeacher;
  }

  public List<EvaluationData> getEvaluationTeacherStudent()
  {
    return this.evaluationTeacherStudent;
  }

  public String getMedicalClassGroupID()
  {
    return this.medicalClassGroupID;
  }

  public String getMedicalClassID()
  {
    return this.medicalClassID;
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * Converts one EvaluationData list into a JSON array, one object per entry in list order, with
   * six keys: evaluationID, employeeID, evaluationEmployeeID, evaluationType, evaluationValue and
   * action. The user names, avatars, type names and rating type ID are not written. Null fields
   * are left out, because JSONObject.put removes keys with null values. An empty list gives an
   * empty array, and a null list throws NullPointerException.
   */
  public JSONArray listToJsonArray(List<EvaluationData> list)
  {
    JSONArray array = new JSONArray();
    for (int i = 0; i < list.size(); i++) {
      JSONObject object = new JSONObject();
      try {
        // evaluationType is written, not evaluationTypeID, and the two are separate fields on
        // EvaluationData.
        object.put("evaluationID", list.get(i).getEvaluationID());
        object.put("employeeID", list.get(i).getEmployeeID());
        object.put("evaluationEmployeeID", list.get(i).getEvaluationEmployeeID());
        object.put("evaluationType", list.get(i).getEvaluationType());
        object.put("evaluationValue", list.get(i).getEvaluationValue());
        object.put("action", list.get(i).getAction());
        array.put(object);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return array;
  }

  /**
   * Converts the self-check list the same way, with four keys: evaluationID, employeeID,
   * description and action. A single entry with only evaluationID and description set becomes one
   * object holding just those two keys.
   */
  public JSONArray selfCheckListToJsonArray(List<EvaluationSelfCheck> list)
  {
    JSONArray array = new JSONArray();
    for (int i = 0; i < list.size(); i++) {
      JSONObject object = new JSONObject();
      try {
        object.put("evaluationID", list.get(i).getEvaluationID());
        object.put("employeeID", list.get(i).getEmployeeID());
        object.put("description", list.get(i).getDescription());
        object.put("action", list.get(i).getAction());
        array.put(object);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return array;
  }

  public void setAction(String action)
  {
    this.action = action;
  }

  public void setEmployeeID(String employeeID)
  {
    this.employeeID = employeeID;
  }

  /**
   * The list setters store the given list itself, so later changes the caller makes to it are seen
   * by the getters.
   */
  public void setEvaluationSelf(List<EvaluationData> evaluationSelf)
  {
    this.evaluationSelf = evaluationSelf;
  }

  public void setEvaluationSelfcheck(List<EvaluationSelfCheck> evaluationSelfcheck)
  {
    this.evaluationSelfcheck = evaluationSelfcheck;
  }

  public void setEvaluationStudent(List<EvaluationData> evaluationStudent)
  {
    this.evaluationStudent = evaluationStudent;
  }

  public void setEvaluationStudentTeacher(List<EvaluationData> evaluationStudentTeacher)
  {
    this.evaluationStudentTeacher = evaluationStudentTeacher;
  }

  public void setEvaluationTeacherStudent(List<EvaluationData> evaluationTeacherStudent)
  {
    this.evaluationTeacherStudent = evaluationTeacherStudent;
  }

  public void setMedicalClassGroupID(String medicalClassGroupID)
  {
    this.medicalClassGroupID = medicalClassGroupID;
  }

  public void setMedicalClassID(String medicalClassID)
  {
    this.medicalClassID = medicalClassID;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * One scored evaluation entry. listToJsonArray sends only its IDs, evaluationType, value and
   * action. The name, avatar and type-description fields are held here for reading through the
   * getters but are not part of that output.
   */
  public static class EvaluationData
    implements Serializable
  {
    private String action;
    /**
     * Two parallel sets of identity fields follow: employeeID with the user fields, and
     * evaluationEmployeeID with the evaluationUser fields. Of these, only the two employee IDs are
     * serialized.
     */
    private String employeeID;
    private String evaluationEmployeeID;
    private String evaluationID;
    private String evaluationType;
    private String evaluationTypeID;
    private String evaluationTypeName;
    /**
     * Each avatar has a separate version string next to it, and neither is compared or parsed
     * here.
     */
    private String evaluationUserAvatar;
    private String evaluationUserAvatarVersion;
    private String evaluationUserID;
    private String evaluationUserName;
    /**
     * The value stays a string all the way into JSON: setEvaluationValue("5") yields
     * "evaluationValue":"5", a JSON string, not the number 5.
     */
    private String evaluationValue;
    /**
     * Like evaluationTypeID and evaluationTypeName, this field is not included in
     * listToJsonArray's output.
     */
    private String studentRatingTypeID;
    private String userAvatar;
    private String userAvatarVersion;
    private String userID;
    private String userName;

    public String getAction()
    {
      return this.action;
    }

    public String getEmployeeID()
    {
      return this.employeeID;
    }

    public String getEvaluationEmployeeID()
    {
      return this.evaluationEmployeeID;
    }

    public String getEvaluationID()
    {
      return this.evaluationID;
    }

    public String getEvaluationType()
    {
      return this.evaluationType;
    }

    public String getEvaluationTypeID()
    {
      return this.evaluationTypeID;
    }

    public String getEvaluationTypeName()
    {
      return this.evaluationTypeName;
    }

    public String getEvaluationUserAvatar()
    {
      return this.evaluationUserAvatar;
    }

    public String getEvaluationUserAvatarVersion()
    {
      return this.evaluationUserAvatarVersion;
    }

    public String getEvaluationUserID()
    {
      return this.evaluationUserID;
    }

    public String getEvaluationUserName()
    {
      return this.evaluationUserName;
    }

    public String getEvaluationValue()
    {
      return this.evaluationValue;
    }

    public String getStudentRatingTypeID()
    {
      return this.studentRatingTypeID;
    }

    public String getUserAvatar()
    {
      return this.userAvatar;
    }

    public String getUserAvatarVersion()
    {
      return this.userAvatarVersion;
    }

    public String getUserID()
    {
      return this.userID;
    }

    public String getUserName()
    {
      return this.userName;
    }

    public void setAction(String action)
    {
      this.action = action;
    }

    public void setEmployeeID(String employeeID)
    {
      this.employeeID = employeeID;
    }

    public void setEvaluationEmployeeID(String evaluationEmployeeID)
    {
      this.evaluationEmployeeID = evaluationEmployeeID;
    }

    public void setEvaluationID(String evaluationID)
    {
      this.evaluationID = evaluationID;
    }

    public void setEvaluationType(String evaluationType)
    {
      this.evaluationType = evaluationType;
    }

    public void setEvaluationTypeID(String evaluationTypeID)
    {
      this.evaluationTypeID = evaluationTypeID;
    }

    public void setEvaluationTypeName(String evaluationTypeName)
    {
      this.evaluationTypeName = evaluationTypeName;
    }

    public void setEvaluationUserAvatar(String evaluationUserAvatar)
    {
      this.evaluationUserAvatar = evaluationUserAvatar;
    }

    public void setEvaluationUserAvatarVersion(String evaluationUserAvatarVersion)
    {
      this.evaluationUserAvatarVersion = evaluationUserAvatarVersion;
    }

    public void setEvaluationUserID(String evaluationUserID)
    {
      this.evaluationUserID = evaluationUserID;
    }

    public void setEvaluationUserName(String evaluationUserName)
    {
      this.evaluationUserName = evaluationUserName;
    }

    public void setEvaluationValue(String evaluationValue)
    {
      this.evaluationValue = evaluationValue;
    }

    public void setStudentRatingTypeID(String studentRatingTypeID)
    {
      this.studentRatingTypeID = studentRatingTypeID;
    }

    public void setUserAvatar(String userAvatar)
    {
      this.userAvatar = userAvatar;
    }

    public void setUserAvatarVersion(String userAvatarVersion)
    {
      this.userAvatarVersion = userAvatarVersion;
    }

    public void setUserID(String userID)
    {
      this.userID = userID;
    }

    public void setUserName(String userName)
    {
      this.userName = userName;
    }
  }

  /**
   * One text self-check entry. selfCheckListToJsonArray writes all four of its fields.
   */
  public static class EvaluationSelfCheck
    implements Serializable
  {
    private String action;
    /**
     * Free text written as a JSON string. org.json escapes quotes and control characters, so the
     * caller does not need to escape it.
     */
    private String description;
    private String employeeID;
    private String evaluationID;

    public String getAction()
    {
      return this.action;
    }

    public String getDescription()
    {
      return this.description;
    }

    public String getEmployeeID()
    {
      return this.employeeID;
    }

    public String getEvaluationID()
    {
      return this.evaluationID;
    }

    public void setAction(String action)
    {
      this.action = action;
    }

    public void setDescription(String description)
    {
      this.description = description;
    }

    public void setEmployeeID(String employeeID)
    {
      this.employeeID = employeeID;
    }

    public void setEvaluationID(String evaluationID)
    {
      this.evaluationID = evaluationID;
    }
  }
}
