/*
 * Runs the memory boost screen: it reads RAM use, binds to BoostService, lists running apps with
 * the ignored ones last, lets the user boost them, then animates a result and shows the feed or an
 * interstitial ad. Items come either from a saved JSON file or from the service in two rounds,
 * first without sizes and then with sizes, and reach onItemsLoaded or setBoostItems. displayItems
 * is the list shown in the list and saved, while boostItems is the list handed to the service.
 * Flags such as scanning, deepClean, singleItemMode, animationDone and pendingResultShow are
 * shared between the service callbacks, the animation listeners and the back handling, and pick
 * which result path runs. When prefs report it is not the first run, the service is never bound
 * and the result page is shown at once.
 */
package com.talvivia.android.solocleaner.boost.view.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.clean.optimizer.speed.booster.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvivia.android.boostlibrary.boost.BoostCallbacks;
import com.talvivia.android.boostlibrary.boost.BoostService;
import com.talvivia.android.boostlibrary.deepboost.DeepBoostCallbacks;
import com.talvivia.android.boostlibrary.model.BoostItem;
import com.talvivia.android.boostlibrary.model.BoostProgress;
import com.talvivia.android.boostlibrary.util.AppListMapper;
import com.talvivia.android.boostlibrary.util.ByteFormatter;
import com.talvivia.android.boostlibrary.util.PermissionUtils;
import com.talvivia.android.boostlibrary.util.ScanCallbacks;
import com.talvivia.android.boostlibrary.util.ThreadUtils;
import com.talvivia.android.lib.ads.SoloAdListener;
import com.talvivia.android.solocleaner.boost.adapter.BoostItemAdapter;
import com.talvivia.android.solocleaner.boost.adapter.ItemCallbacks;
import com.talvivia.android.solocleaner.boost.di.BoostModule;
import com.talvivia.android.solocleaner.boost.di.DaggerBoostComponent;
import com.talvivia.android.solocleaner.boost.event.IgnoreChangeEvent;
import com.talvivia.android.solocleaner.boost.presenter.BoostPresenter;
import com.talvivia.android.solocleaner.boost.utils.BoostHelper;
import com.talvivia.android.solocleaner.boost.utils.BoostUtils;
import com.talvivia.android.solocleaner.boost.utils.IgnoreListHelper;
import com.talvivia.android.solocleaner.boost.widget.BoostAnimView;
import com.talvivia.android.solocleaner.boost.widget.FlipLayout;
import com.talvivia.android.solocleaner.common.base.di.ActivityComponent;
import com.talvivia.android.solocleaner.common.base.presenter.provider.PresenterProvider;
import com.talvivia.android.solocleaner.common.base.view.impl.BaseActivity;
import com.talvivia.android.solocleaner.common.icon.AppIconLoader;
import com.talvivia.android.solocleaner.common.utils.ActivityTracker;
import com.talvivia.android.solocleaner.common.utils.Analytics;
import com.talvivia.android.solocleaner.common.utils.AnimatorHelper;
import com.talvivia.android.solocleaner.common.utils.AppInstalledChecker;
import com.talvivia.android.solocleaner.common.utils.AppUtils;
import com.talvivia.android.solocleaner.common.utils.FileStore;
import com.talvivia.android.solocleaner.common.utils.FormatUtils;
import com.talvivia.android.solocleaner.common.utils.LocationUtils;
import com.talvivia.android.solocleaner.common.utils.LogUtils;
import com.talvivia.android.solocleaner.common.utils.OverlayChecker;
import com.talvivia.android.solocleaner.common.utils.PathUtils;
import com.talvivia.android.solocleaner.common.utils.PermissionHelper;
import com.talvivia.android.solocleaner.common.utils.PrefsManager;
import com.talvivia.android.solocleaner.common.utils.RateDialogHelper;
import com.talvivia.android.solocleaner.common.utils.ScreenUtils;
import com.talvivia.android.solocleaner.common.utils.TemperatureLevel;
import com.talvivia.android.solocleaner.common.widget.ResultPageFeedView;
import com.talvivia.android.solocleaner.common.widget.animation.ViewAnimator;
import com.talvivia.android.solocleaner.common.widget.checkbox.IndeterminateCheckBox;
import com.talvivia.android.solocleaner.main.view.impl.HomeActivity;
import com.talvivia.android.solocleaner.screenLock.screen.service.ScreenLockController;
import com.talvivia.android.solocleaner.screenLock.util.ScreenLockUtils;
import com.talvivia.android.solocleaner.settings.util.LockerSettings;
import com.talvivia.android.solocleaner.settings.widget.Toggle;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One instance receives the boost and deep-boost callbacks from the service, the list and size
 * callbacks from scans, the selection and detail callbacks from the adapter, icon loading results,
 * and the ignore, boost and exit callbacks of the dialog helper.
 */
