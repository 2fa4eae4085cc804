/*
 * Tests the contacts tab of DialerActivity under Robolectric with the sample contacts from Phone.
 * setUp only prepares data and permissions, and each test calls start itself, so preferences
 * written first are in place when the activity is built. rows lays the RecyclerView out at a fixed
 * size and joins its letter headers and contact names with bars, and waitRows polls that text
 * while the loader's worker thread finishes. Cards and forms are read from the tab's overlay
 * layout. newIntent delivers intent extras to the running activity, as an incoming intent would.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.testutil.Phone;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.util.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    /**
     * Expected list text: each letter header followed by the one contact under it, every entry
     * ending with a bar.
     */
    private static final String ALL = "A|Anna Smith|B|Bob Jones|C|Carol White|D|David Brown|E|Emma Clark|";
    private ActivityController<DialerActivity> controller;
    private ContactsFragment tab;

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.grantAll();
        SharedPrefsManager.setConfiguredM(RuntimeEnvironment.getApplication(), true);
    }

    private void start() {
        controller = Robolectric.buildActivity(DialerActivity.class).setup();
        // The last ContactsFragment found is kept; tab stays null if none is attached.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments())
            if (f instanceof ContactsFragment) tab = (ContactsFragment) f;
    }

    private View content(int id) {
        return tab.getView().findViewById(id);
    }

    private View header(int id) {
        // The search field, title and header buttons live in a separate header view the fragment
        // returns, not in its content view.
        return tab.getHeader().findViewById(id);
    }

    private String rows() {
        RecyclerView rv = (RecyclerView) content(R.id.recContacts);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind children, since
        // nothing else lays it out here. Only rows that fit in that height are counted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.txtRecyclerItemHeaderValue);
            // Header rows have a header value label and contact rows a name label.
            if (t == null) t = rv.getChildAt(i).findViewById(R.id.txtRecyclerItemContactName);
            sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /** The loader queries on a worker thread: idle the main looper until the rows show. */
    private void waitRows(String expected) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about three seconds, before the last assertion reports what
        // was shown.
        for (int i = 0; i < 300 && !expected.equals(rows()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, rows());
    }

    private void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup overlay() {
        return (ViewGroup) content(R.id.layContactsOverlay);
    }

    @Test
    public void listWithHeadersAndTapOpensCardThatCalls() throws Exception {
        start();
        waitRows(ALL);
        RecyclerView rv = (RecyclerView) content(R.id.recContacts);
        // Position 1 is the first contact, because position 0 is its letter header.
        click(rv.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("Contacts", ((TextView) overlay().findViewById(R.id.btnContactBack)).getText().toString());
        assertEquals("Anna Smith", ((TextView) overlay().findViewById(R.id.txtContactName)).getText().toString());
        ViewGroup numbers = overlay().findViewById(R.id.layContactNumbers);
        assertEquals(2, numbers.getChildCount());
        // Taps the second of the contact's two numbers, which must be the number dialled.
        click(numbers.getChildAt(1));
        Intent call;
        // Skips intents started before the call.
        do call = shadowOf(controller.get()).getNextStartedActivity();
        while (!Intent.ACTION_CALL.equals(call.getAction()));
        assertEquals("tel:555-0102", call.getDataString());
        click(overlay().findViewById(R.id.btnContactBack));
        // The back button empties the overlay.
        assertEquals(0, overlay().getChildCount());
    }

    @Test
    public void searchFiltersByNameAndBackLeavesIt() throws Exception {
        start();
        waitRows(ALL);
        // Clicking the search container in the list reveals the search field in the header.
        click(content(R.id.layContactsSearchContainer));
        assertEquals(View.VISIBLE, header(R.id.layContactsSearchContainer).getVisibility());
        ((EditText) header(R.id.edtContactsSearch)).setText("jo");
        // The lower-case query matches part of a surname, so filtering ignores case and matches
        // within the name.
        waitRows("B|Bob Jones|");
        back();
        assertEquals(View.GONE, header(R.id.layContactsSearchContainer).getVisibility());
        // Back leaves search and restores the full list instead of finishing the activity.
        waitRows(ALL);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void groupFilterLeavesOutEmptyGroupsAndBackClearsIt() throws Exception {
        start();
        waitRows(ALL);
        click(header(R.id.btnContactsHeaderGroups));
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.layBottomDialogButtons);
        assertEquals(2, buttons.getChildCount());
        assertEquals("All", ((TextView) buttons.getChildAt(0)).getText().toString());
        // Only one group is offered, with its member count, after All; groups without members are
        // left out.
        assertEquals("Family (2)", ((TextView) buttons.getChildAt(1)).getText().toString());
        click(buttons.getChildAt(1));
        // Choosing a group closes the dialog and puts the group's name in the title.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Family", ((TextView) header(R.id.txtContactsHeaderTitle)).getText().toString());
        waitRows("A|Anna Smith|B|Bob Jones|");
        back();
        // Back clears the group filter before it would leave the tab.
        assertEquals("Contacts", ((TextView) header(R.id.txtContactsHeaderTitle)).getText().toString());
        waitRows(ALL);
    }

    @Test
    public void onlyTheAccountsChosenInSettingsAreListed() throws Exception {
        // Enables only the account written as name:type, leaving out the other sample account.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("pref_accounts_enabled", Collections.singleton("SIM:com.android.sim")).apply();
        start();
        waitRows("C|Carol White|D|David Brown|");
    }

    @Test
    public void newContactIntentOpensFormThatSavesContact() throws Exception {
        start();
        waitRows(ALL);
        // The action extra selects the new-contact form, and the number extra fills it in.
        controller.newIntent(new Intent().putExtra("action", "newcontact").putExtra("number", "555-0777"));
        shadowOf(Looper.getMainLooper()).idle();
        View menu = controller.get().findViewById(R.id.dialer_bottom_menu_layout);
        // The bottom menu is hidden while the form is open and shown again after a save.
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals("555-0777", ((EditText) overlay().findViewById(R.id.edtNewContactNumber)).getText().toString());
        click(overlay().findViewById(R.id.btnNewContactSave));
        // Saving without a name shows a toast and keeps the form open.
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        ((EditText) overlay().findViewById(R.id.edtNewContactName)).setText("Zoe Ann Adams");
        click(overlay().findViewById(R.id.btnNewContactSave));
        assertEquals(0, overlay().getChildCount());
        assertEquals(View.VISIBLE, menu.getVisibility());
        android.database.Cursor c = controller.get().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"display_name"}, "data1 = ?", new String[]{"555-0777"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Zoe Ann Adams", c.getString(0));
        c.close();
        // The list shows only the first word in the name label, so the new row reads Z|Zoe|, with
        // the rest of the name in the surname label.
        waitRows(ALL + "Z|Zoe|");
        RecyclerView rv = (RecyclerView) content(R.id.recContacts);
        assertEquals("Ann Adams", ((TextView) rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.txtRecyclerItemContactSurname)).getText().toString());
    }

    @Test
    public void editIntentOpensCardThatBlocksThenUnblocks() {
        start();
        // The edit action opens the card of the contact with that lookup key.
        controller.newIntent(new Intent().putExtra("action", "edit").putExtra("lookupKey", "0r2"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView block = overlay().findViewById(R.id.btnContactBlock);
        assertEquals("Bob Jones", ((TextView) overlay().findViewById(R.id.txtContactName)).getText().toString());
        assertEquals("Block this Caller", block.getText().toString());
        click(block);
        // Blocking stores id 2 in BlockedDatabaseHelper, and the second click removes it again.
        assertTrue(new BlockedDatabaseHelper(controller.get()).isBlocked(2));
        assertEquals("Unblock this Caller", block.getText().toString());
        click(block);
        assertFalse(new BlockedDatabaseHelper(controller.get()).isBlocked(2));
        assertEquals("Block this Caller", block.getText().toString());
    }
}
