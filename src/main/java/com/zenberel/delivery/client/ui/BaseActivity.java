/*
 * Hosts one fragment at a time in a shared layout with a toolbar, a collapsing app bar, a tab slot
 * and a right-side toolbar slot. The toolbar's navigation icon, collapse behavior and title are
 * kept in step with whichever fragment is in the container. Both setCurrentFragment and the back
 * stack listener refresh the toolbar from that fragment. A static current-activity pointer is set
 * in onResume and cleared in onPause, and each change is broadcast to static listeners. Back
 * presses go to the current fragment first.
 */
package com.zenberel.delivery.client.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.ChangeBounds;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.appevents.AppEventsLogger;
import com.zenberel.delivery.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseActivity extends AppCompatActivity {
	
	/**
	 * Static and copy-on-write, so listeners outlive individual activities and can be added or
	 * removed while notifications run.
	 */
	private static List<OnCurrentActivityChangedListener> listeners = new CopyOnWriteArrayList<>();

	public interface OnCurrentActivityChangedListener {
		void onActivityDidAppear(Activity activity);

		void onActivityDidDisappear();
	}

	/**
	 * Tracks the fragment in the container; it is updated by each setCurrentFragment call and on
	 * every back stack change.
	 */
	protected BaseFragment currentFragment;
	protected Toolbar toolbar;
	protected AppBarLayout appBarLayout;
	protected FrameLayout tabContainer;
	protected FrameLayout fragmentContainer;
	protected CoordinatorLayout root;
	protected CollapsingToolbarLayout collapsingToolbarLayout;
	protected View toolbarShadowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		appBarLayout = (AppBarLayout) findViewById(R.id.appBarlayout);
		tabContainer = (FrameLayout) findViewById(R.id.tabContainer);
		root = (CoordinatorLayout) findViewById(R.id.root);
		fragmentContainer = (FrameLayout) findViewById(R.id.container);
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
		toolbarShadowView = findViewById(R.id.toolbarShadow);
		// The toolbar serves as the action bar but shows no built-in title or home button;
		// setTitle puts titles directly on the toolbar.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);

		collapsingToolbarLayout.setTitleEnabled(false);
		toolbar.setTitleTextColor(Color.BLACK);

		Window window = getWindow();

		// On Lollipop and later the window paints its own status bar color and the separate shadow
		// view is hidden; older versions keep the shadow view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.black_54));
			toolbarShadowView.setVisibility(View.GONE);
		} else {
            toolbarShadowView.setVisibility(View.VISIBLE);
        }

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.this.onBackPressed();
			}
		});

		// After each push or pop, the fragment now in the container drives the toolbar icon,
		// collapse behavior and title.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
				if (currentFragment.getNavigationIcon() != null)
					toolbar.setNavigationIcon(currentFragment.getNavigationIcon());
				else
					toolbar.setNavigationIcon(null);

				setToolbarCollapsible(currentFragment.isToolbarCollapsible());
				setTitle(currentFragment.getTitle());
			}
		});

		// Created in code and added to the toolbar. Its toolbar-generated layout params are then
		// changed in place so it sits at the right edge, vertically centered, with the configured
		// right margin.
		toolbarRightContainer = new FrameLayout(this);
		toolbar.addView(toolbarRightContainer);

		Toolbar.LayoutParams params = (Toolbar.LayoutParams)toolbarRightContainer.getLayoutParams();
		int margin = (int)getResources().getDimension(R.dimen.toolbar_margin_right);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.setMargins(0, 0, margin, 0);
	}
	
	protected FrameLayout toolbarRightContainer;

	public void setCurrentFragment(BaseFragment fragment, boolean setTitle, boolean isRootFragmentInActivity) {
		// Passing two nulls selects the Integer overload rather than the varargs one, so this path
		// replaces the fragment without animation.
		setCurrentFragment(fragment, setTitle, isRootFragmentInActivity, null, null);
	}

	public void setCurrentFragment(BaseFragment fragment, boolean setTitle, boolean isRootFragmentInActivity,
			Pair<View, String> ... sharedElements) {

		// Clears any view the previous fragment put in the right slot. The change is added to the
		// back stack only for non-root fragments. executePendingTransactions then runs the
		// transaction at once, so the new fragment is attached before its icon, collapse flag and
		// title are read.
		synchronized (this) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			toolbarRightContainer.removeAllViews();
			if (!isRootFragmentInActivity)
				transaction.addToBackStack(null);
            // Shared elements apply only from Lollipop up and only when at least one pair is
            // given; the new fragment then animates their bounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sharedElements.length != 0) {
                for (Pair<View, String> sharedElement : sharedElements) {
                    transaction.addSharedElement(sharedElement.first, sharedElement.second);
                }
                fragment.setSharedElementEnterTransition(new ChangeBounds());
            }
			transaction.replace(R.id.container, fragment);
			transaction.commitAllowingStateLoss();

			currentFragment = fragment;

			getSupportFragmentManager().executePendingTransactions();

			if (currentFragment.getNavigationIcon() != null)
				toolbar.setNavigationIcon(currentFragment.getNavigationIcon());
			else
				toolbar.setNavigationIcon(null);

			setToolbarCollapsible(currentFragment.isToolbarCollapsible());
			// Re-expands the app bar in case the previous fragment left it collapsed.
			appBarLayout.setExpanded(true);
			
			if (setTitle) {
				setTitle(fragment.getTitle());
			}
		}
	}

	public void setCurrentFragment(BaseFragment fragment, boolean setTitle, boolean isRootFragmentInActivity,
			Integer animationOut, Integer animationIn) {

		synchronized (this) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			toolbarRightContainer.removeAllViews();
			if (!isRootFragmentInActivity)
				transaction.addToBackStack(null);
			// Custom animations apply only when both ids are given. setCustomAnimations takes the
			// enter animation first, so animationIn goes first even though animationOut comes
			// first in the parameter list.
			if (animationIn != null && animationOut != null) {
				transaction.setCustomAnimations(animationIn, animationOut);
				transaction.replace(R.id.container, fragment);
			} else {
				transaction.replace(R.id.container, fragment);
			}
			transaction.commitAllowingStateLoss();

			currentFragment = fragment;

			getSupportFragmentManager().executePendingTransactions();

			if (currentFragment.getNavigationIcon() != null)
				toolbar.setNavigationIcon(currentFragment.getNavigationIcon());
			else
				toolbar.setNavigationIcon(null);

			setToolbarCollapsible(currentFragment.isToolbarCollapsible());
			appBarLayout.setExpanded(true);

			if (setTitle) {
				setTitle(fragment.getTitle());
			}
		}
	}

	protected void setTabLayout(TabLayout tabLayout) {
		tabContainer.removeAllViews();
		if (tabLayout != null) {
			tabContainer.addView(tabLayout);
		}
	}

	public void setRightToolbarView(View v) {
		toolbarRightContainer.removeAllViews();
		toolbarRightContainer.addView(v);
	}

	/**
	 * A null title is ignored and the previous toolbar title stays.
	 */
	public void setTitle(String text) {
		if (text != null) {
			toolbar.setTitle(text);
		}
	}

	/**
	 * When collapsible, the bar scrolls away with the content and returns on any upward scroll;
	 * zero flags pin it in place.
	 */
	private void setToolbarCollapsible(boolean collapsible) {
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
		if (collapsible)
			params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
		else
			params.setScrollFlags(0);
	}
	
	private static BaseActivity currentActivity;
	
	/**
	 * Notifies a snapshot of the listeners. A non-null activity triggers onActivityDidAppear, and
	 * null triggers onActivityDidDisappear.
	 */
	public static void setCurrentActivity(BaseActivity activity) {
		currentActivity = activity;

		if (currentActivity != null) {
			List<BaseActivity.OnCurrentActivityChangedListener> listenersCopy = new ArrayList<>(listeners);

			for (BaseActivity.OnCurrentActivityChangedListener listener : listenersCopy) {
				listener.onActivityDidAppear(activity);
			}
		} else {
			List<BaseActivity.OnCurrentActivityChangedListener> listenersCopy = new ArrayList<>(listeners);

			for (BaseActivity.OnCurrentActivityChangedListener listener : listenersCopy) {
				listener.onActivityDidDisappear();
			}
		}
	}
	
	public static BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * The fragment consumes back by returning true. Otherwise the right toolbar slot is cleared
	 * before the default back handling.
	 */
	@Override
	public void onBackPressed() {
		boolean result = false;
		if (currentFragment != null) {
			result = currentFragment.onBackPress();
		}
		if (!result) {
			toolbarRightContainer.removeAllViews();
			super.onBackPressed();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrentActivity(this);
		
		GCMUtils.onActivityResumed(this);
        // App event logging is switched on only when a Facebook app id is configured; an empty
        // string skips it.
        if (!getString(R.string.facebook_app_id).isEmpty()) {
            AppEventsLogger.activateApp(this);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Clears the pointer only if it still points here, so another activity that has already
		// become current is not cleared.
		if (currentActivity == this) {
			BaseActivity.setCurrentActivity(null);
		}

        if (!getString(R.string.facebook_app_id).isEmpty()) {
            AppEventsLogger.deactivateApp(this);
        }
	}

	/**
	 * Wraps the fragment in a cancelable BaseDialogFragment and shows it through a transaction
	 * added to the back stack under the name dialog, so popping the back stack removes it.
	 */
	public void openNewDialog(BaseFragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack("dialog");
		BaseDialogFragment dialog = BaseDialogFragment.getInstance(fragment);
		dialog.setCancelable(true);
		dialog.show(transaction, "dialog");
	}

	public static void addOnCurrentActivityChangedListener(OnCurrentActivityChangedListener listener) {
		listeners.add(listener);
	}

	public static void removeOnCurrentActivityChangedListener(OnCurrentActivityChangedListener listener) {
		listeners.remove(listener);
	}

}
