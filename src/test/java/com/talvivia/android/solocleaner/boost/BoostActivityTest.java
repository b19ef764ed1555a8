/*
 * Drives BoostActivity under Robolectric against a BoostService bound in-process. ActivityManager
 * is shadowed so that each fake process uses as many MB as its pid and every scan is counted.
 * setUp fixes 4 GB total and 1 GB free memory, three apps plus the app's own process, and usage
 * access denied. It also resets static flags earlier tests left set. Helpers step the main looper
 * in 16 ms frames and gate the library's background thread with semaphores, so a test can stop a
 * scan or boost midway, check the screen, then let it finish.
 */
package com.talvivia.android.solocleaner.boost;

import static android.app.AppOpsManager.*;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.boostlibrary.boost.BoostService;
import com.talvivia.android.boostlibrary.util.ThreadUtils;
import com.talvivia.android.solocleaner.boost.adapter.BoostItemAdapter;
import com.talvivia.android.solocleaner.boost.utils.IgnoreListHelper;
import com.talvivia.android.solocleaner.boost.view.impl.*;
import com.talvivia.android.solocleaner.common.utils.*;
import com.talvivia.android.solocleaner.common.widget.ResultPageFeedView;
import com.talvivia.android.solocleaner.screenLock.util.ScreenLockUtils;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** Boost screen with the stand-in service; apps a.one, b.two, c.three use 300, 200, 100 MB. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostActivityTest.Am.class)
public class BoostActivityTest {
  /** A process uses as many MB as its pid; scans are counted. */
  @Implements(ActivityManager.class)
  public static class Am extends ShadowActivityManager {
    /**
     * Static and shared by every screen, including ones left from earlier tests, so setUp resets
     * it and emptyScanDoesNotLoop waits for it to settle.
     */
    static int scans;

    @Implementation protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
      Debug.MemoryInfo info = new Debug.MemoryInfo();
      // Debug.MemoryInfo values are in kB, so pid × 1024 kB is pid MB: pid 300 gives 300 MB. Only
      // pids[0] is answered.
      info.otherPss = pids[0] * 1024;
      return new Debug.MemoryInfo[] {info};
    }

