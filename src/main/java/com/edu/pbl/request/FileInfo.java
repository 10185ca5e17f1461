/*
 * Plain holder for a file's ID, name, path, size and type, filled and read only through setters
 * and getters. There are no checks or defaults, so each field is null until set.
 */
package com.edu.pbl.request;

public class FileInfo
{
  private String fileID;
  private String fileName;
  private String filePath;
  /**
   * The size is kept as a string: setFileSize("1024") stores the text "1024", not a number, and
   * this class implies no unit, so any reader must parse it.
   */
  private String fileSize;
  private String fileType;

  public String getFileName()
  {
    return this.fileName;
  }

  public String getFileID() {
    return this.fileID;
  }

  public String getFileType() {
    return this.fileType;
  }

  public String getFilePath() {
    return this.filePath;
  }

  public String getFileSize() {
    return this.fileSize;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setFileID(String fileID) {
    this.fileID = fileID;
  }

  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setFileSize(String fileSize) {
    this.fileSize = fileSize;
  }
}
