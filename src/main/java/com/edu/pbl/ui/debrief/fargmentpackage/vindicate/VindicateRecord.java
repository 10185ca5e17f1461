/*
 * Plain record of an id, name, description and int type, plus a mutable selection flag that starts
 * false; unlike VindicateItemModel it is not Serializable.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.vindicate;

public class VindicateRecord {
  private int id;
  private String name;
  private String description;
  private int type;
  private boolean selected = false;
  public String getDescription() {
    return description;
  }

  public int getType() {
    return type;
  }

  public int getId() {
      return id;
  }

  public String getName() {
      return name;
  }
  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
  /**
   * Leaves type at 0, so callers that branch on type see 0 for records built here.
   */
  public VindicateRecord(int id, String name, String description ) {
    this.id = id;
    this.name = name;
    this.description = description;
  }

  public VindicateRecord(int id, String name, String description, int type ) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.type = type;
  }
  public VindicateRecord() {

  }
}
