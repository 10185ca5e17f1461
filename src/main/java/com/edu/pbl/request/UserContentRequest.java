/*
 * Holds a piece of content with its own id and a user's id, all strings set and read through plain
 * accessors with no checks. Each field is null until set.
 */
package com.edu.pbl.request;

public class UserContentRequest
{
  private String content;
  private String id;
  private String userID;

  public String getUserId()
  {
    return this.userID;
  }

  public String getId() {
    return this.id;
  }

  public String getContent() {
    return this.content;
  }

  public void setUserId(String userId) {
    this.userID = userId;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
