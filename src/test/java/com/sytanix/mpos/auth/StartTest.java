package com.sytanix.mpos.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.sytanix.mpos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.onboarding.RegionsFragment;

/** The app's start: a new user sees the splash, then the region picker (tab 3). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Play services is part of the device: give the package manager its package. */
    public static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(Integer.MAX_VALUE);
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(gms);
    }

    @Test
    public void newUserIsRoutedToRegionPicker() {
        installPlayServices();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals("SplashFragment", first.getClass().getSimpleName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Integer.valueOf(3), activity.getViewModel().selectedTab.getValue());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof RegionsFragment);
        assertTrue(((RegionsFragment) shown).getSpinner().isShown());
        assertEquals(activity.getString(R.string.S706), activity.getBinding().toolbar.getTitle().toString());
    }
}
