/*
 * Dagger component with no modules or methods, used as the dependency other screen components
 * build on.
 */
package com.talvivia.android.solocleaner.common.base.di;

import dagger.Component;

@Component
public interface ActivityComponent {
}
