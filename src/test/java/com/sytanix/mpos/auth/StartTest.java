/*
 * Drives the app's first launch under Robolectric. installPlayServices registers two packages,
 * each signed with one certificate read from the services library, in the shadow package manager.
 * A test then builds SplashActivity and advances the main looper by two seconds of virtual time to
 * check where the user lands. Each test calls installPlayServices before building the activity, so
 * the packages are already present when the splash runs. The second test tears the activity down
 * before advancing the looper and passes if the delayed work raises nothing.
 */
package com.sytanix.mpos.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.sytanix.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import app.onboarding.RegionsFragment;
import app.splash.SplashFragment;
import app.util.Preferences;

/** The app's start: a new user sees the splash, then the region picker (tab 3). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Play services is part of the device: give the package manager its package. */
    public static void installPlayServices() {
        // Both package names get identical entries; only the name differs between the two loop
        // passes.
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Integer.MAX_VALUE as the version code keeps the installed version at or above any
            // minimum a version check could ask for.
            info.setLongVersionCode(Integer.MAX_VALUE);
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            // The signatures array is what the package manager hands back to signature checks; it
            // holds a single certificate.
            info.signatures = new Signature[] {googleCertificate()};
            shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(info);
        }
    }

    /** The release certificate that Google's packages are signed with, as the library knows it. */
    static Signature googleCertificate() {
        try {
            // The certificate bytes come from the static array field zza of zzl: its first
            // element's zzc method returns them.
            Field certs = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
            certs.setAccessible(true);
            Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzc");
            bytes.setAccessible(true);
            // get(null) works because zza is static; only element 0 of the array is read.
            return new Signature((byte[]) bytes.invoke(((Object[]) certs.get(null))[0]));
        } catch (ReflectiveOperationException e) {
            // Any reflective lookup failure becomes an AssertionError, so the test fails at once
            // instead of running with an unsigned package.
            throw new AssertionError(e);
        }
    }

    @Test
    public void newUserIsRoutedToRegionPicker() {
        installPlayServices();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(first instanceof SplashFragment);

        // Two seconds of virtual time run the splash's posted work without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull("Play services check failed", ShadowDialog.getLatestDialog());
        assertEquals(Integer.valueOf(3), activity.getViewModel().selectedTab.getValue());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof RegionsFragment);
        assertTrue(((RegionsFragment) shown).getSpinner().isShown());
        assertEquals(activity.getString(R.string.S706), activity.getBinding().toolbar.getTitle().toString());
        // The stand-in device has no Android keystore, so no key was stored.
        assertFalse(Preferences.getBoolean("KS", true));
    }

    @Test
    public void leavingTheSplashWithinASecondClosesIt() {
        installPlayServices();
        // The whole lifecycle, through destroy, finishes before the looper moves, so anything the
        // splash posted fires after the activity is gone.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
