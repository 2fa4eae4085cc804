/*
 * Checks the blocked-number screen against the store behind RealmController. An empty number and a
 * number that is already stored are each refused with a toast, and the list count stays the same.
 * A new number is both stored and listed, and tapping remove on its row clears it from both.
 */
package com.caldano.iosdialer.activities;

import android.widget.EditText;
import android.widget.ListView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.realm.RealmController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockedNumbersActivityTest {

    @Test
    public void addsRefusesEmptyAndDuplicateThenRemoves() {
        BlockedNumbersActivity a = Robolectric.buildActivity(BlockedNumbersActivity.class).setup().get();
        ListView list = a.findViewById(R.id.blocked_numbers_list);
        EditText number = a.findViewById(R.id.blocked_number_input);
        // Counted first because the store may already hold entries; every later count is relative
        // to this one.
        int before = list.getAdapter().getCount();

        // The number field is still empty here, which the first refusal relies on.
        a.findViewById(R.id.blocked_add_button).performClick();
        assertEquals(a.getString(R.string.blocked_number_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, list.getAdapter().getCount());

        number.setText("7770123");
        ((EditText) a.findViewById(R.id.blocked_name_input)).setText("Spam");
        a.findViewById(R.id.blocked_add_button).performClick();
        assertTrue(RealmController.getInstance().isNumberBlocked("7770123"));
        assertEquals(before + 1, list.getAdapter().getCount());

        // The name field still holds its earlier text, so the duplicate is caught by the number
        // alone.
        number.setText("7770123");
        a.findViewById(R.id.blocked_add_button).performClick();
        assertEquals(a.getString(R.string.blocked_number_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, list.getAdapter().getCount());

        // ListView creates no child views until its items are populated, and getChildAt would
        // return null without this. The new entry is expected at index before, the end of the
        // list.
        shadowOf(list).populateItems();
        list.getChildAt(before).findViewById(R.id.blocked_item_remove).performClick();
        assertFalse(RealmController.getInstance().isNumberBlocked("7770123"));
        assertEquals(before, list.getAdapter().getCount());
    }
}
