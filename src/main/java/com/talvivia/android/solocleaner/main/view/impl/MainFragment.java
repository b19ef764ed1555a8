/*
 * Drives the home screen: it shows the CPU temperature badge, the junk-size card, the boost
 * animation and the feature cards, and it sets up the navigation drawer. onAttach stores the host
 * activity, and onViewCreated then sets up the toolbar and drawer, counts launches per install and
 * binds views, finishing by building the boost animation controller. onStart and onResume refresh
 * the rating prompt and the CPU temperature, while event-bus events set drawer and data flags,
 * update the junk size or close the drawer. refreshView recomputes the temperature level and
 * either cross-fades every themed icon and background to it or recolours the boost animation. The
 * static colour indexes are shared across instances, and onDestroy releases animators, the
 * controller, handler callbacks, the ad and the caches.
 */
package com.talvivia.android.solocleaner.main.view.impl;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.lib.ads.SoloNativeAd;
import com.talvivia.android.solocleaner.SoloCleanApplication;
import com.talvivia.android.solocleaner.background.PollingService;
import com.talvivia.android.solocleaner.battery.view.impl.BatterySaverActivity;
import com.talvivia.android.solocleaner.boost.view.impl.BoostActivity;
import com.talvivia.android.solocleaner.clean.model.JunkSizeEvent;
import com.talvivia.android.solocleaner.clean.view.impl.ScanActivity;
import com.talvivia.android.solocleaner.common.base.di.ActivityComponent;
import com.talvivia.android.solocleaner.common.base.presenter.provider.PresenterProvider;
import com.talvivia.android.solocleaner.common.base.view.impl.BaseMvpFragment;
import com.talvivia.android.solocleaner.common.utils.AnimatorHelper;
import com.talvivia.android.solocleaner.common.utils.AppInstalledChecker;
import com.talvivia.android.solocleaner.common.utils.AppUtils;
import com.talvivia.android.solocleaner.common.utils.Analytics;
import com.talvivia.android.solocleaner.common.utils.FeedbackHelper;
import com.talvivia.android.solocleaner.common.utils.FormatUtils;
import com.talvivia.android.solocleaner.common.utils.PermissionHelper;
import com.talvivia.android.solocleaner.common.utils.PrefsManager;
import com.talvivia.android.solocleaner.common.utils.PromotionTracker;
import com.talvivia.android.solocleaner.common.utils.RateDialogHelper;
import com.talvivia.android.solocleaner.common.utils.ScreenUtils;
import com.talvivia.android.solocleaner.common.utils.TempFormatter;
import com.talvivia.android.solocleaner.common.utils.TemperatureLevel;
import com.talvivia.android.solocleaner.common.utils.UpdateHelper;
import com.talvivia.android.solocleaner.common.utils.CacheManager;
import com.talvivia.android.solocleaner.common.widget.JumpToGpDialog;
import com.talvivia.android.solocleaner.common.widget.RippleBackground;
import com.talvivia.android.solocleaner.cpu.monitor.CpuTempMonitor;
import com.talvivia.android.solocleaner.cpu.view.impl.CpuTempActivity;
import com.talvivia.android.solocleaner.main.di.MainModule;
import com.talvivia.android.solocleaner.main.di.MainComponent;
import com.talvivia.android.solocleaner.main.presenter.MainPresenter;
import com.talvivia.android.solocleaner.main.animation.BoostAnimationController;
import com.talvivia.android.solocleaner.main.view.MainView;
import com.talvivia.android.solocleaner.main.widget.FirewormsFlyView;
import com.talvivia.android.solocleaner.main.widget.SoloCleanDrawerLayout;
import com.talvivia.android.solocleaner.settings.view.impl.SettingsActivity;
import com.talvivia.android.solocleaner.wifi.view.impl.WifiActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;

import javax.inject.Inject;

