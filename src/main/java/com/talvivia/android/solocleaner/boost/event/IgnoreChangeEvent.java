/*
 * Immutable EventBus message: the package and the action string are fixed at construction and read
 * back through getters.
 */
package com.talvivia.android.solocleaner.boost.event;

/** A package joined ("add") or left ("remove") the ignore list. */
public class IgnoreChangeEvent {
  private final String pkg;
  private final String action;

  public IgnoreChangeEvent(String pkg, String action) {
    this.pkg = pkg;
    this.action = action;
  }

  public String getPackage() {
    return pkg;
  }

  public String getAction() {
    return action;
  }
}
