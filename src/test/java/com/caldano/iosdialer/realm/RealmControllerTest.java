/*
 * Checks how isNumberBlocked matches numbers against the store. A seven-digit query matches a
 * longer stored number that contains it, while shorter queries match only a stored number they
 * equal in full.
 */
package com.caldano.iosdialer.realm;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RealmControllerTest {

    @Test
    public void longNumbersMatchInsideStoredOnesShortOnesExactly() {
        Application app = RuntimeEnvironment.getApplication();
        RealmController controller = RealmController.getInstance();
        controller.addBlockedNumber("+15551234", null, app);
        controller.addBlockedNumber("112", null, app);

        // "5551234" is found inside the stored "+15551234".
        assertTrue(controller.isNumberBlocked("5551234"));
        // "1234" is inside "+15551234" too, but short numbers are not matched inside longer ones.
        assertFalse(controller.isNumberBlocked("1234"));
        assertTrue(controller.isNumberBlocked("112"));
        // "11" is the start of the stored "112", yet a short number must equal a stored number in
        // full.
        assertFalse(controller.isNumberBlocked("11"));
    }
}