public final class MainFragment extends BaseMvpFragment<MainPresenter, MainView>
        implements MainView {

    /**
     * Public and static, so every instance reads one value. This class only reads it, in the
     * drawer listener, to decide whether to start the polling service after a menu choice.
     */
    public static int activeCount = 0;
    private final int itemCount = 4;
    /**
     * Each icon array holds three drawables for levels 0, 1 and 2, in the order of its static id
     * array, and is indexed by currentColorIndex and targetColorIndex. They load from the
     * application context when the fragment is constructed. The static id arrays are initialised
     * when the class loads, so they are filled by then.
     */
    private Drawable[] cleanDrawables = new Drawable[]{
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), cleanIconIds[0]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), cleanIconIds[1]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), cleanIconIds[2])
    };
    /**
     * Cross-faded onto storageImageView, not a battery view, in updateBackgroundTheme.
     */
    private Drawable[] batteryDrawables = new Drawable[]{
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), batteryIconIds[0]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), batteryIconIds[1]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), batteryIconIds[2])
    };
    private Drawable[] applockDrawables = new Drawable[]{
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), applockIconIds[0]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), applockIconIds[1]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), applockIconIds[2])
    };
    /**
     * Cross-faded onto cpuImageView.
     */
    private Drawable[] cpuDrawables = new Drawable[]{
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), cpuIconIds[0]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), cpuIconIds[1]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), cpuIconIds[2])
    };
    /**
     * Cross-faded onto wifiImageView.
     */
    private Drawable[] wifiDrawables = new Drawable[]{
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), wifiIconIds[0]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), wifiIconIds[1]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), wifiIconIds[2])
    };
    /**
     * Cross-faded onto gameImageView.
     */
    private Drawable[] gameDrawables = new Drawable[]{
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), gameIconIds[0]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), gameIconIds[1]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), gameIconIds[2])
    };
    /**
     * Gradient backgrounds rather than icons. One array themes both topLayout and mToolbar, which
     * is why transitionDrawable copies each layer.
     */
    private Drawable[] ramDrawables = new Drawable[]{
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), ramBackgroundIds[0]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), ramBackgroundIds[1]),
            ContextCompat.getDrawable(SoloCleanApplication.getAppContext(), ramBackgroundIds[2])
    };
    /**
     * Set to null in onDestroy. Callbacks that can still run afterwards, such as onDrawerClosed
     * and closeDrawerIfOpen, check for null first.
     */
    @BindView(R.id.main_drawer_layout)
    SoloCleanDrawerLayout mDrawerLayout;

    /**
     * Gets the shared cardClickListener in bindViews, like the other cards.
     */
    @BindView(R.id.main_applock_layout)
    ImageView mMainApplockLayout;

    /**
     * Its item listener is drawerItemListener. onDestroy detaches that listener and nulls the
     * field.
     */
    @BindView(R.id.main_drawer_navigation_view)
    NavigationView mNavigationView;

    /**
     * Opens the shuffle screen through the OnClick binding on shuffle().
     */
    @BindView(R.id.main_shuffle_ad_img)
    ImageView mShuffleAdView;
    @BindView(R.id.main_shuffle_balloon_1)
    ImageView mShuffleBalloon1;
    @BindView(R.id.main_shuffle_balloon_2)
    ImageView mShuffleBalloon2;
    @BindView(R.id.main_shuffle_balloon_3)
    ImageView mShuffleBalloon3;
    @BindView(R.id.main_shuffle_balloon_rl)
    RelativeLayout mShuffleBalloonRl;
    @BindView(R.id.main_shuffle_car_gas)
    ImageView mShuffleCarGas;
    @BindView(R.id.main_shuffle_car_gas_later)
    ImageView mShuffleCarGasLater;
    @BindView(R.id.main_shuffle_car_rl)
    RelativeLayout mShuffleCarRl;
    @BindView(R.id.main_shuffle_car_road)
    ImageView mShuffleCarRoad;
    @BindView(R.id.main_shuffle_car_road_later)
    ImageView mShuffleCarRoadLater;
    @BindView(R.id.main_shuffle_car_wheel_left)
    ImageView mShuffleCarWheelLeft;
    @BindView(R.id.main_shuffle_car_wheel_right)
    ImageView mShuffleCarWheelRight;
    @BindView(R.id.main_shuffle_fire_balloon)
    ImageView mShuffleFireBalloon;
    @BindView(R.id.main_shuffle_fire_balloon_cloud)
    RelativeLayout mShuffleFireBalloonCloud;
    @BindView(R.id.main_shuffle_fire_balloon_cloud_later)
    RelativeLayout mShuffleFireBalloonCloudLater;
    @BindView(R.id.main_shuffle_fire_balloon_rl)
    RelativeLayout mShuffleFireBalloonRl;
    @BindView(R.id.main_shuffle_rl)
    RelativeLayout mShuffleView;
    @BindView(R.id.main_shuffle_windmill_img)
    ImageView mShuffleWindmillView;

    /**
     * Serves three roles: support action bar, anchor for the drawer toggle, and a target of the
     * gradient cross-fade.
     */
    @BindView(R.id.common_toolbar)
    Toolbar mToolbar;
    /**
     * Unsubscribed in onDestroy when set.
     */
    private Subscription subscription;
    /**
     * Destroyed and cleared in onDestroy when set.
     */
    private SoloNativeAd nativeAd;

    /**
     * Filled by injectComponent and handed to the base class through getPresenter.
     */
    @Inject
    PresenterProvider<MainPresenter> presenter;
    @Inject
    AnimatorHelper animationHelper;
    /**
     * Set in onAttach. Toolbar setup, launches, dialogs and the package manager lookup all go
     * through it, so it must be set before onViewCreated runs.
     */
    private HomeActivity hostActivity;
    /**
     * Created at the end of bindViews, paused in onStop, then released and nulled in onDestroy.
     * refreshView checks it for null before updating, but applyBoostStatusColor does not, so a
     * refresh that is not a data refresh needs bindViews to have run.
     */
    private BoostAnimationController boostController;
    /**
     * Cancelled and cleared by cancelAnimators only while running.
     */
    private ObjectAnimator pulseAnimator;

    /**
     * These views are looked up by id in bindViews. They stay null until it runs, so the event
     * handlers and showCpuTemp depend on onViewCreated having completed.
     */
    private LinearLayout cleanSizeLayout;
    private View cleanBadgeView;
    private TextView sizeValueText;
    private TextView sizeUnitText;
    private ImageView cleanImageView;
    private ImageView storageImageView;
    private ImageView cpuImageView;
    private ImageView gameImageView;
    private ImageView wifiImageView;
    private LinearLayout cpuTempBadgeLayout;
    private TextView cpuTempText;
    private TextView cpuTempUnitText;
    private TextView boostSubtitleText;
    private TextView boostDescribeText;
    private PercentRelativeLayout topLayout;
    private TextView boostStatusText;
    private TextView scanningTitleText;
    private TextView boostTitleText;
    private ImageView boostStatusImageView;
    private FirewormsFlyView firewormsView;
    private AnimatorSet iconAnimatorSet;
    /**
     * Created lazily by animateColorChange; cancelled and nulled in onDestroy.
     */
    private AnimatorHelper colorAnimator;
    /**
     * Every per-level id array uses the same order, so one level index picks a matching icon,
     * background, text and colour across all of them.
     */
    private static final int[] cleanIconIds = new int[]{
            R.mipmap.main_clean_blue,
            R.mipmap.main_clean_yellow,
            R.mipmap.main_clean_red
    };
    private static final int[] batteryIconIds = new int[]{
            R.mipmap.main_battery_blue,
            R.mipmap.main_battery_yellow,
            R.mipmap.main_battery_red
    };
    private static final int[] applockIconIds = new int[]{
            R.mipmap.main_applock_blue,
            R.mipmap.main_applock_yellow,
            R.mipmap.main_applock_red
    };
    private static final int[] wifiIconIds = new int[]{
            R.mipmap.main_fragment_wifi_icon_blue,
            R.mipmap.main_fragment_wifi_icon_yellow,
            R.mipmap.main_fragment_wifi_icon_red
    };
    private static final int[] gameIconIds = new int[]{
            R.mipmap.main_fragment_game_icon_blue,
            R.mipmap.main_fragment_game_icon_yellow,
            R.mipmap.main_fragment_game_icon_red
    };
    private static final int[] cpuIconIds = new int[]{
            R.mipmap.main_cpu_blue,
            R.mipmap.main_cpu_yellow,
            R.mipmap.main_cpu_red
    };
    private static final int[] ramBackgroundIds = new int[]{
            R.drawable.main_ram_gradient_blue_bg,
            R.drawable.main_ram_gradient_yellow_bg,
            R.drawable.main_ram_gradient_red_bg
    };
    private static final int[] statusTextIds = new int[]{
            R.string.common_good,
            R.string.common_sensitive,
            R.string.common_critical
    };
    private static final int[] boostStatusIconIds = new int[]{
            R.mipmap.main_boost_status_good,
            R.mipmap.main_boost_status_normal,
            R.mipmap.main_boost_status_bad
    };
    /**
     * Parsed once when the class loads. applyBoostStatusColor indexes it directly by
     * TemperatureLevel.currentLevel, so that level must be 0, 1 or 2.
     */
    private static final int[] statusColors = new int[]{
            Color.parseColor("#1BA977"),
            Color.parseColor("#C78F1A"),
            Color.parseColor("#981A3A")
    };
    /**
     * Static, so it is shared by all instances and outlives a recreated fragment. It records the
     * level the theme last faded to and is updated only at the end of updateBackgroundTheme.
     */
    private static int currentColorIndex = 0;
    /**
     * Set by refreshView on a data refresh. It is the end layer of every cross-fade.
     */
    private static int targetColorIndex = 0;
    /**
     * Set by the drawer-refresh event; cleared when the drawer opens.
     */
    private boolean needsDrawerRefresh = true;

    /**
     * True only from a data-refresh event until the next onStart. It picks the cross-fade path
     * over the boost-colour path in refreshView and is passed on to the boost controller.
     */
    private boolean dataRefreshing = false;
    private int pendingColorIndex = -1;
    /**
     * True for 3000 ms after a cross-fade starts, which matches the fade length, so a new fade
     * never starts over one still running.
     */
    private boolean colorTransitionLocked = false;

    @Override
    public Activity getHostActivity() {
        // Satisfies MainView. Fragment.getActivity returns null once the fragment is detached.
        return super.getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, so getView() in bindViews is non-null.
        checkAppVersion();
    }

    /**
     * Runs the toolbar and drawer setup, then keeps a launch counter that restarts with each
     * install or update, then binds views. bindViews comes last because it creates
     * boostController.
     */
    private void checkAppVersion() {
        setupToolbar();
        setupDrawer();
        PackageManager packageManager = hostActivity.getPackageManager();
        Long lastUpdateTime = AppUtils.getAppLastInstallTime(packageManager, hostActivity.getPackageName());
        Long savedUpdateTime = PrefsManager.getInstance().getLong("KEY_LAST_UPDATE_TIME", -1L);
        // The stored time is -1 on first run, so it always differs then. For example, stored -1
        // against install time T saves T, resets the launch count to 0 and clears the dislike
        // flag. Any later update changes T and repeats the reset.
        if (savedUpdateTime.longValue() != lastUpdateTime.longValue()) {
            PrefsManager.getInstance().putLong("KEY_LAST_UPDATE_TIME", AppUtils.getAppLastInstallTime(packageManager, hostActivity.getPackageName()));
            PrefsManager.getInstance().putInt("KEY_APP_START_TIMES", 0);
            PrefsManager.getInstance().putBoolean("KEY_RATING_BAR_RATED_DISLOVE", false);
        }
        // The counter is 1 on the first launch after an install or update and 2 on the next one,
        // which is the earliest point at which showRatingPrompt may show the dialog.
        int startCount = PrefsManager.getInstance().getInt("KEY_APP_START_TIMES", 0);
        startCount++;
        PrefsManager.getInstance().putInt("KEY_APP_START_TIMES", startCount);

        bindViews();
    }

    /**
     * Consumes the boost-executed flag even when no dialog appears, so each boost allows at most
     * one check. The dialog needs at least 2 launches since the last install or update, and
     * neither the rated flag nor the dislike flag may be set.
     */
    private void showRatingPrompt() {
        boolean boostExecuted = PrefsManager.getInstance().getBoolean("KEY_BOOST_EXCUTED", false);
        if (boostExecuted) {
            PrefsManager.getInstance().putBoolean("KEY_BOOST_EXCUTED", false);
            int startCount = PrefsManager.getInstance().getInt("KEY_APP_START_TIMES", 0);
            if (startCount >= 2 && !PrefsManager.getInstance().getBoolean("KEY_RATING_BAR_HAS_RATED", false)
                    && !PrefsManager.getInstance().getBoolean("KEY_RATING_BAR_RATED_DISLOVE", false)) {
                // Records that the prompt was shown before opening it.
                PrefsManager.getInstance().setRatingPromptShown(true);
                RateDialogHelper.showRateDialog(hostActivity);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stops running animations and pauses the controller before the base class stops.
        cancelAnimators();
        if (boostController != null) {
            boostController.pause();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The base class runs first. Every release below checks for null, so a view or object that
        // was never created is skipped.
        super.onDestroy();
        cancelAnimators();
        if (boostController != null) {
            boostController.release();
            boostController = null;
        }
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        if (mDrawerLayout != null) {
            // Drops every callback and message still queued on the view's handler, so none run
            // against the views after they are nulled.
            if (mDrawerLayout.getHandler() != null) {
                mDrawerLayout.getHandler().removeCallbacksAndMessages(null);
            }
            mDrawerLayout = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (mNavigationView != null) {
            mNavigationView.setNavigationItemSelectedListener(null);
            if (mNavigationView.getHandler() != null) {
                mNavigationView.getHandler().removeCallbacksAndMessages(null);
            }
            mNavigationView = null;
        }
        // Sends the user to the home screen and clears the flag. That only happens when a deep
        // clean or boost set it, so it happens once per flag.
        if (PrefsManager.getInstance().getBoolean("KEY_IS_DEEP_CLEAN_OR_BOOST", false)) {
            AppUtils.goHome(hostActivity);
            PrefsManager.getInstance().putBoolean("KEY_IS_DEEP_CLEAN_OR_BOOST", false);
        }
        // Cancels the cache manager's pending work before clearing it.
        CacheManager.getInstance().cancelAll();
        CacheManager.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Failures are reported to the crash reporter and do not crash the screen.
            refreshCpuTemp();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onStart() {
        // Reset before super so that any refreshView without a new data event takes the
        // boost-colour path.
        dataRefreshing = false;
        super.onStart();
        try {
            // Wrapped so that a failure in prefs or the dialog is reported and does not stop
            // onStart.
            showRatingPrompt();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Prefers the cached reading while the cache is fresh and falls back to the monitor. For
     * example, a fresh cache holding 45 shows 45 and skips the monitor. An expired cache, or a
     * cached 0, leaves cachedTemp at 0 and triggers a new read.
     */
    private void refreshCpuTemp() {
        int cachedTemp = 0;
        if (!PrefsManager.getInstance().isCpuTempCacheExpired()) {
            cachedTemp = PrefsManager.getInstance().getInt("KEY_CPU_CURRENT_TEMP", 0);
            // Zero stands for "no reading", so a cached 0 is never shown and always causes a fresh
            // read.
            if (cachedTemp != 0) {
                showCpuTemp(cachedTemp);
            }
        }
        if (cachedTemp == 0) {
            // The result comes back through the listener rather than as a return value.
            CpuTempMonitor.readTemperature(new CpuTempMonitor.TempListener() {
                @Override
                public void onTemperature(double temperature) {
                    // The cast truncates, so 41.9 shows as 41.
                    showCpuTemp((int) temperature);
                }
            });
        }
    }

    /**
     * Sets the text and unit through TempFormatter and picks the badge background for the
     * temperature's level. It needs bindViews to have run.
     */
    private void showCpuTemp(int temperature) {
        cpuTempText.setText(TempFormatter.format(temperature));
        cpuTempUnitText.setText(TempFormatter.getUnit());
        int badgeBackgroundRes = TemperatureLevel.getBadgeBackground(temperature);
        cpuTempBadgeLayout.setBackgroundResource(badgeBackgroundRes);
    }

    @Override
    protected void injectComponent(ActivityComponent activityComponent) {
        // Builds the main component on top of the activity component and injects the presenter
        // provider and animation helper fields.
        MainComponent.builder().activityComponent(activityComponent).mainModule(new MainModule()).build().inject(this);
    }

    @Override
    protected PresenterProvider<MainPresenter> getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_main_activity;
    }

    @Subscribe
    @Override
    public void onEvent(String event) {
        // The drawer flag is only set here; the drawer listener clears it.
        if ("REFRESH_MAIN_DRAWER_EVENT".equals(event)) {
            needsDrawerRefresh = true;
        } else if ("REFRESH_MAIN_DATA_EVENT".equals(event)) {
            // The preference gate can skip a data event entirely, leaving the screen unchanged.
            if (PrefsManager.getInstance().shouldRefreshMainData()) {
                // Set before refreshView so that the refresh cross-fades the theme to the new
                // level instead of only recolouring the boost animation.
                dataRefreshing = true;
                refreshView();
                try {
                    refreshCpuTemp();
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }
        // A separate if rather than an else-if. The event strings differ, so at most one branch
        // acts per event.
        if ("main_fragment_close_drawer".equals(event)) {
            closeDrawerIfOpen();
        }
    }

    @Subscribe
    public void onEvent(JunkSizeEvent event) {
        if (event != null) {
            // The threshold is 100 * 1024 * 1024 = 104,857,600 bytes. Above it, the formatted size
            // replaces the clean icon and its badge. Exactly that size or less keeps the icon.
            if (event.getSize() > 100 * 1024 * 1024) {
                String[] sizeArray = FormatUtils.formatSize(event.getSize());
                // A null result from formatSize leaves every view as it was.
                if (sizeArray != null) {
                    sizeValueText.setText(sizeArray[0]);
                    sizeUnitText.setText(sizeArray[1]);
                    cleanSizeLayout.setVisibility(View.VISIBLE);
                    cleanImageView.setVisibility(View.GONE);
                    cleanBadgeView.setVisibility(View.GONE);
                }
            } else {
                cleanSizeLayout.setVisibility(View.GONE);
                cleanImageView.setVisibility(View.VISIBLE);
                // A size of 0 to 100 MiB shows the badge; a negative size hides it. For example,
                // 50 MiB shows the icon with the badge.
                if (event.getSize() >= 0) {
                    cleanBadgeView.setVisibility(View.VISIBLE);
                } else {
                    cleanBadgeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Installs the toolbar as the support action bar and enables the up affordance so that the
     * drawer toggle can show its icon. The assignment compiles only because HomeActivity is an
     * AppCompatActivity.
     */
    private void setupToolbar() {
        AppCompatActivity activity = hostActivity;
        if (mToolbar != null) {
            activity.setSupportActionBar(mToolbar);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void cancelAnimators() {
        // Only a running animator is cancelled and cleared; one that has already ended stays
        // referenced.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (iconAnimatorSet != null && iconAnimatorSet.isRunning()) {
            iconAnimatorSet.cancel();
            iconAnimatorSet = null;
        }
    }

    private void setupDrawer() {
        // A null tint list makes the menu keep each icon's own colours.
        mNavigationView.setItemIconTintList(null);
        mNavigationView.setNavigationItemSelectedListener(drawerItemListener);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                hostActivity,
                mDrawerLayout,
                mToolbar,
                R.string.app_name,
                R.string.app_name) {
            // Logs each drawer opening and clears the refresh flag.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Analytics.logEvent("click_home_chouti");
                if (needsDrawerRefresh) {
                    needsDrawerRefresh = false;
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Locks the drawer closed after every close, so swipes cannot open it and only the
                // toolbar button can.
                super.onDrawerClosed(drawerView);
                if (mDrawerLayout != null) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        };
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.common_white_color));
        toggle.syncState();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocks the drawer so that openDrawer works. Because of this, drawerMode reads
                // as unlocked, and the branch then depends only on whether the drawer is visible.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                int drawerMode = mDrawerLayout.getDrawerLockMode(Gravity.START);
                if (mDrawerLayout.isDrawerVisible(Gravity.START) && (drawerMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // Without this listener the toggle would never see drawer events, so its icon and the
        // lock-on-close would not work.
        mDrawerLayout.addDrawerListener(toggle);
        initExtras();
    }

    private void initExtras() {
    }

    private void bindViews() {
        View view = getView();
        // The width feeds the boost ripple radius below.
        int screenWidth = ScreenUtils.getScreenWidth(hostActivity);
        ScreenUtils.getScreenHeight(hostActivity);
        ScreenUtils.dpToPx(hostActivity, 56.0F);
        cleanSizeLayout = (LinearLayout) view.findViewById(R.id.main_clean_size_layout);
        sizeValueText = (TextView) view.findViewById(R.id.main_easyflipview_size_txv);
        sizeUnitText = (TextView) view.findViewById(R.id.main_easyflipview_unit_txv);
        cleanBadgeView = view.findViewById(R.id.main_clean_image_badge_view);
        cleanImageView = (ImageView) view.findViewById(R.id.main_clean_image_view);
        storageImageView = (ImageView) view.findViewById(R.id.main_storage_image_view);
        gameImageView = (ImageView) view.findViewById(R.id.main_game_image_view);
        wifiImageView = (ImageView) view.findViewById(R.id.main_wifi_image_view);
        cpuImageView = (ImageView) view.findViewById(R.id.main_cpu_image_view);
        cpuTempText = (TextView) view.findViewById(R.id.main_cpu_cool_temp_txt);
        cpuTempUnitText = (TextView) view.findViewById(R.id.main_cpu_cool_temp_unit_txt);
        cpuTempBadgeLayout = (LinearLayout) view.findViewById(R.id.main_cpu_cool_temp_badge_layout);
        boostSubtitleText = (TextView) view.findViewById(R.id.main_boost_subtitle_txv);
        boostDescribeText = (TextView) view.findViewById(R.id.main_boost_subtitle_describe_txv);
        topLayout = (PercentRelativeLayout) view.findViewById(R.id.main_top_layout);
        boostStatusText = (TextView) view.findViewById(R.id.main_boost_status_txv);
        boostTitleText = (TextView) view.findViewById(R.id.main_boost_title_txv);
        scanningTitleText = (TextView) view.findViewById(R.id.main_scanning_title_txv);
        boostStatusImageView = (ImageView) view.findViewById(R.id.main_boost_status_img);
        firewormsView = (FirewormsFlyView) view.findViewById(R.id.main_item_fireworms_view);
        // Loads the thin typeface from assets once per bind and applies it to the five boost and
        // scan titles.
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "HeeboThin.ttf");
        scanningTitleText.setTypeface(typeface);
        boostTitleText.setTypeface(typeface);
        boostSubtitleText.setTypeface(typeface);
        boostDescribeText.setTypeface(typeface);
        boostStatusText.setTypeface(typeface);

        RelativeLayout boostContainer = (RelativeLayout) view.findViewById(R.id.main_boost_container);
        LinearLayout boostCenter = (LinearLayout) view.findViewById(R.id.main_boost_status_layout);
        RippleBackground rippleBg = (RippleBackground) view.findViewById(R.id.main_boost_ripple_background);
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.main_bottom_layout);

        // Every card shares one listener, which dispatches by view id.
        mMainApplockLayout.setOnClickListener(cardClickListener);
        view.findViewById(R.id.main_boost_layout).setOnClickListener(cardClickListener);
        view.findViewById(R.id.main_clean_layout).setOnClickListener(cardClickListener);
        view.findViewById(R.id.main_battery_layout).setOnClickListener(cardClickListener);
        view.findViewById(R.id.main_wifi_ll).setOnClickListener(cardClickListener);
        view.findViewById(R.id.main_cpu_layout).setOnClickListener(cardClickListener);
        // The ripple reaches 58% of the screen width; for example, 1080 px gives (int) 626.4 = 626
        // px.
        int maxRadius = (int) (screenWidth * 0.58);
        boostController = new BoostAnimationController(
                ScreenUtils.getStatusBarHeight(hostActivity),
                maxRadius, boostContainer,
                boostCenter, rippleBg, firewormsView);
    }

    /**
     * Each case logs an event and then opens its screen. Only the clean card asks for a permission
     * first.
     */
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_clean_layout:
                    Analytics.logEvent("click_home_junk");
                    PermissionHelper.requestPermission(hostActivity, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Analytics.logEvent("click_junkclean_allow");
                            // Opens the scan screen only after the permission is granted.
                            ScanActivity.start(hostActivity);
                        }

                        @Override
                        public void onDenied() {
                            Analytics.logEvent("click_junkclean_deny");
                            // The first denial only records that it happened. Each later denial
                            // shows the permission dialog, because the flag stays false from then
                            // on.
                            boolean isFirstTime = PrefsManager.getInstance().getBoolean("KEY_PERMISSION_DIALOG_SHOW_FIRST_TIME", true);
                            if (!isFirstTime) {
                                RateDialogHelper.showPermissionDialog(hostActivity);
                            }
                            PrefsManager.getInstance().putBoolean("KEY_PERMISSION_DIALOG_SHOW_FIRST_TIME", false);
                        }
                    });
                    break;

                case R.id.main_boost_layout:
                    Analytics.logEvent("click_home_boost");
                    BoostActivity.start(hostActivity);
                    break;

                case R.id.main_battery_layout:
                    Analytics.logEvent("click_home_batterysaver");
                    BatterySaverActivity.start(hostActivity);
                    break;

                case R.id.main_wifi_ll:
                    Analytics.logEvent("click_chouti_networkboost");
                    WifiActivity.start(hostActivity);
                    break;

                case R.id.main_cpu_layout:
                    Analytics.logEvent("click_CPUcooler");
                    CpuTempActivity.start(hostActivity);
                    break;
            }
        }
    };

    @OnClick(R.id.main_shuffle_ad_img)
    public void shuffle() {
        ShuffleNativeActivity.start(hostActivity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity, otherwise the cast throws. Later code relies on its
        // AppCompat action bar.
        this.hostActivity = (HomeActivity) activity;
    }

    /**
     * Either way the level is recomputed. When dataRefreshing is set, the background cross-fades to
     * it. Otherwise the boost colour is applied. A NullPointerException while counting
     * running apps is reported and does not crash the screen.
     */
    @Override
    public void refreshView() {
        // Updates TemperatureLevel.currentLevel, which both paths below read as an index from 0 to
        // 2.
        TemperatureLevel.refreshLevel();
        if (dataRefreshing) {
            // The target is stored in a static field, so a fade that the lock blocks is still
            // picked up by a later refresh once the lock clears.
            targetColorIndex = TemperatureLevel.currentLevel;
            updateBackgroundTheme();
        } else {
            applyBoostStatusColor();
        }
        try {
            // The running-app count and the data flag drive the boost animation. The catch covers
            // only a NullPointerException.
            int runningCount = AppInstalledChecker.getRunningAppCount(hostActivity);
            if (boostController != null) {
                boostController.update(runningCount, dataRefreshing);
            }
        } catch (NullPointerException npe) {
            CrashReport.postCatchedException(npe);
        }
    }

    private void updateBackgroundTheme() {
        // Returns early when a fade is already under way or the level is unchanged. A blocked
        // change is not lost, because current still differs from target next time.
        if (colorTransitionLocked || currentColorIndex == targetColorIndex) {
            return;
        }
        colorTransitionLocked = true;
        // The Handler binds to the calling thread's looper, so this must run on a looper thread
        // such as the main thread. It releases the lock when the 3000 ms fade ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                colorTransitionLocked = false;
            }
        }, 3000);
        // Every transition reads currentColorIndex as its start layer, so it is updated only after
        // all of them. For example, going from 0 to 2 fades each view from its level-0 to its
        // level-2 drawable and then stores 2.
        animateColorChange();
        transitionDrawable(cleanDrawables, cleanImageView);
        transitionDrawable(batteryDrawables, storageImageView);
        transitionDrawable(gameDrawables, gameImageView);
        transitionDrawable(wifiDrawables, wifiImageView);
        transitionDrawable(cpuDrawables, cpuImageView);
        transitionDrawable(ramDrawables, topLayout);
        transitionDrawable(ramDrawables, mToolbar);
        currentColorIndex = targetColorIndex;
    }


    private void animateColorChange() {
        // Matches the lock and drawable fade length of 3000 ms, so the colour and icon fades
        // finish together.
        int transitionPeriod = 3000;
        if (colorAnimator == null) {
            colorAnimator = new AnimatorHelper();
        }
        // Animates between TemperatureLevel.levelColors, not statusColors, and reads
        // currentColorIndex before updateBackgroundTheme changes it.
        colorAnimator.animateColor(
                TemperatureLevel.levelColors[currentColorIndex],
                TemperatureLevel.levelColors[targetColorIndex],
                transitionPeriod, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                    }
                });
    }

    /**
     * Builds a two-layer drawable from the current level to the target level and fades it in over
     * 3000 ms. An ImageView gets it as its image; any other view gets it as its background. The
     * layers are new copies, as one array serves two views and a drawable has one set of bounds.
     */
    private void transitionDrawable(Drawable[] colorResources, View targetView) {
        // Same 3000 ms as the lock in updateBackgroundTheme.
        int transitionPeriod = 3000;
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                colorResources[currentColorIndex].getConstantState().newDrawable(),
                colorResources[targetColorIndex].getConstantState().newDrawable()});
        if (targetView instanceof ImageView) {
            ((ImageView) targetView).setImageDrawable(transitionDrawable);
        } else {
            targetView.setBackground(transitionDrawable);
        }
        // Fades from layer 0, the current level, to layer 1, the target level.
        transitionDrawable.startTransition(transitionPeriod);
    }

    private void applyBoostStatusColor() {
        // Indexes statusColors directly, so the level must be 0, 1 or 2, and boostController must
        // already exist.
        int colorValue = statusColors[TemperatureLevel.currentLevel];
        boostController.setColor(colorValue);
    }

    private NavigationView.OnNavigationItemSelectedListener drawerItemListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            // Closes the drawer before acting, so any screen or dialog opens over a closed drawer.
            mDrawerLayout.closeDrawers();
            switch (menuItem.getItemId()) {
                case R.id.main_drawer_setting_item:
                    SettingsActivity.start(hostActivity);
                    break;

                case R.id.main_drawer_likeus_item:
                    Analytics.logEvent("click_chouti_rate");
                    // Records the rating prompt as shown before opening the rate page, as
                    // showRatingPrompt does.
                    PrefsManager.getInstance().setRatingPromptShown(true);
                    PromotionTracker.openRatePage();
                    break;

                case R.id.main_drawer_feedback_item:
                    Analytics.logEvent("click_chouti_feedback");
                    FeedbackHelper.sendFeedback(hostActivity);
                    break;

                case R.id.main_drawer_update:
                    Analytics.logEvent("click_setting_upgrade");
                    UpdateHelper.checkUpdate(hostActivity, true);
                    break;
                case R.id.main_drawer_panda_launcher_item:
                    // An installed package is launched directly. Otherwise a confirm dialog leads
                    // to its store page, and nothing happens if the user does not confirm.
                    if (AppInstalledChecker.isInstalled("panda.launcher.new.threed")) {
                        PromotionTracker.launchApp("panda.launcher.new.threed", "FirstPage_NewsFeed");
                    } else {
                        RateDialogHelper.showJumpToGpDialog(getActivity(), new JumpToGpDialog.JumpToGpDialogListener() {
                            @Override
                            public void onConfirm() {
                                PromotionTracker.openGooglePlay("panda.launcher.new.threed", "leftcolumn");
                            }
                        });
                    }
                    break;

                case R.id.main_drawer_anti_virus_item:
                    Analytics.logEvent("click_chouti_shadu");
                    // Same install-or-store pattern as the case above, with its own event logged
                    // first.
                    if (AppInstalledChecker.isInstalled("com.talvivia.android.solo.security.free")) {
                        PromotionTracker.launchApp("com.talvivia.android.solo.security.free", "FirstPage_NewsFeed");
                    } else {
                        RateDialogHelper.showJumpToGpDialog(hostActivity, new JumpToGpDialog.JumpToGpDialogListener() {
                            @Override
                            public void onConfirm() {
                                PromotionTracker.openGooglePlay("com.talvivia.android.solo.security.free", "leftcolumn");
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
            // Runs after every selection, including the default case, but only while the shared
            // counter is positive.
            if (MainFragment.activeCount > 0) {
                PollingService.start(getContext());
            }
            // Returning false leaves the tapped item unmarked as selected in the NavigationView.
            return false;
        }
    };

    private void closeDrawerIfOpen() {
        // Guards against a nulled layout after onDestroy, and acts only when the start drawer is
        // open.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }
}
