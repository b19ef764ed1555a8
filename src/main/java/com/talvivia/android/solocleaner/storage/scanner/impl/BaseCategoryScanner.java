/*
 * Gives each scanner instance its own TaskManager for the work it starts.
 */
package com.talvivia.android.solocleaner.storage.scanner.impl;

import com.talvivia.android.solocleaner.common.utils.TaskManager;

/**
 * Holds the work a scanner can cancel.
 */
public abstract class BaseCategoryScanner {
    protected final TaskManager taskManager = new TaskManager();
}
