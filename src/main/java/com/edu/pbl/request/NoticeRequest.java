/*
 * Holds a notice's id, title and content. getContent and setContent read and write the txtHTML
 * field, storing whatever string the caller supplies, unchanged.
 */
package com.edu.pbl.request;

public class NoticeRequest
{
  private String id;
  private String title;
  private String txtHTML;

  public String getContent()
  {
    return this.txtHTML;
  }

  public String getTitle() {
    return this.title;
  }

  public String getId() {
    return this.id;
  }

  public void setContent(String content) {
    this.txtHTML = content;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setId(String id) {
    this.id = id;
  }
}
