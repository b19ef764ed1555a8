package com.talvivia.android.solocleaner.boost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.clean.optimizer.speed.booster.R;
import com.google.gson.Gson;
import com.talvivia.android.boostlibrary.boost.BoostService;
import com.talvivia.android.boostlibrary.model.BoostItem;
import com.talvivia.android.boostlibrary.util.ThreadUtils;
import com.talvivia.android.solocleaner.boost.adapter.BoostItemAdapter;
import com.talvivia.android.solocleaner.boost.utils.IgnoreListHelper;
import com.talvivia.android.solocleaner.boost.view.impl.BoostActivity;
import com.talvivia.android.solocleaner.boost.view.impl.BoostIgnoreRemoveActivity;
import com.talvivia.android.solocleaner.boost.view.impl.GameBoostActivity;
import com.talvivia.android.solocleaner.common.utils.FileStore;
import com.talvivia.android.solocleaner.common.utils.PathUtils;
import com.talvivia.android.solocleaner.common.utils.PrefsManager;
import com.talvivia.android.solocleaner.common.widget.ResultPageFeedView;
import com.talvivia.android.solocleaner.screenLock.util.ScreenLockUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/** The boost screen with the stand-in service; apps a.one, b.two, c.three use 300, 200, 100 MB. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostActivityTest.Am.class)
public class BoostActivityTest {
  /** Process memory in Robolectric: a process uses as many MB as its pid; counts the scans. */
  @Implements(ActivityManager.class)
  public static class Am extends ShadowActivityManager {
    static int scans;

    @Implementation protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
      Debug.MemoryInfo info = new Debug.MemoryInfo();
      info.otherPss = pids[0] * 1024;
      return new Debug.MemoryInfo[] {info};
    }

    @Implementation @Override protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
      scans++;
      return super.getRunningAppProcesses();
    }
  }

  private Application app;
  private ActivityManager am;

  @Before public void setUp() {
    ShadowChoreographer.setPaused(true);
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BoostService.class),
        Robolectric.setupService(BoostService.class).onBind(null));
    am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    mi.totalMem = 4L << 30;
    mi.availMem = 1L << 30;
    shadowOf(am).setMemoryInfo(mi);
    running("a.one", 300, "b.two", 200, "c.three", 100);
    usage(false);
    BoostItemAdapter.sizeLoaded = false;
    Am.scans = 0;
  }

  private void running(Object... pkgAndMb) {
    List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
    list.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()}));
    for (int i = 0; i < pkgAndMb.length; i += 2) {
      String pkg = (String) pkgAndMb[i];
      list.add(new ActivityManager.RunningAppProcessInfo(pkg, (Integer) pkgAndMb[i + 1], new String[] {pkg}));
    }
    shadowOf(am).setProcesses(list);
  }

  private void usage(boolean allowed) {
    shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      idleFor(20);
      Thread.sleep(5);
    }
    assertTrue(done.getAsBoolean());
  }

  private static void idleFor(int ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Holds the library's background thread until the latch is counted down. */
  private static CountDownLatch hold() {
    CountDownLatch gate = new CountDownLatch(1);
    ThreadUtils.execute(() -> {
      try {
        gate.await();
      } catch (InterruptedException ignored) {
      }
    });
    return gate;
  }

  private static BoostActivity open(Intent intent) {
    return Robolectric.buildActivity(BoostActivity.class, intent).setup().get();
  }

  private BoostActivity scanned() throws InterruptedException {
    BoostActivity a = open(null);
    await(() -> BoostItemAdapter.sizeLoaded && list(a).getAdapter() != null);
    return a;
  }

  private static RecyclerView list(BoostActivity a) {
    return (RecyclerView) a.findViewById(R.id.boost_scan_result_recycler);
  }

  private static View row(BoostActivity a, int pos) {
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list(a).getAdapter();
    RecyclerView.ViewHolder holder = adapter.createViewHolder(list(a), 0);
    adapter.bindViewHolder(holder, pos);
    return holder.itemView;
  }

  private static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  private static String names(BoostActivity a) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) {
      sb.append(i == 0 ? "" : ",").append(text(row(a, i), R.id.boost_item_name));
    }
    return sb.toString();
  }

  private static String selected(BoostActivity a) {
    return text(a.getWindow().getDecorView(), R.id.common_collapsing_size_textview) + " "
        + text(a.getWindow().getDecorView(), R.id.common_collapsing_unit_textview);
  }

  private static void detail(BoostActivity a, int pos, int button) {
    row(a, pos).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    idleFor(20);
  }

  private static void boost(BoostActivity a) {
    a.findViewById(R.id.boost_start_btn).performClick();
    idleFor(20);
  }

  @Test public void scanListsAppsWithoutThenWithSizesAndSavesThem() throws Exception {
    CountDownLatch first = hold();
    BoostActivity a = open(null);
    CountDownLatch sized = hold();
    first.countDown();
    View button = a.findViewById(R.id.boost_start_btn);
    await(() -> !button.isEnabled() && list(a).getAdapter() != null);
    assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    assertEquals("a.one,b.two,c.three", names(a));
    assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.boost_item_size).getVisibility());
    idleFor(3000);
    assertEquals("75", text(a.getWindow().getDecorView(), R.id.common_collapsing_size_flip_textview));
    assertEquals("3.0 GB/4.0 GB", text(a.getWindow().getDecorView(), R.id.common_collapsing_description_textview));
    sized.countDown();
    await(button::isEnabled);
    assertEquals("300.0 MB", text(row(a, 0), R.id.boost_item_size));
    assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.boost_item_size).getVisibility());
    assertEquals("600.0 MB", selected(a));
    await(() -> PrefsManager.getInstance().hasSavedBoostItems());
  }

  @Test public void savedScanIsShownWithNotIgnoredAppsSelected() throws Exception {
    BoostItem kept = new BoostItem("x.kept", 5 << 20, 2);
    kept.setSelected(false);
    FileStore.writeFile(PathUtils.getDataDir(), new Gson().toJson(Arrays.asList(new BoostItem("y.ignored", 9 << 20, 3), kept)), "boostItems");
    PrefsManager.getInstance().markResultShown();
    BoostActivity a = open(null);
    await(() -> list(a).getAdapter() != null);
    assertEquals("x.kept,y.ignored", names(a));
    assertTrue(((CheckBox) row(a, 0).findViewById(R.id.boost_item_check)).isChecked());
    assertFalse(((CheckBox) row(a, 1).findViewById(R.id.boost_item_check)).isChecked());
    assertEquals("5.0 MB", selected(a));
  }

  @Test public void selectionUpdatesSizeAndZeroHidesButton() throws Exception {
    BoostActivity a = scanned();
    View button = a.findViewById(R.id.boost_start_btn);
    row(a, 0).findViewById(R.id.boost_item_check).performClick();
    assertEquals("300.0 MB", selected(a));
    row(a, 1).findViewById(R.id.boost_item_check).performClick();
    row(a, 2).findViewById(R.id.boost_item_check).performClick();
    assertEquals("0 B", selected(a));
    assertEquals(View.GONE, button.getVisibility());
    assertFalse(button.isEnabled());
    row(a, 2).findViewById(R.id.boost_item_check).performClick();
    assertEquals("100.0 MB", selected(a));
    assertEquals(View.VISIBLE, button.getVisibility());
    assertTrue(button.isEnabled());
  }

  @Test public void ignoreMovesRowsToTheEndsOfEachBlockAndStoresTheList() throws Exception {
    running("a.one", 300, "b.two", 200, "c.three", 100, "d.four", 50);
    BoostActivity a = scanned();
    detail(a, 0, DialogInterface.BUTTON_NEGATIVE);
    assertEquals("b.two,c.three,d.four,a.one", names(a));
    detail(a, 2, DialogInterface.BUTTON_NEGATIVE);
    assertEquals("b.two,c.three,a.one,d.four", names(a));
    detail(a, 0, DialogInterface.BUTTON_NEGATIVE);
    assertEquals("c.three,b.two,a.one,d.four", names(a));
    List<String> stored = new ArrayList<>();
    IgnoreListHelper.loadIgnoreList(stored::addAll);
    assertEquals(3, stored.size());
    detail(a, 2, DialogInterface.BUTTON_NEGATIVE);
    assertEquals("a.one,c.three,b.two,d.four", names(a));
    detail(a, 1, DialogInterface.BUTTON_NEGATIVE);
    assertEquals("a.one,b.two,d.four,c.three", names(a));
  }

  @Test public void ignoreListScreenAndMenu() throws Exception {
    BoostActivity a = scanned();
    detail(a, 0, DialogInterface.BUTTON_NEGATIVE);
    shadowOf(a).clickMenuItem(R.id.boost_menu_game_boost);
    assertEquals(GameBoostActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    shadowOf(a).clickMenuItem(R.id.boost_menu_ignore_list);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(BoostIgnoreRemoveActivity.class.getName(), next.getComponent().getClassName());
    BoostIgnoreRemoveActivity ignores = Robolectric.buildActivity(BoostIgnoreRemoveActivity.class, next).setup().get();
    ListView view = (ListView) ((ViewGroup) ignores.findViewById(android.R.id.content)).getChildAt(0);
    shadowOf(view).performItemClick(0);
    assertEquals(0, view.getAdapter().getCount());
    IgnoreListHelper.loadIgnoreList(l -> assertTrue(l.isEmpty()));
    assertEquals("a.one,b.two,c.three", names(a));
  }

  @Test public void boostOneAppFromItsDetail() throws Exception {
    BoostActivity a = scanned();
    detail(a, 1, DialogInterface.BUTTON_POSITIVE);
    await(() -> list(a).getAdapter().getItemCount() == 2);
    assertEquals("b.two", shadowOf(am).getBackgroundPackage());
    assertEquals("a.one,c.three", names(a));
    assertEquals(a.getString(R.string.boost_boosted), ShadowToast.getTextOfLatestToast());
  }

  @Test public void plainBoostCountsThenShowsResult() throws Exception {
    BoostActivity a = scanned();
    boost(a);
    View result = a.findViewById(R.id.boost_boosting_layout);
    assertEquals(View.VISIBLE, result.getVisibility());
    await(() -> "c.three".equals(shadowOf(am).getBackgroundPackage()));
    idleFor(1500);
    float counted = Float.parseFloat(text(result, R.id.boost_boosted_free_size));
    assertTrue(counted > 0 && counted < 600);
    idleFor(6000);
    ResultPageFeedView feed = (ResultPageFeedView) a.findViewById(R.id.common_result_page_feed_view);
    assertTrue(feed.resultShown);
    assertEquals(View.VISIBLE, feed.getVisibility());
    assertFalse(PrefsManager.getInstance().isFirstRun());
  }

  @Test public void deepBoostShowsOverlayAndProgressThenResult() throws Exception {
    usage(true);
    ShadowSettings.setCanDrawOverlays(true);
    BoostActivity a = scanned();
    ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    CountDownLatch pass = hold();
    boost(a);
    CountDownLatch second = hold();
    assertEquals(1, wm.getViews().size());
    View overlay = wm.getViews().get(0);
    pass.countDown();
    await(() -> overlay.findViewById(R.id.boost_deep_boosted_optimal_txt).getVisibility() == View.VISIBLE);
    assertEquals("Stopping 3/3: c.three", text(overlay, R.id.boost_deep_boosted_optimal_txt));
    second.countDown();
    await(() -> a.findViewById(R.id.common_custom_title_layout).getVisibility() == View.VISIBLE);
    idleFor(3000);
    View top = a.findViewById(R.id.common_result_page_top_layout);
    assertEquals(View.VISIBLE, top.getVisibility());
    assertEquals(text(overlay, R.id.boost_boosted_free_size), text(top, R.id.common_result_page_size_textview));
    idleFor(1000);
    assertTrue(wm.getViews().isEmpty());
  }

  @Test public void withoutOverlayPermissionTheButtonPulses() throws Exception {
    usage(true);
    ShadowSettings.setCanDrawOverlays(false);
    BoostActivity a = scanned();
    boost(a);
    assertEquals(View.VISIBLE, a.findViewById(R.id.boost_start_btn).getVisibility());
    assertEquals(View.GONE, a.findViewById(R.id.common_custom_title_layout).getVisibility());
    idleFor(5000);
    assertNull(shadowOf(am).getBackgroundPackage());
  }

  @Test public void afterAFinishedBoostTheResultShowsWithoutTheService() throws Exception {
    PrefsManager.getInstance().setBoostFinished(true);
    BoostActivity a = open(null);
    assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    idleFor(3000);
    assertTrue(((ResultPageFeedView) a.findViewById(R.id.common_result_page_feed_view)).resultShown);
    a.onBackPressed();
    assertTrue(a.isFinishing());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test public void leavingBeforeTheResultAsksFirst() throws Exception {
    BoostActivity a = scanned();
    a.onBackPressed();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertFalse(a.isFinishing());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertTrue(a.isFinishing());
  }

  @Test public void permissionSwitchAndLockerCheckBox() throws Exception {
    BoostActivity a = scanned();
    assertEquals(View.VISIBLE, a.findViewById(R.id.boost_scan_middle_layout).getVisibility());
    a.findViewById(R.id.boost_scan_permission_switch).performClick();
    assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    a.findViewById(R.id.boost_scan_screen_locker_checkbox).performClick();
    assertFalse(ScreenLockUtils.isLockerEnabled(a));
    boost(a);
    assertTrue(ScreenLockUtils.isLockerEnabled(a));
  }

  @Test public void openingRefreshesTheNotificationAndLogsTheSource() throws Exception {
    ShadowLog.clear();
    open(new Intent(app, BoostActivity.class).putExtra("sourceType", 2));
    assertEquals("click_noti_boost", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    assertEquals(1, all.size());
    assertEquals(2, shadowOf(all.get(0).contentIntent).getSavedIntent().getIntExtra("sourceType", 0));
  }

  @Test public void anEmptyScanShowsTheResultWithoutLooping() throws Exception {
    running();
    BoostActivity a = open(null);
    await(() -> a.findViewById(R.id.boost_boosting_layout).getVisibility() == View.VISIBLE);
    for (int i = 0; i < 20; i++) {
      idleFor(100);
      Thread.sleep(10);
    }
    assertEquals(2, Am.scans);
    assertNull(list(a).getAdapter());
  }
}
