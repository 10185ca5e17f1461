/*
 * Holds paging and search parameters: an id, a keyword, a page index and a page size. getPage and
 * setPage read and write the pageIndex field.
 */
package com.edu.pbl.request;

public class PageRequest
{
  private String id;
  private String keyword;
  /**
   * Both int fields are 0 until set. Nothing here checks ranges or decides whether page numbering
   * starts at 0 or 1.
   */
  private int pageIndex;
  private int pageSize;

  public String getId()
  {
    return this.id;
  }
  public String getKeyword() {
    return this.keyword;
  }
  public int getPageSize() {
    return this.pageSize;
  }
  public int getPage() {
    return this.pageIndex;
  }

  public void setId(String id) {
    this.id = id;
  }
  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }
  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }
  public void setPage(int page) {
    this.pageIndex = page;
  }
}
