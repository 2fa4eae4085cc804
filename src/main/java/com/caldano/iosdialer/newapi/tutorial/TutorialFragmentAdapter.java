/*
 * Supplies the three tutorial pages in a fixed order. TutorialActivityM depends on these
 * positions: it jumps to index 1 for write settings and treats index 2 as the last page.
 */
package com.caldano.iosdialer.newapi.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TutorialFragmentAdapter extends FragmentPagerAdapter {

    public TutorialFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /*
     * xml files:
     * 1. tutorial_m_default_phone.xml     -> request to make default dialer
     * 2. tutorial_m_write_settings.xml    -> request to grant WRITE_SETTINGS permission
     * 3. tutorial_m_permissions.xml       -> request to grant other permissions
     */

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for each position; any index outside 0 to 2 falls back to the
        // default-phone page.
        switch (position) {
            case 0:
                return FragmentTutorialDefPhone.newInstance();
            case 1:
                return FragmentTutorialWriteSettings.newInstance();
            case 2:
                return FragmentTutorialPermissions.newInstance();
            default: return FragmentTutorialDefPhone.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must match the pages above, because moveToNextPageOrFinish compares the current index
        // against this count.
        return 3;
    }
}
