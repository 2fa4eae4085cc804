/*
 * Exercises the favorites and recents tabs of DialerActivity under Robolectric, on the sample
 * contacts and call log that Phone registers. setUp stars one more contact through the contacts
 * provider, builds the activity and drains the intents it started, so later reads of started
 * activities see only what a test triggers. open picks a tab and records which RecyclerView the
 * row, text and count helpers read. click idles the main looper repeatedly so loaders on worker
 * threads can deliver. rows queries a provider directly to check what a delete or star really
 * changed, and overlay finds the fragment that a tab shows above its list.
 */
package com.caldano.iosdialer.tab_fragments;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.caldano.iosdialer.tab_fragments.contacts.FavoritesAddFragment;
import com.caldano.iosdialer.tab_fragments.favorites.FavoritesFragment;
import com.caldano.iosdialer.tab_fragments.last.LastFragment;
import com.caldano.iosdialer.testutil.Phone;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.util.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favorites and recents tabs of DialerActivity on SamplePhoneData (Anna Smith starred, six calls). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesRecentsTest {

    private DialerActivity a;
    /**
     * Id of the RecyclerView of the tab opened last; row, text and count all read it, so open must
     * run before them.
     */
    private int list;

    @Before
    public void setUp() {
        Phone.setUp();
        Phone.grantAll();
        ContentValues cv = new ContentValues();
        cv.put(Contacts.STARRED, 1); // Bob Jones (no photo) is starred too
        // The selection matches one contact by its lookup key. The update goes through the
        // registered contacts provider, so both tabs read the starred flag from it.
        RuntimeEnvironment.getApplication().getContentResolver().update(Contacts.CONTENT_URI, cv, "lookup='0r2'", null);
        SharedPrefsManager.setConfiguredM(RuntimeEnvironment.getApplication(), true);
        a = Robolectric.buildActivity(DialerActivity.class).setup().get();
        while (shadowOf(a).getNextStartedActivity() != null) ; // the default-dialer request
    }

    private void open(int tabButton, int listId) {
        list = listId;
        click(a.findViewById(tabButton));
    }

    /** Clicks, then lets loaders run on their threads and deliver on the main looper. */
    private static void click(View v) {
        v.performClick();
        // Thirty rounds of idle plus a 10 ms sleep give background queries about 300 ms. There is
        // no condition to wait on, so a slower load makes the following assertions fail rather
        // than wait longer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private View row(int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be on screen. An id of 0 returns the whole row view, which tests click to act on
        // the row itself.
        View row = ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    private int count() {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Counts matching rows with a direct provider query, apart from the UI. A null where counts
     * every row.
     */
    private int rows(Uri uri, String where) {
        Cursor c = a.getContentResolver().query(uri, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private void assertCalled(String number) {
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // trim lets the dialled number carry surrounding spaces.
        assertEquals(number, call.getData().getSchemeSpecificPart().trim());
    }

    private Fragment overlay(Class<?> tab) {
        // Returns the first child fragment of the first tab fragment of that class, since cards
        // and forms are shown as child fragments. If that tab has no child, get(0) throws.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getChildFragmentManager().getFragments().get(0);
        return null;
    }

    @Test
    public void favoritesListCallAndCard() {
        open(R.id.main_btn_favorites, R.id.recFavorites);
        // One row per number, by name: Anna's two numbers with her photo, then Bob with initials.
        assertEquals(3, count());
        // Row 1 is the second number of the first starred contact, so each of a contact's numbers
        // gets its own row.
        assertEquals("555-0102", text(1, R.id.txtRecyclerItemFavoriteNumber));
        // An empty initials label marks the row that shows a photo instead.
        assertEquals("", text(0, R.id.txtCircledTextText));
        assertEquals("Bob Jones", text(2, R.id.txtRecyclerItemFavoriteName));
        assertEquals("BJ", text(2, R.id.txtCircledTextText));
        // Clicking the whole row calls that row's number.
        click(row(2, 0));
        assertCalled("555-0123");
        click(row(0, R.id.btnRecyclerItemFavoriteInfo));
        assertTrue(overlay(FavoritesFragment.class) instanceof ContactFragment);
    }

    @Test
    public void favoriteWithSpacedNameShowsInitials() {
        ContentValues cv = new ContentValues();
        cv.put(RawContacts.ACCOUNT_NAME, "SIM");
        long raw = ContentUris.parseId(a.getContentResolver().insert(RawContacts.CONTENT_URI, cv));
        cv.clear();
        cv.put(Data.RAW_CONTACT_ID, raw);
        cv.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        // Leading and doubled spaces, with lower-case words, must still give the upper-case
        // initials ZY checked below.
        cv.put(StructuredName.DISPLAY_NAME, " zoe  young");
        a.getContentResolver().insert(Data.CONTENT_URI, cv);
        cv.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        cv.put(CommonDataKinds.Phone.NUMBER, "555-0160");
        a.getContentResolver().insert(Data.CONTENT_URI, cv);
        cv.clear();
        cv.put(Contacts.STARRED, 1);
        // Stars the new contact by matching Contacts._ID against the raw contact id just inserted.
        a.getContentResolver().update(Contacts.CONTENT_URI, cv, Contacts._ID + "=" + raw, null);
        open(R.id.main_btn_favorites, R.id.recFavorites);
        // The new contact adds a fourth row and is expected at position 0.
        assertEquals(4, count());
        assertEquals("ZY", text(0, R.id.txtCircledTextText));
    }

    @Test
    public void favoritesEditUnstarsAfterConfirm() {
        open(R.id.main_btn_favorites, R.id.recFavorites);
        // Turns on edit mode, which changes what a row click and the row buttons do.
        click(a.findViewById(R.id.btnFavoritesHeaderEdit));
        click(row(2, 0)); // no call in edit mode
        assertNull(shadowOf(a).getNextStartedActivity());
        // The info button is hidden in edit mode.
        assertEquals(View.INVISIBLE, row(2, R.id.btnRecyclerItemFavoriteInfo).getVisibility());
        click(row(2, R.id.btnRecyclerItemFavoriteDelete));
        // Pressing delete on row 2 reveals only that row's confirm button; row 1's stays gone.
        assertEquals(View.GONE, row(1, R.id.btnRecyclerItemFavoriteConfirmDelete).getVisibility());
        click(row(2, R.id.btnRecyclerItemFavoriteConfirmDelete));
        // The contact is unstarred in the provider, not just hidden from the list.
        assertEquals(0, rows(Contacts.CONTENT_URI, "starred=1 AND display_name='Bob Jones'"));
        assertEquals(2, count());
        click(a.findViewById(R.id.btnFavoritesHeaderEdit));
        // Leaving edit mode hides the delete buttons again.
        assertEquals(View.GONE, row(0, R.id.btnRecyclerItemFavoriteDelete).getVisibility());
    }

    @Test
    public void favoritesAddStarsThePickedContact() {
        open(R.id.main_btn_favorites, R.id.recFavorites);
        click(a.findViewById(R.id.btnFavoritesHeaderAdd));
        assertTrue(overlay(FavoritesFragment.class) instanceof FavoritesAddFragment);
        // Opens the picker's search so the text below filters its contact list.
        click(a.findViewById(R.id.btnFavoritesAddOpenSearch));
        ((TextView) a.findViewById(R.id.edtContactsSearch)).setText("Emm");
        // The helper's idle loop lets the filtered query deliver before the list is read.
        click(a.findViewById(R.id.layFavoritesOverlay));
        RecyclerView contacts = a.findViewById(R.id.recContacts);
        assertEquals(2, contacts.getAdapter().getItemCount()); // letter header, Emma
        click(contacts.findViewHolderForAdapterPosition(1).itemView);
        // Picking a contact closes the picker and leaves the overlay container empty.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.layFavoritesOverlay)).getChildCount());
        assertEquals(4, count());
        // The picked contact is starred, giving four rows, and shows last with the initials EC.
        assertEquals("EC", text(3, R.id.txtCircledTextText));
    }

    @Test
    public void recentsListCallCardAndMissedSwitch() {
        open(R.id.main_btn_last, R.id.recLastCalls);
        // Every one of the six sample calls is listed.
        assertEquals(6, count());
        assertEquals("Carol White", text(0, R.id.txtRecyclerItemLastName));
        // The first call's name is drawn in red, the colour the tab uses for a missed call.
        assertEquals(a.getResources().getColor(R.color.red), ((TextView) row(0, R.id.txtRecyclerItemLastName)).getCurrentTextColor());
        assertTrue(text(0, R.id.txtRecyclerItemLastDate).contains("30 minutes ago"));
        // A call without a known number shows the unknown-number string in place of a number.
        assertEquals(a.getString(R.string.nieznany), text(1, R.id.txtRecyclerItemLastNumber));
        assertEquals("Anna Smith", text(3, R.id.txtRecyclerItemLastName)); // looked up in contacts
        // A withheld number shows the restricted-caller string as its name.
        assertEquals(a.getString(R.string.zastrzezony), text(4, R.id.txtRecyclerItemLastName));
        click(row(2, 0));
        // The call uses the number as the call log stores it, without dashes.
        assertCalled("5550123");
        click(row(1, R.id.moreInfoButton)); // unknown number: no card
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.layLastOverlay)).getChildCount());
        click(row(3, R.id.moreInfoButton));
        assertTrue(overlay(LastFragment.class) instanceof ContactFragment);
        // Back closes the card before the filters are switched.
        a.onBackPressed();
        click(a.findViewById(R.id.btnLastHeaderMissed));
        // The missed filter keeps two of the six calls, and All brings back the full six.
        assertEquals(2, count());
        click(a.findViewById(R.id.btnLastHeaderAll));
        assertEquals(6, count());
    }

    @Test
    public void recentsDeleteOneAfterConfirm() {
        open(R.id.main_btn_last, R.id.recLastCalls);
        click(a.findViewById(R.id.btnLastHeaderEdit));
        click(row(0, R.id.btnRecyclerItemLastDelete));
        click(row(0, R.id.btnRecyclerItemLastConfirmDelete));
        // Only the first call is removed, in both the provider and the list. Edit mode stays on,
        // as the new first row still shows its delete button.
        assertEquals(5, rows(Calls.CONTENT_URI, null));
        assertEquals(5, count());
        assertEquals(View.VISIBLE, row(0, R.id.btnRecyclerItemLastDelete).getVisibility());
    }

    /** "Clear", then the bottom dialog's accept button. */
    private void deleteAllShownCalls() {
        click(a.findViewById(R.id.btnLastHeaderDeleteAll));
        // The dialog's buttons are matched by text, so the test does not depend on their order.
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.layBottomDialogButtons);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(a.getString(R.string.usu_akceptuj)))
                click(buttons.getChildAt(i));
    }

    @Test
    public void recentsDeleteAllShownNeedsWritePermission() {
        open(R.id.main_btn_last, R.id.recLastCalls);
        click(a.findViewById(R.id.btnLastHeaderMissed));
        click(a.findViewById(R.id.btnLastHeaderEdit));
        // Permission is taken away after the tab is open, so the check is made when deleting, not
        // when loading.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALL_LOG);
        deleteAllShownCalls();
        // Nothing is deleted without the permission; instead a toast explains it and the
        // permission is requested.
        assertEquals(6, rows(Calls.CONTENT_URI, null));
        assertEquals(a.getString(R.string.need_write_log_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.WRITE_CALL_LOG, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        deleteAllShownCalls();
        // Only the missed calls shown were deleted, and edit mode ends.
        assertEquals(4, rows(Calls.CONTENT_URI, null));
        assertEquals(0, count());
        // Once edit mode ends, the delete-all button is hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnLastHeaderDeleteAll).getVisibility());
    }
}
