/*
 * Drives DialerActivity under Robolectric through its bottom menu and checks three things after
 * each tap: which ViewPager page is current, that only the tapped menu button is selected, and
 * which header view dialer_header holds. Every tap goes through click, which lets work posted to
 * the main looper run before the asserts. A second test checks that the chosen page, settings at
 * index 4, comes back after the activity is recreated.
 */
package com.caldano.iosdialer.ui.main;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.testutil.Phone;
import com.caldano.iosdialer.util.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerTabsTest {

    /**
     * Built fresh in setUp for each test; recreate swaps the activity it holds, so the tests fetch
     * views through get() again after it.
     */
    private ActivityController<DialerActivity> controller;

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.grantAll();
        SharedPrefsManager.setConfiguredM(RuntimeEnvironment.getApplication(), true);
        controller = Robolectric.buildActivity(DialerActivity.class).setup();
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
        // Runs what the click posted to the main looper, so the asserts see the new page, header
        // and selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertTab(int page, int buttonId, int headerViewId) {
        DialerActivity a = controller.get();
        assertEquals(page, ((ViewPager) a.findViewById(R.id.dialer_main_view_pager)).getCurrentItem());
        int[] buttons = {R.id.main_btn_favorites, R.id.main_btn_last, R.id.main_btn_contacts,
                R.id.main_btn_buttons, R.id.main_btn_settings};
        // Each of the five buttons must be selected exactly when it is the expected one; for page
        // 1 only main_btn_last passes as selected.
        for (int b : buttons) assertEquals(b == buttonId, a.findViewById(b).isSelected());
        assertNotNull(((ViewGroup) a.findViewById(R.id.dialer_header)).findViewById(headerViewId));
    }

    @Test
    public void bottomMenuSwitchesTabsHeadersAndBack() {
        // With no tap yet, the activity opens on page 2, the contacts tab.
        assertTab(2, R.id.main_btn_contacts, R.id.txtContactsHeaderTitle);
        click(R.id.main_btn_favorites);
        assertTab(0, R.id.main_btn_favorites, R.id.btnFavoritesHeaderEdit);
        // Favorites does not keep its overlays when it is left.
        click(R.id.btnFavoritesHeaderAdd);
        ViewGroup favOverlay = controller.get().findViewById(R.id.layFavoritesOverlay);
        assertTrue(favOverlay.getChildCount() > 0);
        click(R.id.main_btn_last);
        assertTab(1, R.id.main_btn_last, R.id.btnLastHeaderAll);
        // favOverlay was fetched while Favorites was shown, so this checks that same view object
        // after leaving the tab.
        assertEquals(0, favOverlay.getChildCount());
        // The keypad has no header: the contacts header waits off screen to the left.
        click(R.id.main_btn_buttons);
        ViewGroup header = controller.get().findViewById(R.id.dialer_header);
        assertNotNull(header.findViewById(R.id.txtContactsHeaderTitle));
        assertTrue(header.getTranslationX() < 0);

        click(R.id.main_btn_contacts);
        assertTab(2, R.id.main_btn_contacts, R.id.txtContactsHeaderTitle);
        click(R.id.btnContactsHeaderAdd);
        ViewGroup overlay = controller.get().findViewById(R.id.layContactsOverlay);
        assertTrue(overlay.getChildCount() > 0);
        // Back closes the tab's overlay first, then leaves the activity.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, overlay.getChildCount());
        assertFalse(controller.get().isFinishing());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void pageSurvivesRecreation() {
        click(R.id.main_btn_settings);
        // The old activity and its views are replaced, so page and selection below are read from
        // the new activity.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialerActivity a = controller.get();
        assertEquals(4, ((ViewPager) a.findViewById(R.id.dialer_main_view_pager)).getCurrentItem());
        assertTrue(a.findViewById(R.id.main_btn_settings).isSelected());
        // A tap after recreation shows the rebuilt menu still switches pages and headers.
        click(R.id.main_btn_favorites);
        assertTab(0, R.id.main_btn_favorites, R.id.btnFavoritesHeaderEdit);
    }
}
