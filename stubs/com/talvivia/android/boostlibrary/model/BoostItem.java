package com.talvivia.android.boostlibrary.model;

/** Stand-in for the boost library's item: a running app. State 2 is boostable, 3 ignored. */
public class BoostItem {
  private String name;
  private long size;
  private int state;
  private boolean selected;

  public BoostItem(String name, long size, int state) {
    this.name = name;
    this.size = size;
    this.state = state;
    this.selected = state != 3;
  }

  public String getName() {
    return name;
  }

  public long getSize() {
    return size;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
