/*
 * Caches one tab per position in a SparseArray filled from three sources: fragments the pager
 * instantiates, fragments the FragmentManager restored under the pager's tag, and new ones from
 * createTabAt. setPrimaryItem turns page changes into onTabDeselected on the old tab followed by
 * onTabSelected on the new one.
 */
package com.caldano.iosdialer.ui.tabbedFragments;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter of TabbedFragments. The constructor makes it the pager's adapter. getTabAt gives
 * the fragment the pager shows at a position, also the ones the FragmentManager restored.
 */
public abstract class TabbedFragmentPagerAdapter<T extends TabbedFragment> extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    @Nullable
    private final ViewPager pager;
    private final SparseArray<T> tabs = new SparseArray<>();
    private T primaryTab;

    public TabbedFragmentPagerAdapter(FragmentManager fm, @Nullable ViewPager pager) {
        super(fm);
        this.fragmentManager = fm;
        this.pager = pager;
        if (pager != null) {
            pager.setAdapter(this);
        }
    }

    public abstract T createTabAt(int position);

    @SuppressWarnings("unchecked")
    public T getTabAt(int position) {
        T tab = tabs.get(position);
        if (tab == null && pager != null) {
            // FragmentPagerAdapter tags each fragment it adds as android:switcher: followed by the
            // pager id, a colon and the item id. Rebuilding that tag finds a fragment the manager
            // restored after recreation, before a new one is made.
            Fragment restored = fragmentManager.findFragmentByTag(
                    "android:switcher:" + pager.getId() + ":" + getItemId(position));
            if (restored != null) {
                tab = (T) restored;
                tabs.put(position, tab);
            }
        }
        // When there is no pager or no restored fragment, a new tab is created and cached, so
        // later calls return the same instance.
        if (tab == null) {
            tab = createTabAt(position);
            tabs.put(position, tab);
        }
        return tab;
    }

    @Override
    public Fragment getItem(int position) {
        return getTabAt(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The pager may reattach an existing fragment without calling getItem, so the cache is
        // overwritten with the object actually shown.
        tabs.put(position, (T) item);
        return item;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page, and comparing with the last tab
        // limits the callbacks to real changes.
        if (object != primaryTab) {
            if (primaryTab != null) {
                primaryTab.onTabDeselected();
            }
            primaryTab = (T) object;
            if (primaryTab != null) {
                primaryTab.onTabSelected();
            }
        }
    }
}
