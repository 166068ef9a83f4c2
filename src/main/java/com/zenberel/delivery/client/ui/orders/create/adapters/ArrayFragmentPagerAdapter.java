/*
 * Feeds a ViewPager from a list of items. instantiateItem and destroyItem queue fragment adds and
 * removes in one FragmentTransaction, which finishUpdate commits. After add or remove, the
 * item-to-fragment map lets getItemPosition move pages or drop them. Subclasses build each page
 * with getFragment and can watch pages come and go through the two hooks.
 */
package com.zenberel.delivery.client.ui.orders.create.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter over a list of items that may grow and shrink while shown. Each item gets one
 * fragment, tagged by the item, so a page keeps its fragment when items before it come or go and
 * when the pager's view is recreated.
 */
public abstract class ArrayFragmentPagerAdapter<T> extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<T> items;
    /**
     * Keyed by identity, not equals, so equal items still get separate pages, and an item swapped
     * for an equal copy loses its fragment.
     */
    private final Map<T, Fragment> fragments = new IdentityHashMap<>();
    /**
     * Open between the pager's instantiate and destroy calls and finishUpdate, and null otherwise.
     */
    private FragmentTransaction transaction;

    public ArrayFragmentPagerAdapter(FragmentManager fm) {
        this(fm, new ArrayList<T>());
    }

    public ArrayFragmentPagerAdapter(FragmentManager fm, T[] items) {
        this(fm, Arrays.asList(items));
    }

    public ArrayFragmentPagerAdapter(FragmentManager fm, List<T> items) {
        fragmentManager = fm;
        // A copy, so the array overload can grow, and add or remove never touch the caller's list.
        this.items = new ArrayList<>(items);
    }

    public abstract Fragment getFragment(T item, int position);

    protected void fragmentCreated(Object fragment, int position) {
    }

    protected void fragmentDestroyed(Object fragment, int position) {
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * notifyDataSetChanged makes the pager ask getItemPosition again for every page.
     */
    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The fragment shown for the page, or null while the pager has not created it.
     */
    public Fragment getRegisteredFragment(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? fragments.get(items.get(position)) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        T item = items.get(position);
        // The tag holds the container id and the item's identity hash. A fragment the manager
        // still holds after the view is recreated is found again instead of being added twice.
        String tag = "page:" + container.getId() + ":" + System.identityHashCode(item);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getFragment(item, position);
            transaction.add(container.getId(), fragment, tag);
        }
        // Recorded even when found by tag, so getItemPosition and getRegisteredFragment can see
        // it.
        fragments.put(item, fragment);
        fragmentCreated(fragment, position);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove((Fragment) object);
        // destroyItem gets the fragment, not its item, so the entry is removed by value.
        fragments.values().remove(object);
        fragmentDestroyed(object, position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // A synchronous commit, so page views exist before the pager calls isViewFromObject.
            // Allowing state loss lets updates run after state is saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages move with their items; the page of a removed item goes.
        for (int i = 0; i < items.size(); i++) {
            // For example, after remove(0) the page of old item 1 is found at index 0 and moves
            // there. Old item 0's page matches nothing, so it gets POSITION_NONE and is destroyed.
            if (fragments.get(items.get(i)) == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is its fragment's root view, which exists only after the commit in
        // finishUpdate.
        return ((Fragment) object).getView() == view;
    }
}
