/*
 * Stateless class with an @Inject constructor, so Dagger can create it without a module.
 */
package com.talvivia.android.solocleaner.boost.utils;

import javax.inject.Inject;

/** Injected into the boost screen. */
public class BoostHelper {
  @Inject public BoostHelper() {}
}
