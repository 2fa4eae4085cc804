/*
 * Checks that values written to a temporary properties file reach DialerActivity; the file's path
 * is passed through the system property iosdialer.remoteconfig.file. console writes the file and
 * sets the property, so it has to run before start builds the activity. One test reads three
 * feature options into the settings page and follows their clicks to a launched app or a market
 * uri. The other sets promoAB and reads the premium banner on a second start. tearDown clears the
 * property and then fetches and activates again with no file named.
 */
package com.caldano.iosdialer.ui.main;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.testutil.Phone;
import com.caldano.iosdialer.util.SharedPrefsManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Values from the remote config console (a properties file of the test's own) reach the app. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * JUnit deletes the folder after each test; newFile throws if remoteconfig.properties already
     * exists, so console can run only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp();
        Phone.grantAll();
        SharedPrefsManager.setConfiguredM(app, true);
    }

    @After
    public void tearDown() {
        System.clearProperty("iosdialer.remoteconfig.file");
        FirebaseRemoteConfig.getInstance().fetch();
        FirebaseRemoteConfig.getInstance().activateFetched();
    }

    private void console(String lines) throws IOException {
        File file = folder.newFile("remoteconfig.properties");
        try (FileWriter out = new FileWriter(file)) {
            out.write(lines);
        }
        System.setProperty("iosdialer.remoteconfig.file", file.getPath());
    }

    private static DialerActivity start() {
        DialerActivity a = Robolectric.buildActivity(DialerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void settingsShowsFeatureLinksThatOpenTheAppOrItsStorePage() throws IOException {
        console("option1txt=Installed app\noption1url=org.example.installed\n"
                + "option2txt=No url\n"
                + "option3txt=Store app\noption3url=org.example.store\n");
        // Registers a launcher activity for org.example.installed only, so option 1 has an app to
        // open while option 3's package resolves to nothing.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.example.installed";
        launcher.activityInfo.name = "org.example.installed.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.installed"), launcher);
        DialerActivity a = start();
        a.findViewById(R.id.main_btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, a.findViewById(R.id.settings_features_menu).getVisibility());
        assertEquals("Installed app", ((TextView) a.findViewById(R.id.settings_features_option1txt)).getText().toString());
        // Option 2 has text but no url, and the test expects its whole row to be hidden.
        assertEquals(View.GONE, a.findViewById(R.id.settings_features_option2).getVisibility());
        assertEquals("Store app", ((TextView) a.findViewById(R.id.settings_features_option3txt)).getText().toString());

        // getNextStartedActivity takes intents from a queue, so clearing it drops the ones started
        // while building the activity and leaves only those from the clicks below.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.settings_features_option1).performClick();
        assertEquals("org.example.installed.Main", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.settings_features_option3).performClick();
        // The package follows id=, and the referrer utm_source=features is URL-encoded, its '='
        // becoming %3D.
        assertEquals("market://details?id=org.example.store&referrer=utm_source%3Dfeatures",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoFromTheConsoleGivesThePromoBannerAfterAStart() throws IOException {
        console("promoAB=promo\n");
        // The first start's activity is thrown away; the banner is read on the second one, which
        // the test expects to carry the promo value.
        start();
        DialerActivity next = start();
        TextView banner = next.findViewById(R.id.premium_promo_text);
        assertEquals(app.getString(R.string.premium_promo_banner_promo), banner.getText().toString());
    }
}
