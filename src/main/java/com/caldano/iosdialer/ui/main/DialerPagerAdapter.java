/*
 * Supplies the dialer's five tabs to the pager, creating the fragment for a position when asked
 * for it.
 */
package com.caldano.iosdialer.ui.main;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caldano.iosdialer.tab_fragments.ButtonsFragment;
import com.caldano.iosdialer.tab_fragments.contacts.ContactsFragment;
import com.caldano.iosdialer.tab_fragments.favorites.FavoritesFragment;
import com.caldano.iosdialer.tab_fragments.last.LastFragment;
import com.caldano.iosdialer.tab_fragments.settings.SettingsFragment;
import com.caldano.iosdialer.ui.tabbedFragments.TabbedFragment;
import com.caldano.iosdialer.ui.tabbedFragments.TabbedFragmentPagerAdapter;

class DialerPagerAdapter extends TabbedFragmentPagerAdapter<TabbedFragment<View>> {

    /**
     * DialerActivity's button handlers use this as the base for position offsets, so changing it
     * shifts every tab those handlers map to.
     */
    final static int NUMBER_OF_PAGES = 5;

    DialerPagerAdapter(FragmentManager fm, @Nullable ViewPager pager) {
        super(fm, pager);
    }

    @Override
    public TabbedFragment<View> createTabAt(int position) {

        // Positions 0 to 3 each get their own fragment; every other value, including 4, falls to
        // default and yields SettingsFragment. DialerActivity relies on position 2 being
        // ContactsFragment.
        switch (position) {
            case 0: {
                return new FavoritesFragment();
            }
            case 1: {
                return new LastFragment();
            }
            case 2: {
                return new ContactsFragment();
            }
            case 3: {
                return new ButtonsFragment();
            }
            default: {
                return new SettingsFragment();
            }
        }

    }

    @Override
    public int getCount() {
        return NUMBER_OF_PAGES;
    }
}
