/*
 * Drives HomeActivity's home fragment under Robolectric and checks the screen's jobs: start
 * counting and rating prompts, the permission flow of the clean card, which screen each card and
 * drawer item opens, where the CPU temperature comes from, and how bus events redraw the screen.
 * Each test sets preferences or faked system state first, then calls launch() to build a fresh
 * activity whose fragment reads that state. click, drawer and press act on the view or the latest
 * dialog, then idle the main looper so posted work has run before the asserts. next() and
 * assertOpens read the intents the application recorded.
 */
package com.talvivia.android.solocleaner.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.os.BatteryManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.TextView;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.solocleaner.background.PollingService;
import com.talvivia.android.solocleaner.clean.model.JunkSizeEvent;
import com.talvivia.android.solocleaner.common.utils.*;
import com.talvivia.android.solocleaner.main.view.impl.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The home screen's jobs, run through MainFragment as HomeActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * Preference keys are written as the app spells them, because the tests read and write the
     * app's own preferences directly.
     */
    private static final String STARTS = "KEY_APP_START_TIMES", DISLIKED = "KEY_RATING_BAR_RATED_DISLOVE";
    /**
     * Prefix of the extras in which Activity.requestPermissions packs its request;
     * answerStorageRequest sends them back with results added.
     */
    private static final String PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = PrefsManager.getInstance();
    private ActivityController<HomeActivity> controller;
    private View view;

    /**
     * Destroys the previous activity before building a new one, so each launch runs the start path
     * on a fresh fragment. The fragment is found in android.R.id.content, the container
     * HomeActivity places it in.
     */
    private void launch() {
        tearDown();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        view = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void click(int id) {
        view.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void drawer(int id) {
        ((NavigationView) view.findViewById(R.id.main_drawer_navigation_view)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Matches the next started activity by class-name suffix. When a title is given, it also
     * builds that activity from the same intent and checks its action bar title, so the intent
     * must be complete enough to start the screen. A title of 0 skips this step.
     */
    private void assertOpens(String screen, int title) throws Exception {
        Intent intent = next();
        String name = intent.getComponent().getClassName();
        assertTrue(name.endsWith("." + screen));
        if (title != 0) {
            Activity opened = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            assertEquals(app.getString(title), ((AppCompatActivity) opened).getSupportActionBar().getTitle());
        }
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view.findViewById(id).isShown();
    }

    private long updateTime() {
        return AppUtils.getAppLastInstallTime(app.getPackageManager(), app.getPackageName());
    }

    /**
     * Fakes the device: otherProcesses copies of one running process, and memory with total 100,
     * so availMemPercent is the percentage of memory that is free.
     */
    private void setDevice(int otherProcesses, long availMemPercent) {
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Collections.nCopies(otherProcesses, new ActivityManager.RunningAppProcessInfo("p", 50000, null)));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 100;
        info.availMem = availMemPercent;
        am.setMemoryInfo(info);
    }

    /**
     * Three running processes must appear as "3" in the boost title, with a matching ring colour.
     * Each launch adds one to the start count. A stored update time that differs from the app's
     * install time counts as an app update: the next launch sets the count back to 1 and clears
     * the "disliked" answer.
     */
    @Test
    public void startCountsUntilAnUpdateAndRefreshesView() {
        setDevice(3, 10);
        launch();
        assertEquals("3", text(R.id.main_boost_title_txv));
        Drawable circle = view.findViewById(R.id.main_boost_ripple_background).getBackground();
        assertEquals(Color.parseColor("#981A3A"), ((GradientDrawable) circle).getColor().getDefaultColor());
        assertNotNull(((Toolbar) view.findViewById(R.id.common_toolbar)).getNavigationIcon());
        assertEquals(1, prefs.getInt(STARTS, 0));

        prefs.putBoolean(DISLIKED, true);
        launch();
        assertEquals(2, prefs.getInt(STARTS, 0));
        assertTrue(prefs.getBoolean(DISLIKED, false));
        // One millisecond off the install time is enough to be taken as an update.
        prefs.putLong("KEY_LAST_UPDATE_TIME", updateTime() - 1);
        launch();
        assertEquals(1, prefs.getInt(STARTS, 0));
        assertFalse(prefs.getBoolean(DISLIKED, true));
    }

    /**
     * Sets the start count as it was before this launch and marks a boost as run. Returns whether
     * the launch showed a new dialog, compared by identity with the latest dialog from before. The
     * launch must always consume the boost flag.
     */
    private boolean promptedAfterBoost(int startsBefore) {
        Dialog before = ShadowDialog.getLatestDialog();
        prefs.putInt(STARTS, startsBefore);
        prefs.putBoolean("KEY_BOOST_EXCUTED", true);
        launch();
        assertFalse(prefs.getBoolean("KEY_BOOST_EXCUTED", true));
        return ShadowDialog.getLatestDialog() != before;
    }

    @Test
    public void ratingPromptAfterBoostUntilAnswered() {
        // Setting the update time equal to the install time keeps the launches below from being
        // taken as updates and resetting the start count.
        prefs.putLong("KEY_LAST_UPDATE_TIME", updateTime());
        // Launch adds one to the count, so a stored 0 becomes the first start, with no prompt, and
        // a stored 1 becomes the second start, which prompts.
        assertFalse(promptedAfterBoost(0));
        assertTrue(promptedAfterBoost(1));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(promptedAfterBoost(1));
        prefs.putBoolean(DISLIKED, false);
        assertTrue(promptedAfterBoost(1));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(promptedAfterBoost(1));
        assertTrue(prefs.getBoolean("KEY_RATING_BAR_HAS_RATED", false));
    }

    /**
     * Clicks the clean card and expects a request for read access to external storage only. It
     * then answers that request through the activity's result path, as the system would, with one
     * result for the one name.
     */
    private void answerStorageRequest(int result) {
        click(R.id.main_clean_layout);
        Intent request = next();
        String[] names = request.getStringArrayExtra(PERMISSIONS + "NAMES");
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, names);
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSIONS + "NAMES", names).putExtra(PERMISSIONS + "RESULTS", new int[]{result}));
    }

    @Test
    public void cleanCardAsksStoragePermission() throws Exception {
        // The first denial gives no dialog. A second denial shows a dialog. A grant opens the scan
        // screen with its title.
        launch();
        answerStorageRequest(PackageManager.PERMISSION_DENIED);
        assertNull(ShadowDialog.getLatestDialog());
        answerStorageRequest(PackageManager.PERMISSION_DENIED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        answerStorageRequest(PackageManager.PERMISSION_GRANTED);
        assertOpens("ScanActivity", R.string.title_scan);
    }

    @Test
    public void cardsShuffleAndDrawerItemsOpenTheirTargets() throws Exception {
        launch();
        click(R.id.main_boost_layout);
        assertOpens("BoostActivity", 0);
        // The arrays run in parallel: a card id, the expected screen title and the expected
        // activity name share an index.
        int[] ids = {R.id.main_battery_layout, R.id.main_wifi_ll, R.id.main_cpu_layout, R.id.main_shuffle_ad_img};
        int[] titles = {R.string.title_battery, R.string.title_wifi, R.string.title_cpu, R.string.title_shuffle};
        String[] screens = {"BatterySaverActivity", "WifiActivity", "CpuTempActivity", "ShuffleNativeActivity"};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertOpens(screens[i], titles[i]);
        }
        drawer(R.id.main_drawer_setting_item);
        assertOpens("SettingsActivity", R.string.title_settings);
        drawer(R.id.main_drawer_likeus_item);
        // "Like us" and "update" both open the store details link for this package.
        assertTrue(next().getDataString().endsWith("details?id=" + app.getPackageName()));
        drawer(R.id.main_drawer_feedback_item);
        // Feedback may go out as a direct send or through a chooser, so any of the three actions
        // passes.
        assertTrue(next().getAction().matches(".*(SENDTO|SEND|CHOOSER)"));
        drawer(R.id.main_drawer_update);
        assertTrue(next().getDataString().endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void promosLaunchWhenInstalledElseStoreOnConfirm() throws Exception {
        launch();
        // The security app is not installed, so confirming the dialog must open its store page.
        drawer(R.id.main_drawer_anti_virus_item);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(next().getDataString().endsWith("id=com.talvivia.android.solo.security.free"));

        // Registers the launcher package with a MAIN/LAUNCHER activity, so its drawer item must
        // start that component directly, with no dialog.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("panda.launcher.new.threed", "Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
        drawer(R.id.main_drawer_panda_launcher_item);
        assertEquals(main, next().getComponent());
    }

    /**
     * The fragment uses the cached temperature only while the stored time is recent. Time 0 makes
     * the cache stale.
     */
    private void cacheTemp(int temp, long time) {
        prefs.putInt("KEY_CPU_CURRENT_TEMP", temp);
        prefs.putLong("KEY_CPU_CURRENT_TEMP_TIME", time);
    }

    @Test
    public void cpuTempFromFreshCacheElseLiveRead() throws Exception {
        cacheTemp(45, System.currentTimeMillis());
        launch();
        assertEquals(TempFormatter.format(45) + TempFormatter.getUnit(),
                text(R.id.main_cpu_cool_temp_txt) + text(R.id.main_cpu_cool_temp_unit_txt));
        assertNotNull(view.findViewById(R.id.main_cpu_cool_temp_badge_layout).getBackground());

        // A stale cache forces a live read. The sticky battery broadcast gives a source whose
        // temperature is 412 tenths of a degree.
        cacheTemp(45, 0);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 412));
        launch();
        // The live read finishes off the main thread and stores a new time. The loop polls for
        // that time for up to 500 × 10 ms, idling the main looper so the result posted to the UI
        // is drawn.
        for (int i = 0; i < 500 && prefs.getLong("KEY_CPU_CURRENT_TEMP_TIME", 0) == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A thermal zone of this machine, else the battery's 41.2 degrees: whichever was read is stored and shown.
        assertEquals(TempFormatter.format(prefs.getInt("KEY_CPU_CURRENT_TEMP", 0)), text(R.id.main_cpu_cool_temp_txt));
    }

    @Test
    public void eventsUpdateTheScreen() {
        launch();
        EventBus bus = EventBus.getDefault();
        // 200 × 1024 × 1024 bytes must read "200 MB", with the size shown and no badge. A 1 KB
        // size switches to the image with the badge. -1 hides the badge.
        bus.post(new JunkSizeEvent(200L * 1024 * 1024));
        assertEquals("200 MB", text(R.id.main_easyflipview_size_txv) + " " + text(R.id.main_easyflipview_unit_txv));
        assertTrue(shown(R.id.main_clean_size_layout) && !shown(R.id.main_clean_image_badge_view));
        bus.post(new JunkSizeEvent(1024));
        assertTrue(shown(R.id.main_clean_image_view) && shown(R.id.main_clean_image_badge_view));
        bus.post(new JunkSizeEvent(-1));
        assertFalse(shown(R.id.main_clean_image_badge_view));

        // New device values and a fresh cached temperature for the polling pass below to pick up.
        setDevice(2, 10);
        cacheTemp(52, System.currentTimeMillis());
        // Opening settings also starts PollingService. The test runs one start of that service and
        // expects the count of 2 processes, the changing top background and the cached 52 degrees.
        drawer(R.id.main_drawer_setting_item);
        Intent polling = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, PollingService.class), polling.getComponent());
        Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
        assertEquals("2", text(R.id.main_boost_title_txv));
        assertTrue(view.findViewById(R.id.main_top_layout).getBackground() instanceof TransitionDrawable);
        assertEquals(TempFormatter.format(52), text(R.id.main_cpu_cool_temp_txt));
        // After the refresh event the count stays at 2 even though the device now reports 4
        // processes at 90% free.
        setDevice(4, 90);
        bus.post("REFRESH_MAIN_DATA_EVENT");
        assertEquals("2", text(R.id.main_boost_title_txv));

        DrawerLayout drawer = (DrawerLayout) view.findViewById(R.id.main_drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The close event starts a settling animation. Idling one second and then calling
        // computeScroll moves it to its end, so isDrawerOpen reports the closed state.
        bus.post("main_fragment_close_drawer");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll(); // as the next frame would
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
