package com.caldano.iosdialer.realm;

import android.app.Application;

import com.caldano.iosdialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RealmControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RealmController controller = RealmController.getInstance();

    @Test
    public void addThenDuplicateWarnsAndKeepsOne() {
        assertTrue(controller.addBlockedNumber("+15551234", "Spam", app));
        assertFalse(controller.addBlockedNumber("+15551234", "Again", app));

        assertEquals(app.getString(R.string.blocked_number_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, controller.getBlockedNumbers().size());
        assertEquals("Spam", controller.getBlockedNumbers().get(0).getName());
        // the failed add closed its transaction, so the next one works
        assertTrue(controller.addBlockedNumber("112", null, app));
        assertEquals(2, controller.getBlockedNumbers().size());
    }

    @Test
    public void longNumbersMatchInsideStoredOnesShortOnesExactly() {
        controller.addBlockedNumber("+15551234", null, app);
        controller.addBlockedNumber("112", null, app);

        assertTrue(controller.isNumberBlocked("5551234"));
        assertFalse(controller.isNumberBlocked("1234"));
        assertTrue(controller.isNumberBlocked("112"));
        assertFalse(controller.isNumberBlocked("11"));
    }

    @Test
    public void deleteUnblocks() {
        controller.addBlockedNumber("+15551234", null, app);

        controller.deleteBlockedNumber("5551234");

        assertFalse(controller.isNumberBlocked("+15551234"));
        assertNull(controller.getBlockedNumber("+15551234"));
        assertEquals(0, controller.getBlockedNumbers().size());
    }
}