    @Implementation @Override protected List<RunningAppProcessInfo> getRunningAppProcesses() {
      scans++;
      return super.getRunningAppProcesses();
    }
  }

  private Application app;
  private ActivityManager am;

  @Before public void setUp() {
    // Frame callbacks then run only as the tests advance the main looper's clock, which is what
    // idleFor does.
    ShadowChoreographer.setPaused(true);
    app = RuntimeEnvironment.getApplication();
    // bindService for BoostService is answered with the binder of a service built here, so the
    // connection completes in-process.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BoostService.class),
        Robolectric.setupService(BoostService.class).onBind(null));
    am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    MemoryInfo mi = new MemoryInfo();
    // 4L << 30 is 4 GB total and 1 GB is free, so 3 GB are used: 75%, and "3.0 GB/4.0 GB" in the
    // first test.
    mi.totalMem = 4L << 30;
    mi.availMem = 1L << 30;
    shadowOf(am).setMemoryInfo(mi);
    running("a.one", 300, "b.two", 200, "c.three", 100);
    usage(false);
    // A static flag survives between tests and would make scanned() return before this test's
    // sizes load.
    BoostItemAdapter.sizeLoaded = false;
    Am.scans = 0;
  }

  private void running(Object... pkgAndMb) {
    List<RunningAppProcessInfo> list = new ArrayList<>();
    // The app's own process comes first with pid 1; the names assertions show it is never listed.
    list.add(new RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()}));
    for (int i = 0; i < pkgAndMb.length; i += 2) {
      String pkg = (String) pkgAndMb[i];
      // Arguments alternate package and MB; the MB value doubles as the pid, which the shadow
      // turns back into memory.
      list.add(new RunningAppProcessInfo(pkg, (Integer) pkgAndMb[i + 1], new String[] {pkg}));
    }
    shadowOf(am).setProcesses(list);
  }

  private void usage(boolean allowed) {
    // MODE_IGNORED keeps usage access off; deepBoostWithOverlayElsePulse turns it on.
    shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(OPSTR_GET_USAGE_STATS,
        Process.myUid(), app.getPackageName(), allowed ? MODE_ALLOWED : MODE_IGNORED);
  }

  private static void idleFor(int ms) {
    // Steps one 16 ms frame at a time so animations see each frame; idleFor(20) runs t = 0 and 16,
    // so it advances 32 ms.
    for (int t = 0; t < ms; t += 16) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
  }

  private static void await(BooleanSupplier done) {
    // Up to 300 rounds; the 5 ms real park lets background threads move. The final assertTrue
    // fails if the condition never held.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      idleFor(20);
      LockSupport.parkNanos(5000000);
    }
    assertTrue(done.getAsBoolean());
  }

  /** Holds the library's background thread until released. */
  private static Semaphore hold() {
    Semaphore gate = new Semaphore(0);
    // Work queued on that thread after this call waits until the gate is released.
    ThreadUtils.execute(gate::acquireUninterruptibly);
    return gate;
  }

  /** Waits until the library's background thread has run the work queued so far. */
  private static void drain() {
    Semaphore done = new Semaphore(0);
    // The release runs only after everything queued before it, so returning means that work ran.
    ThreadUtils.execute(done::release);
    done.acquireUninterruptibly();
  }

  private static BoostActivity open(Intent intent) {
    return Robolectric.buildActivity(BoostActivity.class, intent).setup().get();
  }

  private static BoostActivity scanned() {
    BoostActivity a = open(null);
    // Waits for both the sizes and the list, so each row shows its size.
    await(() -> BoostItemAdapter.sizeLoaded && list(a).getAdapter() != null);
    return a;
  }

  private static RecyclerView list(BoostActivity a) {
    return (RecyclerView) a.findViewById(R.id.boost_scan_result_recycler);
  }

  private static View row(BoostActivity a, int pos) {
    RecyclerView.Adapter adapter = list(a).getAdapter();
    // Binds a fresh holder instead of reading an on-screen child, so rows can be read without
    // layout; clicks on it reach the listeners the adapter bound.
    RecyclerView.ViewHolder holder = adapter.createViewHolder(list(a), 0);
    adapter.bindViewHolder(holder, pos);
    return holder.itemView;
  }

  private static CheckBox check(BoostActivity a, int pos) {
    return (CheckBox) row(a, pos).findViewById(R.id.boost_item_check);
  }

  private static String text(View v) {
    return ((TextView) v).getText().toString();
  }

  private static String names(BoostActivity a) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) {
      names.add(text(row(a, i).findViewById(R.id.boost_item_name)));
    }
    return String.join(",", names);
  }

  private static String selected(BoostActivity a) {
    return text(a.findViewById(R.id.common_collapsing_size_textview)) + " "
        + text(a.findViewById(R.id.common_collapsing_unit_textview));
  }

  private static void detail(BoostActivity a, int pos, int button) {
    row(a, pos).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    idleFor(20);
  }

  private static String started(Activity a) {
    // Each call consumes the next recorded start, so calls must follow the order of the clicks.
    return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
  }

  private static void click(BoostActivity a, int id) {
    a.findViewById(id).performClick();
    idleFor(20);
  }

  @Test public void scanListsAppsWithoutThenWithSizes() {
    // The first gate holds the thread so the scan queues behind it; the second, queued after
    // opening, holds back the size work the scan queues later.
    Semaphore first = hold();
    BoostActivity a = open(null);
    Semaphore sized = hold();
    first.release();
    View button = a.findViewById(R.id.boost_start_btn);
    // The list is up but the button stays disabled while the sizes are held back.
    await(() -> !button.isEnabled() && list(a).getAdapter() != null);
    assertEquals("a.one,b.two,c.three", names(a));
    assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.boost_item_size).getVisibility());
    idleFor(3000);
    // The counting animation needs the 3 s to reach 75, the 3 GB used of 4 GB.
    assertEquals("75", text(a.findViewById(R.id.common_collapsing_size_flip_textview)));
    assertEquals("3.0 GB/4.0 GB", text(a.findViewById(R.id.common_collapsing_description_textview)));
    sized.release();
    await(button::isEnabled);
    View size = row(a, 0).findViewById(R.id.boost_item_size);
    assertEquals("300.0 MB " + View.VISIBLE, text(size) + " " + size.getVisibility());
    // All three apps start checked: 300 + 200 + 100 = 600 MB.
    assertEquals("600.0 MB", selected(a));
    // The finished scan is saved for the next opening, which savedScanSelectsNotIgnoredApps relies
    // on.
    await(() -> PrefsManager.getInstance().hasSavedBoostItems());
  }

  @Test public void savedScanSelectsNotIgnoredApps() {
    // 9437184 is 9 × 1048576 bytes and 5242880 is 5 × 1048576; only x.kept ends up counted, so 5.0
    // MB shows.
    FileStore.writeFile(PathUtils.getDataDir(), "[{name:'y.ignored',size:9437184,state:3},"
        + "{name:'x.kept',size:5242880,state:2}]", "boostItems");
    PrefsManager.getInstance().markResultShown();
    BoostActivity a = open(null);
    await(() -> list(a).getAdapter() != null);
    assertEquals("x.kept,y.ignored", names(a));
    assertTrue(check(a, 0).isChecked());
    assertEquals("5.0 MB", selected(a));
  }

  @Test public void selectionUpdatesSizeAndZeroHidesButton() {
    BoostActivity a = scanned();
    View button = a.findViewById(R.id.boost_start_btn);
    // Unchecking a.one leaves 200 + 100 = 300 MB.
    check(a, 0).performClick();
    assertEquals("300.0 MB", selected(a));
    check(a, 1).performClick();
    check(a, 2).performClick();
    assertEquals("0 B", selected(a));
    // With nothing selected, the start button is both hidden and disabled.
    assertFalse(button.isShown() || button.isEnabled());
    check(a, 2).performClick();
    assertEquals("100.0 MB", selected(a));
    assertTrue(button.isShown() && button.isEnabled());
  }

  /** Each toggle lands at one end of a block (largest first; ignored ones after the rest). */
  @Test public void ignoreMovesRowsToBlockEnds() {
    // A fourth app at 50 MB makes each block hold more than one row.
    running("a.one", 300, "b.two", 200, "c.three", 100, "d.four", 50);
    BoostActivity a = scanned();
    detail(a, 2, BUTTON_NEGATIVE);
    assertEquals("a.one,b.two,d.four,c.three", names(a));
    detail(a, 0, BUTTON_NEGATIVE);
    assertEquals("b.two,d.four,a.one,c.three", names(a));
    detail(a, 1, BUTTON_NEGATIVE);
    assertEquals("b.two,a.one,c.three,d.four", names(a));
    // Un-ignoring a.one (300 MB) puts it back at the head of the not-ignored block; un-ignoring
    // d.four (50 MB) puts it at the tail.
    detail(a, 1, BUTTON_NEGATIVE);
    assertEquals("a.one,b.two,c.three,d.four", names(a));
    detail(a, 3, BUTTON_NEGATIVE);
    assertEquals("a.one,b.two,d.four,c.three", names(a));
  }

  @Test public void menuAndIgnoreListRemoval() {
    BoostActivity a = scanned();
    // Ignoring a.one first gives the removal screen one entry.
    detail(a, 0, BUTTON_NEGATIVE);
    shadowOf(a).clickMenuItem(R.id.boost_menu_game_boost);
    assertEquals(GameBoostActivity.class.getName(), started(a));
    shadowOf(a).clickMenuItem(R.id.boost_menu_ignore_list);
    assertEquals(BoostIgnoreRemoveActivity.class.getName(), started(a));
    Activity ignores = Robolectric.setupActivity(BoostIgnoreRemoveActivity.class);
    // Clicks the first row of the ListView that is the screen's content root.
    shadowOf((ListView) ((ViewGroup) ignores.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(0);
    IgnoreListHelper.loadIgnoreList(l -> assertTrue(l.isEmpty()));
    // Removing the entry brings a.one back to the head of the list.
    assertEquals("a.one,b.two,c.three", names(a));
  }

  @Test public void boostOneApp() {
    BoostActivity a = scanned();
    detail(a, 1, BUTTON_POSITIVE);
    await(() -> names(a).equals("a.one,c.three"));
    // The shadow records the last package killed; only b.two was boosted.
    assertEquals("b.two", shadowOf(am).getBackgroundPackage());
    assertEquals(a.getString(R.string.boost_boosted), ShadowToast.getTextOfLatestToast());
  }

  @Test public void plainBoostThenBackLeavesAndReopeningShowsResultUnbound() {
    BoostActivity a = scanned();
    // The click shows the boosting layout at once.
    click(a, R.id.boost_start_btn);
    assertTrue(a.findViewById(R.id.boost_boosting_layout).isShown());
    // c.three is the last app killed in the order 300, 200, 100.
    await(() -> "c.three".equals(shadowOf(am).getBackgroundPackage()));
    idleFor(1500);
    float counted = Float.parseFloat(text(a.findViewById(R.id.boost_boosted_free_size)));
    // 1.5 s into the count animation, the shown value is past 0 and short of the 600 MB total.
    assertTrue(counted > 0 && counted < 600);
    idleFor(6000);
    ResultPageFeedView feed = (ResultPageFeedView) a.findViewById(R.id.common_result_page_feed_view);
    assertTrue(feed.resultShown && feed.isShown());
    a.onBackPressed();
    assertTrue(a.isFinishing());
    // Once the result is shown, back leaves without the confirm dialog that
    // leavingBeforeResultAsksAndUnbinds expects.
    assertNull(ShadowDialog.getLatestDialog());
    BoostActivity again = open(null);
    // After reopening, exactly one service connection is bound.
    assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    idleFor(3000);
    assertTrue(((ResultPageFeedView) again.findViewById(R.id.common_result_page_feed_view)).resultShown);
  }

  /** With usage access: no overlay permission only pulses the button, with it the deep boost runs. */
  @Test public void deepBoostWithOverlayElsePulse() {
    usage(true);
    BoostActivity a = scanned();
    // The locker checkbox is clicked before starting.
    click(a, R.id.boost_scan_screen_locker_checkbox);
    click(a, R.id.boost_start_btn);
    // Without overlay permission, the click keeps the scan screen: the start button stays and no
    // result title appears.
    assertTrue(a.findViewById(R.id.boost_start_btn).isShown());
    assertFalse(a.findViewById(R.id.common_custom_title_layout).isShown());
    ShadowSettings.setCanDrawOverlays(true);
    ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    // Counting windows first identifies the overlay as the window added by the next click.
    int windows = wm.getViews().size();
    Semaphore pass = hold();
    click(a, R.id.boost_start_btn);
    // Queued after the click's work, this gate stops the thread there, so the last progress text
    // can be read.
    Semaphore second = hold();
    View overlay = wm.getViews().get(windows), progress = overlay.findViewById(R.id.boost_deep_boosted_optimal_txt);
    pass.release();
    await(() -> progress.getVisibility() == View.VISIBLE);
    // Three apps are stopped in size order, so the last step is 3/3 on c.three.
    assertEquals("Stopping 3/3: c.three", text(progress));
    second.release();
    await(() -> a.findViewById(R.id.common_custom_title_layout).isShown());
    idleFor(3000);
    assertEquals(text(overlay.findViewById(R.id.boost_boosted_free_size)),
        text(a.findViewById(R.id.common_result_page_size_textview)));
    idleFor(1000);
    // One more second removes the overlay window.
    assertEquals(windows, wm.getViews().size());
  }

  @Test public void leavingBeforeResultAsksAndUnbinds() {
    ActivityController<BoostActivity> lost = Robolectric.buildActivity(BoostActivity.class).setup();
    // The service drops first; destroying the screen must still leave no bound connection.
    shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
    lost.destroy();
    assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    BoostActivity a = scanned();
    a.onBackPressed();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Back before the result asks for confirmation instead of finishing.
    assertTrue(dialog.isShowing() && !a.isFinishing());
    dialog.getButton(BUTTON_NEGATIVE).performClick();
    idleFor(20);
    assertTrue(a.isFinishing());
  }

  @Test public void permissionSwitchAndLocker() {
    BoostActivity a = scanned();
    assertTrue(a.findViewById(R.id.boost_scan_middle_layout).isShown());
    click(a, R.id.boost_scan_permission_switch);
    // Usage access is denied in setUp, so the switch opens the usage access settings.
    assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    click(a, R.id.boost_scan_screen_locker_checkbox);
    // Clicking the checkbox alone leaves the locker off; starting the boost turns it on.
    assertFalse(ScreenLockUtils.isLockerEnabled(a));
    click(a, R.id.boost_start_btn);
    assertTrue(ScreenLockUtils.isLockerEnabled(a));
  }

  @Test public void notificationAndSourceEvent() {
    open(new Intent(app, BoostActivity.class).putExtra("sourceType", 2));
    // Opening with sourceType 2 logs "click_noti_boost" first under the Analytics tag.
    assertEquals("click_noti_boost", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    List<Notification> all =
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    // The first posted notification's content intent carries sourceType 2 back.
    assertEquals(2, shadowOf(all.get(0).contentIntent).getSavedIntent().getIntExtra("sourceType", 0));
  }

  @Test public void emptyScanDoesNotLoop() {
    // Only the app's own process runs, so the scan finds nothing to list.
    running();
    // earlier tests' screens finish their scans, and the scans that their answers start
    for (int round = 0, before = -1; round < 10 && before != Am.scans; round++) {
      // Stops once a whole round adds no scan, or after 10 rounds.
      before = Am.scans;
      drain();
      idleFor(20);
      drain();
    }
    Am.scans = 0;
    BoostActivity a = open(null);
    await(() -> a.findViewById(R.id.boost_boosting_layout).isShown());
    int[] ticks = {0};
    // The condition turns true on the 41st call, so the screen gets about 40 more rounds in which
    // a looping rescan would show.
    await(() -> ++ticks[0] > 40);
    // Exactly two scans happen over that time, not a rising count.
    assertEquals(2, Am.scans);
    assertNull(list(a).getAdapter());
    // The empty result leaves no list adapter and no spinner.
    assertFalse(a.findViewById(R.id.common_loading_center_pgb).isShown());
  }
}
