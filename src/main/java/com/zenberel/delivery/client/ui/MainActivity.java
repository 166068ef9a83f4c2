/*
 * Builds the main screen: a bottom navigation bar whose positions index a list of four fragments
 * (orders, statistics, profile, info), plus two floating buttons that share one corner, with only
 * one shown at a time. The orders, statistics and profile slots hold either the signed-in fragment
 * or a sign-in placeholder. These slots are rebuilt on each resume and on each authorization
 * change, and each rebuild re-runs setActiveTab. On resume the activity also drives a one-time
 * region choice: it may wait for server settings, then show a region dialog whose outcome is
 * stored under SET_REGION_SHOWN and sent to the server by SetRegionTask. Swipes from SwipeActivity
 * move one tab at a time through previous and next.
 */
package com.zenberel.delivery.client.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.analytics.AnalyticsTracker;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.api.tasks.RequestCallTask;
import com.zenberel.delivery.client.api.tasks.SetRegionTask;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.Region;
import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.delivery.client.model.UpdatableModel;
import com.zenberel.delivery.client.model.User;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.alerts.Messenger;
import com.zenberel.delivery.client.ui.info.InfoFragment;
import com.zenberel.delivery.client.ui.orders.create.NewOrderActivity;
import com.zenberel.delivery.client.ui.orders.list.EmptyOrdersAuthorizeFragment;
import com.zenberel.delivery.client.ui.orders.list.MyOrdersPagerFragment;
import com.zenberel.delivery.client.ui.profile.NotAuthorizedFragment;
import com.zenberel.delivery.client.ui.profile.ProfileFragment;
import com.zenberel.delivery.client.ui.profile.RegionSelectDialog;
import com.zenberel.delivery.client.ui.service.ServiceActivity;
import com.zenberel.delivery.client.ui.statistics.EmptyStatisticsAuthorizeFragment;
import com.zenberel.delivery.client.ui.statistics.StatisticsFragment;
import com.zenberel.delivery.client.ui.utils.pickers.OnDialogCancelListener;
import com.zenberel.utils.DIP;
import com.zenberel.utils.Utils;
import com.zenberel.utils.ui.SwipeActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SwipeActivity
        implements AuthorizationManager.AuthorizationStateListener {

    /**
     * Preference key for the region prompt. A chosen or cancelled region stores true. A dismissal
     * with no choice stores false, so the next onResume asks again.
     */
    public static final String SET_REGION_SHOWN = "setRegionShown";
    private FloatingActionButton newOrderButton;
    private FloatingActionButton requestCallButton;
    AHBottomNavigation bottomNavigation;
    /**
     * Position in this list equals position in the bottom bar: 0 orders, 1 statistics, 2 profile,
     * 3 info. updateFragments and setActiveTab rely on that order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index into fragments of the shown tab, kept in step by setActiveTab and bounded by previous
     * and next.
     */
    private int currentTab = 0;
    private RegionSelectDialog regionSelectDialog;
    private SharedPreferences sharedPreferences;
    private ServerSettings serverSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The starting value is overwritten below from the current user.
        boolean isAuthorized = true;
        super.onCreate(savedInstanceState);

        bottomNavigation = new AHBottomNavigation(this);
        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.dark_pink));
        bottomNavigation.setColored(true);
        bottomNavigation.setBehaviorTranslationEnabled(false);

        // root comes from the superclass and is cast to CoordinatorLayout params below, so gravity
        // can pin the bar to the bottom edge.
        root.addView(bottomNavigation);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
        params.gravity = Gravity.BOTTOM;

        bottomNavigation.setLayoutParams(params);

        AHBottomNavigationItem newOrderItem = new AHBottomNavigationItem(R.string.menu_new_order, R.drawable.ic_add_on, R.color.dark_pink);
        AHBottomNavigationItem myOrdersItem = new AHBottomNavigationItem(R.string.menu_my_orders, R.drawable.ic_list_on, R.color.dark_pink);
        AHBottomNavigationItem statisticsItem = new AHBottomNavigationItem(R.string.menu_statistics, R.drawable.ic_stat_on, R.color.dark_pink);
        AHBottomNavigationItem profileItem = new AHBottomNavigationItem(R.string.menu_profile, R.drawable.ic_person_on, R.color.dark_pink);
        if (AuthorizationManager.getInstance().getCurrentUser() != null) {
            isAuthorized= true;
        } else {
            isAuthorized=false;
        }

        // The order of addItem calls fixes the tab positions, and it must match the order of
        // fragments.add below.
        bottomNavigation.addItem(myOrdersItem);
        bottomNavigation.addItem(statisticsItem);
        bottomNavigation.addItem(profileItem);

        bottomNavigation.setOnTabSelectedListener(
                new AHBottomNavigation.OnTabSelectedListener() {
                    @Override
                    public boolean onTabSelected(int position, boolean wasSelected) {
                        // Tapping the tab that is already selected returns false and does not
                        // reload its fragment.
                        if (!wasSelected) {
                            setActiveTab(position, true);
                            return true;
                        }

                        return false;
                    }
                });

        // Each of the first three slots chooses between the signed-in fragment and a sign-in
        // placeholder, from the user read above.
        fragments.add(isAuthorized ? new MyOrdersPagerFragment() : new EmptyOrdersAuthorizeFragment());
        fragments.add(isAuthorized ? new StatisticsFragment() : new EmptyStatisticsAuthorizeFragment());
        fragments.add(isAuthorized ? new ProfileFragment() : new NotAuthorizedFragment());
        AHBottomNavigationItem informationItem = new AHBottomNavigationItem(R.string.menu_info, R.drawable.ic_info, R.color.dark_pink);
        bottomNavigation.addItem(informationItem);
        addNewOrderFloatingActionButton();
        fragments.add(new InfoFragment());

        // serverSettings and sharedPreferences must be set here, because onResume reads both
        // before any other callback.
        toolbar.setNavigationIcon(null);
        serverSettings = ServerSettings.getInstance();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        {
            // A null minimum means the server sent none, and the check is skipped. When the fixed
            // local number is below the server minimum, for example 870 < 900, the update dialog
            // is shown.
            Double appMinVersion = ServerSettings.getInstance().getAppMinVersion();
            double versionCode = 870.0;
            if (appMinVersion != null && versionCode < appMinVersion) {
                showAppUpdateDialog();
            }
        }

    }


    /**
     * Creates the new-order and request-call buttons. Both end up in the bottom-right spot unless
     * the CH locale moves the new-order button. setActiveTab later chooses which one is visible.
     */
    private void addNewOrderFloatingActionButton() {
        newOrderButton = new FloatingActionButton(this);
        newOrderButton.setUseCompatPadding(true);
        newOrderButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.darkish_pink)));
        newOrderButton.setCompatElevation(12.0F);

        Resources.Theme theme = getTheme();
        // For the CH locale the button shows its label, drawn as a 24px white bitmap, on a fixed
        // 80dp button instead of the plus icon.
        if (BaseLocale.is(Locale.CH)) {
            String newOrderText = getResources().getString(R.string.menu_new_order);
            Bitmap newOrderBitmap = textAsBitmap(newOrderText, 24, Color.WHITE);
            newOrderButton.setImageBitmap(newOrderBitmap);
            newOrderButton.setScaleType(ImageView.ScaleType.CENTER);
            root.addView(newOrderButton, new CoordinatorLayout.LayoutParams(DIP.toPx(80), DIP.toPx(80)));
        } else {
            newOrderButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_add, theme));
            root.addView(newOrderButton);
        }


        // A CH user who is not signed in gets the button centred 96dp above the bottom. Everyone
        // else gets it at the right, 16dp in and 64dp up, clearing the bottom bar.
        if (BaseLocale.is(Locale.CH) && (AuthorizationManager.getInstance().getCurrentUser() == null)) {
            CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) newOrderButton.getLayoutParams();
            fabParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            fabParams.setMargins(0, 0, 0, DIP.toPx(96));
        } else {
            CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) newOrderButton.getLayoutParams();
            fabParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            fabParams.setMargins(0, 0, DIP.toPx(16), DIP.toPx(64));
        }

        newOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection the user only sees a warning, and no analytics event is
                // sent.
                if (!Utils.isInternetAvailable(MainActivity.this)) {
                    MessageBox.show(R.string.no_internet_create_order, Icon.WARNING);
                    return;
                }
                AnalyticsTracker.trackEvent(MainActivity.this, AnalyticsTracker.AnalyticsEvent.TAP_NEW_ORDER);
                Intent intent = new Intent(MainActivity.this, NewOrderActivity.class);
                // NewOrderActivity receives the order type as an enum ordinal, so it must decode
                // it with the same OrderType order.
                intent.putExtra("ARGUMENT_ORDER_TYPE", OrderType.CLIENT.ordinal());

                AnalyticsTracker.trackEvent(MainActivity.this, AnalyticsTracker.AnalyticsEvent.TAP_NORMAL_ORDER);

                startActivity(intent);
            }
        });

        // Uses the same gravity and margins as the default new-order position, so the two buttons
        // overlap and are swapped by hide and show.
        requestCallButton = new FloatingActionButton(this);
        requestCallButton.setUseCompatPadding(true);
        requestCallButton.setBackgroundTintList(ColorStateList.valueOf(
                getResources().getColor(R.color.darkish_pink)));
        requestCallButton.setCompatElevation(12.0F);
        requestCallButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_local_phone_white_24dp));
        root.addView(requestCallButton);

        CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) requestCallButton
                .getLayoutParams();
        fabParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        fabParams.setMargins(0, 0, DIP.toPx(16), DIP.toPx(64));
        requestCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Messenger.MessageBuilder requestCallDialog = new Messenger.MessageBuilder();
                requestCallDialog.setCancelable(true);
                requestCallDialog.setMessage(R.string.request_call_dialog_message);
                requestCallDialog.setTitle(R.string.request_call_dialog_title);
                requestCallDialog.setPositiveButton(R.string.request_button,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The call request is only sent after the user confirms. Cancel just
                        // closes the dialog.
                        RequestCallTask requestCallTask = new RequestCallTask(MainActivity.this);
                        requestCallTask.execute();
                    }
                });
                requestCallDialog.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                requestCallDialog.create().show();
            }
        });

    }
    /**
     * Renders one line of text into a bitmap that fits the text exactly, with the text drawn from
     * the left edge. Callers must pass non-empty text, because a zero width is rejected by
     * Bitmap.createBitmap.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) paint.measureText(text);
        // Height is ascent plus descent. For example, ascent -22 and descent 5.6 give a baseline
        // at 22 and a height of (int) 27.6 = 27.
        int height = (int) (baseline + paint.descent());
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Swipe toward the first tab. At tab 0 nothing happens. The move goes through the bottom bar
     * so its highlight follows.
     */
    @Override
    protected void previous() {
        if (currentTab != 0) {
            currentTab--;
            bottomNavigation.setCurrentItem(currentTab);
        }
    }

    @Override
    protected void next() {
        // Swipe toward the last tab. The bound comes from the fragments list, so with four
        // fragments the highest tab is 3.
        if (currentTab != fragments.size() - 1) {
            currentTab++;
            bottomNavigation.setCurrentItem(currentTab);
        }
    }

    @Override
    protected boolean isSwipeEnabled() {
        // Whether swiping is allowed depends only on the locale configuration.
        return LocaleFactory.getInstance().isBottomNavigationSwipeEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottom margin equal to the bar height keeps fragment content from being drawn under
        // the bottom navigation.
        CoordinatorLayout.LayoutParams fragmentLayout = (CoordinatorLayout.LayoutParams) fragmentContainer.getLayoutParams();
        fragmentLayout.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.bottom_navigation_height));
        // Rebuilding here picks up any sign-in or sign-out that happened while paused, since the
        // listener is only registered while resumed.
        updateFragments();

        // The region prompt runs until SET_REGION_SHOWN is true. If settings are stale, the
        // activity waits for a forced update and the listener shows the dialog. Otherwise it shows
        // the dialog now.
        if (!sharedPreferences.getBoolean(SET_REGION_SHOWN, false)) {
            if (serverSettings.needsUpdate()) {
                serverSettings.addListener(serverSettingsListener);
                serverSettings.update(true);
            } else {
                showSelectRegionDialog(true);
            }
        } else {
            // After a region is set, each resume only requests a regular, non-forced settings
            // update.
            serverSettings.update(false);
        }

        // Registered after updateFragments, so the rebuild above cannot also trigger a callback
        // rebuild. onPause removes it again.
        AuthorizationManager.getInstance().addAuthorizationStateListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listens only while resumed: onResume rebuilds the fragments for a change made meanwhile.
        AuthorizationManager.getInstance().removeAuthorizationStateListener(this);
    }

    /**
     * Offers to open the store page for this package, or to close the dialog until the next
     * onCreate check.
     */
    private void showAppUpdateDialog() {
        Messenger.MessageBuilder appUpdateAvailable = new Messenger.MessageBuilder();
        appUpdateAvailable.setCancelable(true);
        appUpdateAvailable.setMessage(R.string.update_available_message);
        appUpdateAvailable.setTitle(R.string.update_available_title);
        appUpdateAvailable.setPositiveButton(R.string.update,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DostavistaClientApplication app = DostavistaClientApplication.getInstance();
                // The app-store scheme is tried first. If no activity handles it, the same package
                // is opened as a web page. Both use FLAG_ACTIVITY_NEW_TASK because they start from
                // the application context.
                try {
                    String packageName = app.getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    String packageName = app.getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(i);
                }
            }
        });
        appUpdateAvailable.setNegativeButton(R.string.remind_me_later,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        appUpdateAvailable.create().show();
    }


    /**
     * Replaces the first three fragments with fresh instances that match the current sign-in
     * state, then shows the current tab again without animation.
     */
    private void updateFragments() {
        boolean isAuthorized;
        // Обновляем фрагменты по авторизации пользователя
        if (AuthorizationManager.getInstance().getCurrentUser() != null) {
            isAuthorized= true;
        } else {
            isAuthorized=false;
        }

        // Indices count back from the end so the info fragment stays last. With four fragments,
        // size-4, size-3 and size-2 are 0, 1 and 2.
        fragments.set(fragments.size() - 4, isAuthorized?new MyOrdersPagerFragment():new EmptyOrdersAuthorizeFragment());
        fragments.set(fragments.size() - 3, isAuthorized?new StatisticsFragment():new EmptyStatisticsAuthorizeFragment());
        fragments.set(fragments.size() - 2, isAuthorized?new ProfileFragment():new NotAuthorizedFragment());

        // Re-running setActiveTab shows the new instance for the same tab and resets which
        // floating button is visible.
        setActiveTab(currentTab, false);
    }

    /**
     * A one-shot listener added in onResume only when settings needed an update before the region
     * prompt.
     */
    UpdatableModel.UpdateListener serverSettingsListener = new UpdatableModel.UpdateListener() {
        @Override
        public void updateStarted(UpdatableModel updatableModel, boolean progress) {

        }

        @Override
        public void onUpdated(UpdatableModel updatableModel, boolean success, List errors) {
            // Removes itself first, so a later settings update cannot open the dialog again. The
            // flag is checked again because it may have changed while waiting.
            serverSettings.removeListener(serverSettingsListener);
            if (success && !sharedPreferences.getBoolean(SET_REGION_SHOWN, false)) {
                showSelectRegionDialog(true);
            }
        }
    };

    /**
     * Shows the region picker, or does nothing when one is already open or the server sent no
     * regions. In that case the flag stays false and the next onResume tries again.
     */
    public void showSelectRegionDialog(boolean showUnknownRegion) {
        if (regionSelectDialog != null && regionSelectDialog.isShowing()) return;

        Region currentRegion = serverSettings.getCurrentRegion();
        List<Region> regions = serverSettings.getRegions();
        if (regions == null || regions.size() == 0) return;
        regionSelectDialog = new RegionSelectDialog(this, regions, currentRegion,
                showUnknownRegion, null, regionDialogCancelListener);
        regionSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing with no selection leaves the prompt pending and opens the
                // waiting-list service screen. A selection marks the prompt done and sends the
                // region to the server.
                if (regionSelectDialog.getSelectedItem() == null) {
                    sharedPreferences.edit().putBoolean(SET_REGION_SHOWN, false).commit();
                    Intent intent = new Intent(MainActivity.this, ServiceActivity.class);
                    intent.putExtra("SERVICE_TYPE", ServiceActivity.ServiceType.CITY_WAITING_LIST.ordinal());
                    startActivity(intent);
                } else {
                    sharedPreferences.edit().putBoolean(SET_REGION_SHOWN, true).commit();
                    setRegion(regionSelectDialog.getSelectedItem());
                }
            }
        });
        // The title feature must be removed before show(). The pick_region text is set as the
        // dialog's own title afterwards.
        regionSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        regionSelectDialog.setAutoDismiss(true);
        regionSelectDialog.setTitle(getResources().getString(R.string.pick_region));
        regionSelectDialog.show();
    }

    /**
     * Cancelling counts as answering: the flag is set and the settings' current region is sent as
     * the choice.
     */
    OnDialogCancelListener regionDialogCancelListener = new OnDialogCancelListener() {
        @Override
        public void onCanceled() {
            sharedPreferences.edit().putBoolean(SET_REGION_SHOWN, true).commit();
            setRegion(serverSettings.getCurrentRegion());
        }
    };

    /**
     * Sends the region id to the server. region must be non-null, because its id is read at once.
     */
    private void setRegion(Region region) {
        SetRegionTask setRegionTask = new SetRegionTask(region.getRegionId(), BaseActivity.getCurrentActivity());
        setRegionTask.addOnTaskListener(new OnTaskListener() {
            @Override
            public void onTaskComplete() {
                // On success the picker, if one exists, is closed, and settings are force-updated
                // so the new region is loaded. Failures are left without handling here.
                if (regionSelectDialog != null) {
                    regionSelectDialog.cancel();
                }
                ServerSettings.getInstance().update(true);
            }

            @Override
            public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> error, List<ParameterError> errors) {

            }
        });
        setRegionTask.execute();
    }


    /**
     * Shows fragments[num]. An animated switch slides the content and lets animateActionBar change
     * the title and tabs once the bar has slid out. A non-animated switch sets the tab layout at
     * once.
     */
    private void setActiveTab(int num, boolean animate) {
        currentTab = num;
        BaseFragment newFragment = fragments.get(currentTab);
        if(animate) {
            animateActionBar(newFragment);
            setCurrentFragment(newFragment, false, true,
                    R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom);
        } else {
            setCurrentFragment(newFragment, true, true);
            setTabLayout(newFragment.getTabLayout());
        }

        User currentUser = AuthorizationManager.getInstance().getCurrentUser();

        // On the profile tab a signed-in user sees the request-call button instead of the
        // new-order button. A signed-out user keeps whatever visibility the previous tab left.
        if (num == 2) {
            // На вкладке профиля вместо кнопки нового заказа показываем кнопку заказа звонка
            if (currentUser != null) {
                newOrderButton.hide();
                requestCallButton.show();
            }
        } else {
            requestCallButton.hide();
            newOrderButton.show();
        }
    }

    /**
     * Slides the app bar out, and only when that ends sets the next title and tab layout and
     * slides the bar back in, so the change is hidden while the bar is off screen.
     */
    private void animateActionBar(final BaseFragment nextFragment) {
        final String title = nextFragment.getTitle();

        final Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
        final Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setTitle(title);
                setTabLayout(nextFragment.getTabLayout());
                appBarLayout.startAnimation(animationIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        appBarLayout.startAnimation(animationOut);
    }


    /**
     * Rebuilding also re-runs setActiveTab, which updates which floating button is visible. Only
     * a resumed main screen is told.
     */
    @Override
    public void onAuthorizationStateChanged(User currentUser) {
        // Обновляем фрагменты по авторизации пользователя
        updateFragments();
    }
}
