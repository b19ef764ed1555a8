/*
 * Lists the stored ignore list in a plain ListView built in code, with no layout file. Each tap
 * removes one package in three steps: from storage, from the adapter, and to EventBus subscribers.
 */
package com.talvivia.android.solocleaner.boost.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvivia.android.solocleaner.boost.event.IgnoreChangeEvent;
import com.talvivia.android.solocleaner.boost.utils.IgnoreListHelper;

import org.greenrobot.eventbus.EventBus;

/** The ignore list: a tap takes the package off the list (stored, and posted as "remove"). */
public class BoostIgnoreRemoveActivity extends AppCompatActivity {
  /**
   * newTask lets callers that hold no activity context open this screen.
   */
  public static void start(Context context, boolean newTask) {
    Intent intent = new Intent(context, BoostIgnoreRemoveActivity.class);
    if (newTask) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final ListView list = new ListView(this);
    setContentView(list);
    // The callback runs synchronously here, so the adapter is in place before onCreate returns.
    IgnoreListHelper.loadIgnoreList(ignores -> {
      final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ignores);
      list.setAdapter(adapter);
      list.setOnItemClickListener((parent, view, position, id) -> {
        // Read from the adapter by position, because earlier removals shift the remaining rows up.
        String pkg = adapter.getItem(position);
        IgnoreListHelper.removeIgnore(pkg);
        // Removing by value also notifies the ListView, so the row disappears at once.
        adapter.remove(pkg);
        EventBus.getDefault().post(new IgnoreChangeEvent(pkg, "remove"));
      });
    });
  }
}
