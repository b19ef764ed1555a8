/*
 * Exposes a static start that opens the game boost screen with an explicit intent from the
 * caller's context.
 */
package com.talvivia.android.solocleaner.boost.view.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/** Game boost: a plain screen with its own title. */
public class GameBoostActivity extends AppCompatActivity {
  public static void start(Context context) {
    context.startActivity(new Intent(context, GameBoostActivity.class));
  }
}