public final class BoostActivity extends BaseActivity<BoostPresenter, Object>
    implements BoostCallbacks.BoostListener, ScanCallbacks.ListListener, ScanCallbacks.SizeListener,
    DeepBoostCallbacks.StartListener, DeepBoostCallbacks.ProgressListener, ItemCallbacks.DetailListener,
    ItemCallbacks.SelectionListener, AppIconLoader.Callback, RateDialogHelper.IgnoreCallback,
    RateDialogHelper.BoostCallback {

  @BindView(R.id.common_collapsing_description_textview) TextView mMemoryTxt;
  @BindView(R.id.common_toolbar_title_txt) TextView mTitleTxt;
  @BindView(R.id.common_collapsing_desc_txt) TextView mDescTxt;
  @BindView(R.id.common_collapsing_size_flip_textview) TextView mSizeFlipTxt;
  @BindView(R.id.common_collapsing_unit_flip_textview) TextView mSizeUnitFlipTxt;
  @BindView(R.id.common_collapsing_desc_flip_textview) TextView mDescFlipTxt;
  @BindView(R.id.common_collapsing_size_textview) TextView mSizeTxt;
  @BindView(R.id.common_collapsing_unit_textview) TextView mSizeUnitTxt;
  @BindView(R.id.common_loading_center_pgb) CircularProgressView mLoading;
  @BindView(R.id.boost_loading_layout) View mBoostLoadingLayout;
  @BindView(R.id.boost_top_layout) View mTopLayout;
  @BindView(R.id.boost_scan_middle_layout) View mPermissionLayout;
  @BindView(R.id.boost_scan_permission_switch) Toggle mPermissionSwitch;
  @BindView(R.id.boost_scan_screen_locker_layout) RelativeLayout mScreenLockerLayout;
  @BindView(R.id.boost_scan_screen_locker_checkbox) IndeterminateCheckBox mScreenLockerCheckbox;
  @BindView(R.id.boost_start_btn) ImageButton mBoostBtn;
  @BindView(R.id.boost_scan_result_recycler) RecyclerView mRecyclerView;
  @BindView(R.id.common_custom_title_layout) View mCustomTitleLayout;
  @BindView(R.id.common_collapsing_easyfilpView) FlipLayout mEasyFlipView;
  @BindView(R.id.common_toolbar) Toolbar mToolbar;
  /**
   * Handed to the base class through getPresenterProvider. The presenter reached through the
   * inherited field is used to persist ignore changes.
   */
  @Inject PresenterProvider<BoostPresenter> boostPresenter;
  @Inject BoostHelper boostHelper;
  @Inject AnimatorHelper animHelper;
  private boolean deepCleanDone;
  private PrefsManager prefs;
  private Dialog dialog;
  /**
   * Share of RAM in use, from 0 to 100, set in startLoading. It picks the scrim and button
   * backgrounds and is stored before each boost.
   */
  private int memoryPercent;
  private CollapsingToolbarLayout collapsingToolbar;
  /**
   * resultLayout, boostingLayout and the other result views below stay null until bindResultViews
   * or inflateBoostingLayout fills them on a boost or a direct result.
   */
  private View resultLayout;
  private View boostingLayout;
  private View resultTopLayout;
  private AppIconLoader appIconLoader;
  private BoostItemAdapter itemAdapter;
  /**
   * As delivered by the service or the saved file. doBoost hands this list, not displayItems, to
   * startBoost.
   */
  private List<BoostItem> boostItems = new ArrayList<>();
  /**
   * Built from boostItems by the service, reordered by reorderItem, given to the adapter and
   * written to disk on every size update.
   */
  private List<BoostItem> displayItems = new ArrayList<>();
  /**
   * Created with the no-argument constructor, so its runnables run on the thread that builds the
   * activity. onDestroy drops any that are still pending.
   */
  private Handler handler = new Handler();
  /**
   * Stays empty on the saved-items path, because it is only assigned when the service must load
   * the items.
   */
  private List<String> ignoreList = new ArrayList<>();
  /**
   * True from startLoading until the list is shown. navigateBack uses it to choose which analytics
   * event to log.
   */
  private boolean scanning;
  /**
   * Ensures the first branch of onItemsLoaded, the request for sized items, runs at most once.
   */
  private boolean sizesRequested;
  /**
   * Listeners are registered before any load, so every callback that follows reaches this
   * activity. The ignore list is loaded first and only then the items, because the service needs
   * it to build the unsized list.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      boostService = ((BoostService.LocalBinder) service).getService();
      boostService.addBoostListener(BoostActivity.this);
      boostService.addDeepBoostListener(BoostActivity.this);
      IgnoreListHelper.loadIgnoreList(new IgnoreListHelper.IgnoreCallback() {
        @Override public void onResult(List<String> ignores) {
          LogUtils.debug("BOOST_TAG", "onIgnoreGot");
          startLoading();
          if (PrefsManager.getInstance().hasSavedBoostItems()) {
            LogUtils.debug("BOOST_TAG", "onIgnoreGot PreferencesHelper");
            // appIconLoader is already set here, because initToolbar creates it just before
            // bindService.
            setBoostItems(loadSavedBoostItems());
          } else {
            LogUtils.debug("BOOST_TAG", "onIgnoreGot getBoostListsWithoutSize");
            ignoreList = ignores;
            // The service answers through onItemsLoaded, which then asks for the sized list.
            boostService.loadItemsWithoutSize(BoostActivity.this, ignoreList);
          }
          LogUtils.debug("BOOST_TAG", "onIgnoreGot End");
        }
      });
    }

    // boostService is nulled so onDestroy does not release it a second time.
    @Override public void onServiceDisconnected(ComponentName name) {
      if (boostService != null) {
        boostService.releaseService();
        boostService = null;
      }
    }
  };
  private TextView freeSizeTxt;
  private TextView freeUnitTxt;
  private View sizeLayout;
  private View resultDataLayout;
  private View sizeTextView;
  private TextView optimalTxt;
  private View waveView;
  private BoostAnimView boostAnimView;
  private TextView freedTxt;
  private TextView deepOptimalTxt;
  /**
   * Running total of freed bytes, added to by onBoostProgress and reset to 0 by each startBoost.
   */
  private long boostedBytes;
  /**
   * Set only on the overlay path of startBoost. It keeps the interstitial from showing before the
   * result, changes how showResultPage ends, and is stored in onDestroy.
   */
  private boolean deepClean;
  private BoostService boostService;
  /**
   * Only picks which analytics event exitBoost logs.
   */
  private boolean userClickedBoost = false;
  /**
   * Set by markExitRequested and acted on in the next onStart.
   */
  private boolean exitRequested;
  /**
   * True when initToolbar showed the result directly. In that case no service was bound, so
   * onDestroy must not unbind.
   */
  private boolean skipBoostService;
  /**
   * Set when a result animation ends. After that, back exits at once instead of asking, and a
   * freshly loaded ad may be shown.
   */
  private boolean animationDone;
  /**
   * True while an interstitial stands in for the result page. onAdClosed then shows the page with
   * no delay.
   */
  private boolean pendingResultShow;
  /**
   * singleItemMode and singleItem are set together by boostSingleItem and cleared by doBoost. They
   * make onBoostFinished remove just that item.
   */
  private boolean singleItemMode;
  private BoostItem singleItem;
  private ResultPageFeedView feedView;
  /**
   * Registered with feedView by both bindResultViews and inflateBoostingLayout, so feedView is set
   * whenever these callbacks run.
   */
  SoloAdListener adListener = new SoloAdListener() {
    @Override public void onAdLoaded() {
      super.onAdLoaded();
      if (animationDone) {
        feedView.showInterstitial();
      }
    }

    @Override public void onAdClosed() {
      if (pendingResultShow) {
        showResultPage(0);
      }
      feedView.onInterstitialClosed();
    }
  };
  private RelativeLayout freeLayout;

  /**
   * Puts no extras, so onCreate reads sourceType as 0 and logs no source event.
   * finishIfExitRequested also relaunches through here.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, BoostActivity.class);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // initToolbar decides the whole flow, either binding the service or showing the result
    // directly, so it runs before the intent is read.
    initToolbar();
    Intent intent = getIntent();
    if (intent != null) {
      // sourceType 1 and 2 log which entry point opened the screen. Any other value, including a
      // missing extra, logs nothing.
      int sourceType = intent.getIntExtra("sourceType", 0);
      switch (sourceType) {
        case 1:
          Analytics.logEvent("click_toggle_boost");
          break;
        case 2:
          Analytics.logEvent("click_noti_boost");
          break;
        default:
          break;
      }

      BoostUtils.updateNotification(this);
      ScreenLockController.getInstance(this).start();
    }
  }

  /**
   * When an existing instance is reused, this refreshes the notification and locker controller as
   * onCreate does, but logs no source event.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    BoostUtils.updateNotification(this);
    ScreenLockController.getInstance(this).start();
  }

  @Override protected void onResume() {
    super.onResume();
    ActivityTracker.getInstance().register(this);
    // Rerun on every resume, so a permission granted or a locker enabled in another screen hides
    // its row when the user comes back.
    updateToolbarHeight();
  }

  private void initToolbar() {
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
      mTitleTxt.setText(getString(R.string.boost_title));
    }
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackClick();
      }
    });
    prefs = PrefsManager.getInstance();
    // skipBoostService is true whenever prefs do not report a first run. appIconLoader is then
    // never created and no service is bound.
    skipBoostService = !prefs.isFirstRun();
    if (skipBoostService) {
      showResultDirectly();
    } else {
      appIconLoader = new AppIconLoader(getApplicationContext());
      bindService(new Intent(this, BoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
    // collapsingToolbar stays null when collapsing is unsupported. Every later use is behind the
    // same check.
    if (AppInstalledChecker.supportsCollapsing()) {
      collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.boost_scan_collapsing_layout);
    }
    setupWindow();
  }

  /**
   * Shows the finished state without a boost, so the freed-bytes texts are hidden. The animation
   * is posted to sizeLayout so it starts after that view has been laid out.
   */
  private void showResultDirectly() {
    bindResultViews();
    freedTxt.setVisibility(View.GONE);
    deepOptimalTxt.setVisibility(View.GONE);
    sizeLayout.post(new Runnable() {
      @Override public void run() {
        animateResultIn();
        showTitleDelayed(0);
      }
    });
  }

  /**
   * Uses the boosting layout already in the activity. Its back button only runs onBackClick and
   * does not cancel a boost, unlike the inflated layout.
   */
  private void bindResultViews() {
    boostingLayout = findViewById(R.id.boost_boosting_layout);
    boostingLayout.setVisibility(View.VISIBLE);
    boostingLayout.findViewById(R.id.common_custom_title_img).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackClick();
      }
    });
    resultDataLayout = boostingLayout.findViewById(R.id.boost_boosted_result_data_lLyt);
    boostAnimView = (BoostAnimView) boostingLayout.findViewById(R.id.boost_boosting_anim_view);
    resultLayout = boostingLayout.findViewById(R.id.boost_boosted_result_layout);
    optimalTxt = (TextView) boostingLayout.findViewById(R.id.boost_boosted_optimal_txt);
    sizeLayout = boostingLayout.findViewById(R.id.boost_boosted_size_layout);
    waveView = boostingLayout.findViewById(R.id.boost_boosted_waveview);
    freedTxt = (TextView) boostingLayout.findViewById(R.id.boost_boosted_freed);
    deepOptimalTxt = (TextView) boostingLayout.findViewById(R.id.boost_deep_boosted_optimal_txt);
    freeSizeTxt = (TextView) boostingLayout.findViewById(R.id.boost_boosted_free_size);
    freeUnitTxt = (TextView) boostingLayout.findViewById(R.id.boost_boosted_free_unit);
    freeLayout = (RelativeLayout) boostingLayout.findViewById(R.id.boost_boosted_free_layout);
    feedView = (ResultPageFeedView) boostingLayout.findViewById(R.id.common_result_page_feed_view);
    sizeTextView = boostingLayout.findViewById(R.id.common_result_page_size_textview);
    feedView.setOnInterstitialAdClickListener(adListener);
    feedView.bind(this);

    boostAnimView.setScanView(false);
  }

  /**
   * Inflates a fresh boosting layout with no parent, and startBoost hands it to the service. Its
   * back button cancels the boost before going back. resultTopLayout and feedView are still looked
   * up in the activity layout.
   */
  private void inflateBoostingLayout() {
    boostingLayout = LayoutInflater.from(this).inflate(R.layout.boost_boosting_layout, null);
    boostingLayout.setVisibility(View.VISIBLE);
    boostingLayout.findViewById(R.id.common_custom_title_img).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        stopBoosting(false);
        onBackClick();
      }
    });
    resultDataLayout = boostingLayout.findViewById(R.id.boost_boosted_result_data_lLyt);
    boostAnimView = (BoostAnimView) boostingLayout.findViewById(R.id.boost_boosting_anim_view);
    resultLayout = boostingLayout.findViewById(R.id.boost_boosted_result_layout);
    sizeLayout = boostingLayout.findViewById(R.id.boost_boosted_size_layout);
    waveView = boostingLayout.findViewById(R.id.boost_boosted_waveview);
    freedTxt = (TextView) boostingLayout.findViewById(R.id.boost_boosted_freed);
    deepOptimalTxt = (TextView) boostingLayout.findViewById(R.id.boost_deep_boosted_optimal_txt);
    freeSizeTxt = (TextView) boostingLayout.findViewById(R.id.boost_boosted_free_size);
    freeUnitTxt = (TextView) boostingLayout.findViewById(R.id.boost_boosted_free_unit);
    freeLayout = (RelativeLayout) boostingLayout.findViewById(R.id.boost_boosted_free_layout);
    mCustomTitleLayout = boostingLayout.findViewById(R.id.common_custom_title_layout);
    sizeTextView = boostingLayout.findViewById(R.id.common_result_page_size_textview);

    // The listener removes itself on its first call, so the status-bar top margin is applied once,
    // after the title has real layout params.
    mCustomTitleLayout.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            mCustomTitleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCustomTitleLayout.getLayoutParams();
            params.setMargins(0, ScreenUtils.getStatusBarHeight(BoostActivity.this), 0, 0);
            mCustomTitleLayout.setLayoutParams(params);
          }
        });
    resultTopLayout = findViewById(R.id.common_result_page_top_layout);
    feedView = (ResultPageFeedView) findViewById(R.id.common_result_page_feed_view);
    feedView.setOnInterstitialAdClickListener(adListener);
    feedView.bind(this);

    boostAnimView.setScanView(true);
  }

  /**
   * With hideOnly the boost is paused and the screen stays. Otherwise it is cancelled and the task
   * is cleared to the main screen, even when cancelBoost throws a NullPointerException, which is
   * reported instead. Nothing happens if no service is connected.
   */
  private void stopBoosting(boolean hideOnly) {
    if (boostService != null) {
      if (hideOnly) {
        boostService.pauseBoost();
      } else {
        try {
          boostService.cancelBoost();
        } catch (NullPointerException e) {
          CrashReport.postCatchedException(e);
        }
        AppUtils.clearTaskAndGoMain(this);
      }
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // A pending exit request restarts the screen before anything else runs.
    if (finishIfExitRequested()) {
      return;
    }
  }

  /**
   * Relaunches a fresh instance of this screen and finishes this one. Returns true only in that
   * case.
   */
  private boolean finishIfExitRequested() {
    boolean finish = false;
    if (exitRequested) {
      finish = true;
      start(this);
      finish();
    }
    return finish;
  }

  private void updateToolbarHeight() {
    // Each setup method returns true when its row is hidden, so itemCount is the number of visible
    // rows (0 to 2).
    final int itemCount = (setupPermissionSwitch() ? 0 : 1) + (setupScreenLocker() ? 0 : 1);

    LogUtils.debug("BOOST_TOOLBAR", "itemCount=" + itemCount);

    if (AppInstalledChecker.supportsCollapsing()) {
      mToolbar.post(() -> {
        ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
        // Every visible row adds 60 dp to the 56 dp toolbar. Example: with both rows shown,
        // itemCount 2 gives 56 + 120 = 176 dp of height and 120 dp of bottom padding.
        params.height = ScreenUtils.dpToPx(BoostActivity.this, 56 + itemCount * 60);
        mToolbar.setLayoutParams(params);
        mTopLayout.setPadding(0, 0, 0, ScreenUtils.dpToPx(BoostActivity.this, itemCount * 60));
      });

      // Setting the same params again makes the list lay out once more, 100 ms after the toolbar
      // resize was posted.
      mRecyclerView.postDelayed(() -> mRecyclerView.setLayoutParams(mRecyclerView.getLayoutParams()), 100);
    }
  }

  /**
   * Returns true when the usage-permission row is hidden, either because the permission is held or
   * because the device is restricted. Otherwise the row stays visible with the switch off.
   */
  private boolean setupPermissionSwitch() {
    if (PermissionUtils.hasUsagePermission(this) || AppInstalledChecker.isRestricted()) {
      mPermissionLayout.setVisibility(View.GONE);
      return true;
    }

    mPermissionSwitch.setChecked(false);
    mPermissionSwitch.setOncheckListener(new Toggle.OnCheckListener() {
      @Override public void onCheckChanged(Toggle toggle, boolean checked) {
        Analytics.logEvent("click_boost_open");
        // Turning the switch off only logs the event. When PermissionHelper reports the permission
        // granted, the screen is started again so the scan runs with it.
        if (checked) {
          PermissionHelper.request(BoostActivity.this, new PermissionHelper.Callback() {
            @Override public void onGranted() {
              BoostActivity.start(BoostActivity.this);
            }

            @Override public void onDenied() {
              PermissionUtils.requestUsagePermission(BoostActivity.this);
            }

            @Override public boolean isGranted() {
              return PermissionUtils.hasUsagePermission(BoostActivity.this);
            }
          });
        }
      }
    });

    return false;
  }

  /**
   * Returns true only when the locker is already enabled, in which case its row is hidden.
   * Otherwise the row is shown, with the checkbox set to the saved preference, and doBoost later
   * saves any change the user makes.
   */
  private boolean setupScreenLocker() {
    boolean result = true;
    if (ScreenLockUtils.isLockerEnabled(this)) {
      mScreenLockerCheckbox.setChecked(true);
      mScreenLockerLayout.setVisibility(View.GONE);
    } else {
      if (PrefsManager.getInstance().isScreenLockerEnabled()) {
        mScreenLockerCheckbox.setChecked(true);
        mScreenLockerLayout.setVisibility(View.VISIBLE);
      } else {
        mScreenLockerCheckbox.setChecked(false);
        mScreenLockerLayout.setVisibility(View.VISIBLE);
      }
      result = false;
    }
    return result;
  }

  /**
   * Receives string events from the event bus. Any string other than "EVENT_FINISH" is ignored.
   */
  @Subscribe public void callFinish(String event) {
    if (event.equals("EVENT_FINISH")) {
      finish();
    }
  }

  @Override protected void navigateBack() {
    // The base navigation runs first and the event is logged afterwards.
    super.navigateBack();
    if (scanning) {
      Analytics.logEvent("click_scanboost_return");
    } else {
      Analytics.logEvent("click_boost_return");
    }
  }

  /**
   * Also bound to the title image and reached from onBackPressed. Before a result animation has
   * ended, leaving needs confirmation, and no dialog is shown once the activity is finishing.
   */
  @OnClick(R.id.common_custom_title_img) public void onBackClick() {
    if (animationDone) {
      exitBoost();
    } else {
      if (!isFinishing()) {
        showExitDialog();
      }
    }
  }

  private void showExitDialog() {
    // An existing dialog that is still showing is kept, so repeated back presses do not stack
    // dialogs.
    if (dialog == null || !dialog.isShowing()) {
      dialog = RateDialogHelper.showDialog(BoostActivity.this,
          getResources().getString(R.string.boost_exit_dialog_title),
          getResources().getString(R.string.boost_scan_notice),
          getResources().getString(R.string.boost_back_dialog_exit),
          getResources().getString(R.string.boost_back_dialog_continue),
          new RateDialogHelper.DialogListener() {
            @Override public void onPositive() {
              // The boost button is hidden once a boost starts (showTitleDelayed), so continuing
              // only starts a boost that has not begun.
              if (mBoostBtn.getVisibility() == View.VISIBLE) {
                doBoost();
              }
            }

            @Override public void onNegative() {
              exitBoost();
            }
          });
      dialog.show();
    }
  }

  private void exitBoost() {
    // Below API 21 the home screen is opened explicitly. Newer versions use the base navigation.
    // Both finish this activity.
    if (Build.VERSION.SDK_INT < 21) {
      HomeActivity.start(this);
      finish();
    } else {
      super.navigateBack();
      finish();
    }

    if (userClickedBoost) {
      Analytics.logEvent("click_boostgo_returen");
    } else {
      Analytics.logEvent("click_boostanimation_return");
    }
  }

  @Override protected void setupComponent(ActivityComponent component) {
    DaggerBoostComponent.builder()
        .activityComponent(component)
        .boostModule(new BoostModule())
        .build()
        .inject(this);
  }

  @Override protected PresenterProvider<BoostPresenter> getPresenterProvider() {
    return boostPresenter;
  }

  @Override protected int getLayoutId() {
    return R.layout.boost_boost_activity;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.boost_ingore_list_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.boost_menu_ignore_list:
        Analytics.logEvent("click_boost_ignorelist");
        // The second argument is false for this caller. Both menu entries fall through to the base
        // handler, whose result is returned.
        BoostIgnoreRemoveActivity.start(this, false);
        break;
      case R.id.boost_menu_game_boost:
        Analytics.logEvent("click_gameboost");
        GameBoostActivity.start(this);
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Subscribe public void onIgnoresChange(IgnoreChangeEvent event) {
    // An action of "add" marks the package as ignored. Any other action marks it as not ignored.
    updateIgnoredItem(event.getPackage(), event.getAction().equals("add"));
  }

  /**
   * Every entry whose name matches the package gets the new state, but only the last match is
   * moved and the list refreshed. An unknown package changes no item but still updates the size
   * display.
   */
  private void updateIgnoredItem(String pkg, boolean isNowAdded) {
    BoostItem item = null;
    for (BoostItem displayEntry : displayItems) {
      String packageName = displayEntry.getName();
      if (pkg.equals(packageName)) {
        item = displayEntry;
        item.setState(isNowAdded ? 3 : 2);
      }
    }

    if (item != null) {
      reorderItem(item);
      itemAdapter.notifyDataSetChanged();
    }
    updateSizeDisplay();
  }

  private void reorderItem(BoostItem item) {
    // Remove this item from the display list before re-inserting it at the right position.
    displayItems.remove(item);

    // The boundary is the first ignored entry (state 3), or the list size if none are ignored. The
    // search takes the ignored items to sit together at the end of the list.
    int ignoredBoundary = -1;
    for (int j = 0; j < displayItems.size(); j++) {
      if (displayItems.get(j).getState() == 3) {
        ignoredBoundary = j;
        break;
      }
    }
    if (ignoredBoundary == -1) {
      ignoredBoundary = displayItems.size();
    }

    // Ignored items stay after the others; each group is ordered by size, largest first.
    int newPos = ignoredBoundary;
    if (item.getState() != 3) {
      // The search starts at index 0, so an item larger than all others goes first. Example: with
      // sizes 50, 30, 10 and then the ignored 25, 5, a not-ignored item of 60 lands at index 0.
      for (int j = 0; j < ignoredBoundary; j++) {
        // Uses >=, so an item the same size as an entry goes ahead of it. Example: with 50, 30,
        // 10, an item of 5 matches none and keeps newPos at the boundary, index 3, the end of the
        // not-ignored group.
        if (item.getSize() >= displayItems.get(j).getSize()) {
          newPos = j;
          break;
        }
      }
    } else {
      // With no ignored entries left, newPos keeps the boundary, which equals the list size, so
      // the item is appended.
      if (ignoredBoundary != displayItems.size()) {
        newPos = -1;
        for (int j = ignoredBoundary; j < displayItems.size(); j++) {
          if (item.getSize() >= displayItems.get(j).getSize()) {
            newPos = j;
            break;
          }
        }
        // Example: with the ignored 25, 5 at indices 3 and 4, an item of 10 lands at index 4. An
        // item of 2 matches none and is appended at the end.
        if (newPos == -1) {
          newPos = displayItems.size();
        }
      }
    }
    if (newPos != -1) {
      displayItems.add(newPos, item);
    }
  }

  /**
   * Path for items loaded from the saved file. Every item not ignored is selected, and the header
   * number runs from animHelper.startValue up to memoryPercent in 500 ms before the card flips 300
   * ms later.
   */
  public void setBoostItems(List<BoostItem> items) {
    this.boostItems = items;

    for (BoostItem item : this.boostItems) {
      if (item.getState() != 3) {
        item.setSelected(true);
      } else {
        item.setSelected(false);
      }
    }

    displayItems = boostService.buildDisplayList(boostItems);

    // sizeLoaded is a static flag on the adapter class, so it applies to every adapter instance.
    BoostItemAdapter.sizeLoaded = true;

    List<String> packages = AppListMapper.toPackages(displayItems);
    appIconLoader.loadIcons(packages, this);

    if (AppInstalledChecker.supportsCollapsing()) {
      collapsingToolbar.setContentScrimResource(TemperatureLevel.getScrimRes(memoryPercent));
    }
    mBoostBtn.setBackgroundResource(TemperatureLevel.getButtonBackground(memoryPercent));

    animHelper.reset();
    animHelper.animateNumberFrom(mSizeFlipTxt, new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        mEasyFlipView.postDelayed(new Runnable() {
          @Override public void run() {
            mEasyFlipView.flip(true);
          }
        }, 300L);
      }
    }, animHelper.startValue, memoryPercent, 500L, 0);

    updateSizeDisplay();

    // Posted, so the spinner is hidden only after the current work on the handler thread is done.
    handler.post(new Runnable() {
      @Override public void run() {
        scanning = false;
        mLoading.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Called twice per scan. The first call, with boostItems still empty, shows the list without
   * sizes, disables the button and asks the service for sized items. The second call, with sizes
   * (an empty list too), replaces the list, enables the button and saves the items.
   */
  @Override public void onItemsLoaded(List<BoostItem> items) {
    // boostItems starts as an empty list, so the first delivery after a fresh scan takes this
    // branch. Any later delivery, and every delivery once sizes are requested, takes the else
    // branch.
    if (!sizesRequested && (boostItems == null || boostItems.size() == 0)) {
      sizesRequested = true;
      boostItems = items;
      displayItems = boostService.buildDisplayList(boostItems);

      BoostItemAdapter.sizeLoaded = false;
      List<String> packages = AppListMapper.toPackages(displayItems);
      appIconLoader.loadIcons(packages, this);
      if (AppInstalledChecker.supportsCollapsing()) {
        collapsingToolbar.setContentScrimResource(TemperatureLevel.getScrimRes(memoryPercent));
      }
      mBoostBtn.setBackgroundResource(TemperatureLevel.getButtonBackground(memoryPercent));
      mBoostBtn.setEnabled(false);
      // The service answers with a second call to onItemsLoaded.
      boostService.loadItemsWithSize(this, ignoreList);
    } else {
      boostItems = items;
      // clear and addAll keep the same list object that setupAdapter gave the adapter, so
      // notifyDataSetChanged shows the new contents.
      displayItems.clear();
      displayItems.addAll(boostService.buildDisplayList(boostItems));

      BoostItemAdapter.sizeLoaded = true;

      if (itemAdapter == null) {
        setupAdapter();
      } else {
        itemAdapter.notifyDataSetChanged();
      }

      updateSizeDisplay();

      animHelper.reset();
      mEasyFlipView.flip(true);
      ViewAnimator.pulse(mBoostBtn, R.mipmap.btn_boost);
      mBoostBtn.setEnabled(true);
      scanning = false;
      mLoading.setVisibility(View.GONE);

      PrefsManager.getInstance().markResultShown();

      // Writes the shown list to the file that loadSavedBoostItems reads.
      saveBoostItems(displayItems);
    }
  }

  private void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  @Override public void onCleanError(int code, int total, String name) {

  }

  @Override public void onScanStart() {

  }

  @Override public void setupAdapter() {
    // An empty list creates no adapter, so itemAdapter stays null, and the result is shown
    // directly.
    if (!displayItems.isEmpty()) {
      mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
      itemAdapter = new BoostItemAdapter(this, displayItems, this, this);
      mRecyclerView.setAdapter(itemAdapter);

      mScreenLockerCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (!isChecked) {
            Analytics.logEvent("click_boost_smartlockerclose");
          }
        }
      });
    } else {
      showResultDirectly();
    }
  }

  @Override public void onScanStop() {

  }

  @Override public void onResultEmpty() {

  }

  /**
   * The button is enabled when at least one item is selected. It pulses only when an item is
   * selected and the button is not visible.
   */
  private void updateBoostButton() {
    boolean anySelected = false;
    for (BoostItem item : displayItems) {
      if (item.isSelected()) {
        anySelected = true;
        break;
      }
    }
    if (anySelected && mBoostBtn.getVisibility() != View.VISIBLE) {
      ViewAnimator.pulse(mBoostBtn, R.mipmap.btn_boost);
    }
    mBoostBtn.setEnabled(anySelected);
  }

  private void updateSizeDisplay() {
    // selectedSizeAndCount always returns two entries, the formatted size and the count. Only the
    // size is used here.
    String[] sizeAndCount = selectedSizeAndCount();
    String selectedSize = "";
    if (sizeAndCount.length == 2) {
      selectedSize = sizeAndCount[0];
    }
    // The formatted size is split at its space into number and unit, for example "1.5 MB" into
    // "1.5" and "MB". Any other shape leaves the texts unchanged.
    String[] sizeSplit = selectedSize.split(" ");
    if (sizeSplit.length == 2) {
      String size = sizeSplit[0];
      String unit = sizeSplit[1];
      mSizeTxt.setText(size);
      mSizeUnitTxt.setText(unit);
      applySizeColor();
    }
    // Only the exact text "0 B" counts as nothing selected. It hides and disables the button
    // instead of running updateBoostButton.
    boolean isSizeZero = selectedSize.equals("0 B");
    if (!isSizeZero) {
      updateBoostButton();
    } else {
      mBoostBtn.setEnabled(false);
      mBoostBtn.setVisibility(View.GONE);
    }
  }

  private void applySizeColor() {
    // The color comes from the level index held statically in TemperatureLevel, not from
    // memoryPercent.
    int textColor = ContextCompat.getColor(this,
        TemperatureLevel.LEVEL_COLORS[TemperatureLevel.currentLevel]);
    mSizeTxt.setTextColor(textColor);
    mSizeUnitTxt.setTextColor(textColor);
  }

  /**
   * Adds up the sizes of the selected items. Because every size refresh goes through here, each
   * call also writes the current list to disk.
   */
  private String[] selectedSizeAndCount() {
    String selectedSize = "";
    String applyNumber = "";
    long totalBytes = 0;
    int selectedCount = 0;
    for (int i = 0; i < displayItems.size(); i++) {
      if (displayItems.get(i).isSelected()) {
        totalBytes += displayItems.get(i).getSize();
        selectedCount++;
      }
    }
    saveBoostItems(displayItems);
    selectedSize = ByteFormatter.format(totalBytes);
    applyNumber = selectedCount + "";
    return new String[] {
        selectedSize, applyNumber
    };
  }

  @OnClick(R.id.boost_start_btn) public void doBoost() {
    userClickedBoost = true;
    Analytics.logEvent("click_boost_go");
    singleItemMode = false;
    singleItem = null;
    // Receives the full boostItems list. The service is left to handle which items are selected.
    startBoost(boostItems);

    // Save the locker state only if the user actually changed the checkbox.
    boolean checked = mScreenLockerCheckbox.isChecked();
    boolean saved = ScreenLockUtils.isLockerEnabled(this);
    // The locker setting is written only when the checkbox differs from the current state, and the
    // feed is refreshed so it shows the new setting.
    if (checked != saved) {
      LockerSettings.saveLockerState(getApplicationContext(), checked);
      if (feedView != null) {
        feedView.refresh();
      }
    }

    // The memory percent from before the boost is stored under this key.
    prefs.putInt("KEY_BEFORE_BOOST_MEMORY_PERCENT", memoryPercent);
    PrefsManager.getInstance().remove("KEY_FIRST_SHOW_LOCKER");
  }

  private void startBoost(List<BoostItem> boostItems) {
    boostedBytes = 0;

    // A single-item boost changes none of the page and only runs the service boost.
    // onBoostFinished then removes that item.
    if (singleItemMode) {
      startBoostList(boostItems);
    } else if (!PermissionUtils.hasUsagePermission(this) || AppInstalledChecker.isRestricted()) {
      showTitleDelayed(0);
      bindResultViews();
      boostAnimView.startAnim();
      startBoostList(boostItems);
      if (freeSizeTxt != null) {
        freeSizeTxt.setText(String.valueOf(0));
        freeUnitTxt.setText(mSizeUnitTxt.getText());
        freedTxt.setVisibility(View.VISIBLE);
        deepOptimalTxt.setVisibility(View.GONE);
        // Example: a header of "1.5" and "MB" counts from 0 up to 1.5 with the unit MB.
        animHelper.animateNumber(freeSizeTxt, null,
            Float.parseFloat(mSizeTxt.getText().toString()), 3000, 0);
      }

      applyBoostingBackground(1500);
    } else if (OverlayChecker.canDrawOverlay(this)) {
      showTitleDelayed(50);
      deepClean = true;
      inflateBoostingLayout();
      boostAnimView.startAnim();
      boostService.startBoosting(this, boostItems, boostingLayout);
      applyBoostingBackground(8000);
    } else {
      // With neither path open, nothing is boosted. The title is hidden and the button pulses
      // again.
      mCustomTitleLayout.setVisibility(View.GONE);
      ViewAnimator.pulse(mBoostBtn, R.mipmap.btn_boost);
    }
  }

  private void applyBoostingBackground(int delay) {
    boostingLayout.setBackgroundResource(R.drawable.common_scanning_dark_color);
  }

  private void startBoostList(List<BoostItem> boostItems) {
    boostService.boostItems(this, boostItems, null);
  }

  /**
   * Hiding the boost button is the sign of a running boost that showExitDialog checks before
   * continuing.
   */
  private void showTitleDelayed(long delay) {
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        mCustomTitleLayout.setVisibility(View.VISIBLE);
        mBoostBtn.setVisibility(View.GONE);
      }
    }, delay);
  }

  /**
   * Pending handler runnables are dropped so delayed steps do not touch views after destroy. The
   * service is released if it is still connected, and unbound whenever it was bound (not skipped).
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    dismissDialog();
    // Any result steps still delayed on the handler are dropped here, before the views they would
    // touch go away.
    handler.removeCallbacksAndMessages(null);

    if (!skipBoostService) {
      if (boostService != null) {
        boostService.releaseService();
      }
      unbindService(serviceConnection);
    }
    if (feedView != null) {
      feedView.destroy();
    }

    if (boostAnimView != null) {
      if (boostAnimView.isAnimating()) {
        boostAnimView.stopAnim();
      }
    }
    // Records whether the last run took the deep path.
    PrefsManager.getInstance().putBoolean("KEY_IS_DEEP_CLEAN_OR_BOOST", deepClean);
  }

  @Override public void onBoostFinished() {
    dismissDialog();

    // A single-item boost ends by removing that item from the list and refreshing the total, with
    // no result page.
    if (singleItemMode && singleItem != null) {
      // User manually clicked an item's "Boost" button — remove it from the list.
      displayItems.remove(singleItem);

      itemAdapter.notifyDataSetChanged();
      updateSizeDisplay();
      Toast.makeText(this, getString(R.string.boost_boosted), Toast.LENGTH_SHORT).show();
    } else if (deepClean) {
      deepCleanDone = true;

      // On the deep path the service is asked for one more boost of boostItems. Its own listener
      // then shows the result views and runs the completion animation.
      boostService.boostWithCallback(new BoostCallbacks.BoostListener() {
        @Override public void onBoostFinished() {
          findViewById(R.id.boost_boosting_layout).setVisibility(View.VISIBLE);
          findViewById(R.id.boost_boosted_freed).setVisibility(View.GONE);
          findViewById(R.id.common_custom_title_layout).setVisibility(View.VISIBLE);
          animateBoostComplete();
        }

        @Override public void onBoostProgress(BoostProgress item) {

        }
      }, boostItems);
    } else {
      // The 3000 ms wait matches the freed counter that startBoost runs on the simple path.
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          animateBoostComplete();
        }
      }, 3000);
    }
  }

  /**
   * Freed bytes from each step are added up and the running total is shown. If FormatUtils returns
   * null, the size texts keep their last value, but the progress line is still updated.
   */
  @Override public void onBoostProgress(BoostProgress boostProgress) {
    boostedBytes += boostProgress.getFreedBytes();
    String[] sizeStrs = FormatUtils.formatSize(boostedBytes);
    if (sizeStrs != null) {
      String size = sizeStrs[0];
      String unit = sizeStrs[1];
      freeSizeTxt.setText(size);
      freeUnitTxt.setText(unit);
      freeUnitTxt.setVisibility(View.VISIBLE);
    }

    freedTxt.setVisibility(View.VISIBLE);
    deepOptimalTxt.setVisibility(View.VISIBLE);
    // Shows the current count, the total and the name of the app being boosted.
    deepOptimalTxt.setText(getString(R.string.boost_boosting_progress, boostProgress.getCurrent(), boostProgress.getTotal(), boostProgress.getName()));
  }

  private void animateResultIn() {
    boostAnimView.setVisibility(View.GONE);
    resultLayout.setVisibility(View.VISIBLE);
    freeLayout.setVisibility(View.INVISIBLE);
    optimalTxt.setVisibility(View.VISIBLE);

    // The result layout scales from 0 past 1.2 back to 1 while fading in over 800 ms.
    ObjectAnimator animX = ObjectAnimator.ofFloat(resultLayout, "scaleX", 0f, 1.2f, 1f);
    ObjectAnimator animY = ObjectAnimator.ofFloat(resultLayout, "scaleY", 0f, 1.2f, 1f);
    ObjectAnimator alpha = ObjectAnimator.ofFloat(resultLayout, "alpha", 0f, 1f);
    ObjectAnimator textAlpha = ObjectAnimator.ofFloat(optimalTxt, "alpha", 0f, 1f);
    AnimatorSet set = new AnimatorSet();
    set.setDuration(800);
    set.playTogether(animX, animY, alpha, textAlpha);
    set.start();
    // The listener is added right after start. It still runs at the end, since the set has not
    // finished by then.
    set.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        waveView.setVisibility(View.VISIBLE);
        waveView.animate()
            .scaleX(1.2f)
            .scaleY(1.2f)
            .alpha(0)
            .setDuration(500)
            .withEndAction(new Runnable() {
              @Override public void run() {
                waveView.setVisibility(View.GONE);
              }
            }).start();

        // Marked done only after the scale-in, so a back press during the animation still asks for
        // confirmation.
        animationDone = true;
        showInterstitialOrResult();
      }
    });
  }

  private void animateBoostComplete() {
    // Resets the boost state in prefs and stores a flag under KEY_BOOST_EXCUTED.
    prefs.resetBoostState();
    PrefsManager.getInstance().putBoolean("KEY_BOOST_EXCUTED", true);

    freedTxt.setVisibility(View.VISIBLE);
    deepOptimalTxt.setVisibility(View.GONE);
    freeSizeTxt.setVisibility(View.VISIBLE);
    freeUnitTxt.setVisibility(View.VISIBLE);

    resultLayout.setVisibility(View.VISIBLE);
    freeLayout.setAlpha(0f);

    // The animation fades out over 600 ms while the result scales and fades in for 800 ms after a
    // 200 ms delay, so the set ends about 1000 ms after it starts.
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator leafFadeOut = ObjectAnimator.ofFloat(boostAnimView, "alpha", 1f, 0f);
    leafFadeOut.setDuration(600);
    ObjectAnimator animX = ObjectAnimator.ofFloat(resultLayout, "scaleX", 0f, 1.2f, 1f);
    animX.setDuration(800);
    animX.setStartDelay(200);
    ObjectAnimator animY = ObjectAnimator.ofFloat(resultLayout, "scaleY", 0f, 1.2f, 1f);
    animY.setDuration(800);
    animY.setStartDelay(200);
    ObjectAnimator circlePopIn = ObjectAnimator.ofFloat(freeLayout, "alpha", 0f, 1f);
    circlePopIn.setDuration(800);
    circlePopIn.setStartDelay(200);
    set.playTogether(leafFadeOut, animX, animY, circlePopIn);
    set.setInterpolator(new DecelerateInterpolator());
    set.start();
    set.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        waveView.setVisibility(View.VISIBLE);
        waveView.animate()
            .scaleX(1.2f)
            .scaleY(1.2f)
            .alpha(0)
            .setDuration(500)
            .withEndAction(new Runnable() {
              @Override public void run() {
                waveView.setVisibility(View.GONE);
              }
            }).start();

        animationDone = true;
        showInterstitialOrResult();
      }
    });
    // Stops the view's own animation at once. The alpha fade above still runs on its own.
    boostAnimView.stopAnim();
  }

  private void showInterstitialOrResult() {
    dismissDialog();
    // An interstitial is used only off the deep path and only when one is ready. In that case the
    // result page waits for onAdClosed.
    if (feedView != null
        && feedView.isInterstitialReady()
        && !deepClean) {
      feedView.showInterstitial();
      pendingResultShow = true;
    } else {
      // Otherwise the result page starts after 500 ms, and no result is left pending.
      showResultPage(500);
      pendingResultShow = false;
    }
  }

  /**
   * Off the deep path, resultLayout fades from 1 to 0 over 500 ms. On the deep path its alpha
   * stays at 1, so it only serves as a timer.
   */
  private void showResultPage(long startDelay) {
    PrefsManager.getInstance()
        .setBoostFinished(true);
    ObjectAnimator cheerAlpha = ObjectAnimator.ofFloat(resultLayout, "alpha", 1f, deepClean ? 1f : 0f);
    AnimatorSet set = new AnimatorSet();
    set.playTogether(cheerAlpha);
    set.setStartDelay(startDelay);
    set.setDuration(500);
    set.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        // Also shows a ready interstitial at the start, which covers the page when showResultPage
        // runs from onAdClosed or an ad is loaded late.
        if (feedView != null && feedView.isInterstitialReady()) {
          feedView.showInterstitial();
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        feedView.resultShown = true;
        feedView.showResult();
        // The deep path copies the freed size and unit into the result header. It then pauses the
        // service 500 ms later, which keeps the screen open.
        if (deepClean) {
          resultLayout.setVisibility(View.VISIBLE);
          resultTopLayout.setVisibility(View.VISIBLE);
          TextView sizeTxt = (TextView) resultTopLayout.findViewById(R.id.common_result_page_size_textview);
          sizeTxt.setText(freeSizeTxt.getText());
          TextView unitTxt = (TextView) resultTopLayout.findViewById(R.id.common_result_page_unit_textview);
          unitTxt.setText(freeUnitTxt.getText());
          TextView descTxt = (TextView) resultTopLayout.findViewById(R.id.common_result_page_desc_txt);
          descTxt.setVisibility(View.VISIBLE);
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              stopBoosting(true);
            }
          }, 500);
        } else {
          // The non-deep path hides the result card and moves the result data layout toward the
          // size text, with a factor of 0.9.
          resultLayout.setVisibility(View.GONE);
          animHelper.animateToPosition(resultDataLayout, sizeTextView, 0.9f);
        }
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    set.start();
  }

  @Override public void onPermissionRevoked() {
    // Turns the switch back off so it matches the missing permission.
    mPermissionSwitch.setChecked(false);
  }

  /**
   * memoryPercent is the share of RAM in use, total minus available over total. Example:
   * 4 GB total with 1 GB available gives 3 GB in use, which is 75. The same used/total pair is
   * shown as text.
   */
  private void startLoading() {
    // Called once the ignore list has loaded. It sets scanning, which stays true until items are
    // shown.
    LogUtils.debug("BOOST_TAG", "startLoadingAnim 1");
    scanning = true;
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    AppInstalledChecker.readMemoryInfo(this, mi);
    long usedMem = mi.totalMem - mi.availMem;
    long memTotal = mi.totalMem;
    // The cast drops the fraction, so 74.9 becomes 74.
    memoryPercent = (int) (((float) usedMem / memTotal) * 100f);
    LogUtils.debug("BOOST_TAG", "startLoadingAnim 2");

    LogUtils.debug("BOOST_TAG", "startLoadingAnim animateNumber");
    // The header percent counts up to memoryPercent over 3000 ms. Its end listener does nothing.
    animHelper.animateNumber(mSizeFlipTxt, new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {

      }
    }, memoryPercent, 3000, 0);

    LogUtils.debug("BOOST_TAG", "startLoadingAnim");
    mMemoryTxt.setText(
        new StringBuilder().append(ByteFormatter.format(usedMem)).append("/").append(
            ByteFormatter.format(memTotal)).toString());
    // Posted so the list has a screen position. The spinner's top margin is the list's y
    // coordinate, which places it over the list area.
    handler.post(new Runnable() {
      @Override public void run() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBoostLoadingLayout.getLayoutParams();
        params.topMargin = LocationUtils.getLocation(mRecyclerView)[1];
        mBoostLoadingLayout.setLayoutParams(params);
        mLoading.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * The TypeToken gives Gson the generic List<BoostItem> type, because a plain class literal would
   * lose the element type.
   */
  private List<BoostItem> loadSavedBoostItems() {
    return new Gson().fromJson(FileStore.readFile(PathUtils.getFilePath("boostItems")), new TypeToken<List<BoostItem>>() {
    }.getType());
  }

  /**
   * Serialized on the calling thread, as the UI thread changes the list, then written on a
   * background thread to keep file IO off the UI thread.
   */
  private void saveBoostItems(final List<BoostItem> items) {
    final String itemStrings = new Gson().toJson(items);
    // The list itself is only read here for the logged count.
    ThreadUtils.execute(new Runnable() {
      @Override public void run() {
        LogUtils.debug("=====", items.size() + "");
        FileStore.writeFile(PathUtils.getDataDir(), itemStrings, "boostItems");
      }
    });
  }

  /**
   * Flips an item between ignored (3) and normal (2). Ignoring also deselects the item, and
   * un-ignoring selects it again. The presenter stores the change, and the item is moved to its
   * sorted place in the new group.
   */
  @Override public void toggleIgnore(BoostItem item) {
    if (item.getState() == 3) {
      presenter.removeIgnore(item.getName());
      item.setState(2);
      item.setSelected(true);
    } else {
      presenter.addIgnore(item.getName());
      item.setState(3);
      item.setSelected(false);
    }
    reorderItem(item);
    itemAdapter.notifyDataSetChanged();
    updateSizeDisplay();
  }

  /**
   * Wraps the item in a one-element list, and onBoostFinished later removes that same item.
   */
  @Override public void boostSingleItem(BoostItem item) {
    singleItemMode = true;
    singleItem = item;
    List<BoostItem> singleList = new ArrayList<>();
    singleList.add(item);
    startBoost(singleList);
  }

  /**
   * Recomputes the total, which also saves the list.
   */
  @Override public void refreshSizes() {
    updateSizeDisplay();
  }

  @Override public void onItemDetailClick(BoostItem item) {
    Analytics.logEvent("click_boost_appdetail");
    // This activity is passed as both the ignore callback and the boost callback of the detail
    // dialog.
    RateDialogHelper.showAppDetail(this, item, BoostActivity.this, BoostActivity.this, appIconLoader);
  }

  @Override
  public void markExitRequested() {
      exitRequested = true;
  }

  @Override
  public void onBackPressed() {
      onBackClick();
  }
}
