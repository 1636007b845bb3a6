/*
 * Main drawer activity. onCreate wires the toolbar, the drawer and the navigation controller
 * together, marks five destinations as top level, routes drawer item taps either to separate
 * activities or to the nav graph, and fills the drawer header from the stored login data.
 * onSupportNavigateUp reuses the same AppBarConfiguration, so the toolbar and the up button agree
 * on what counts as top level. onLogout is the callback the logout dialog reaches through the
 * LogoutOutInterface.
 */
package com.sytanix.mpos.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.sytanix.mpos.Intro.SettingsActivity;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.R;
import com.sytanix.mpos.auth.SplashActivity;
import com.sytanix.mpos.host.ActivityHost;

import app.calc.ConditionChecker;
import app.dialog.LogoutDialogFragment;
import app.util.Preferences;

import f.x.UiHelpers;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class HostActivity extends AppCompatActivity implements LogoutDialogFragment.LogoutOutInterface {

    public AppBarConfiguration appBarConfiguration;
    public LogoutDialogFragment dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558432);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // This must come before getSupportActionBar is used below, or that call would have no bar
        // to return.
        setSupportActionBar(toolbar);

        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        Integer[] topLevelIds = {R.id.navigation_home, R.id.adminFragment, R.id.notification, R.id.settings, R.id.help};
        HashSet<Integer> orderedIds = new LinkedHashSet<>(UiHelpers.hashMapCapacity(5));
        // The loop bound of 5 equals the array length, so adding a top-level id means changing
        // both. The copy into a HashSet drops the insertion order, which the configuration does
        // not use.
        for (int i = 0; i < 5; i++) {
            orderedIds.add(topLevelIds[i]);
        }
        Set<Integer> topLevelDestinations = new HashSet<>();
        topLevelDestinations.addAll(orderedIds);
        // Top-level destinations show the drawer icon instead of an up arrow. The openable layout
        // lets navigateUp open the drawer, and the fallback runs only when up navigation is not
        // possible.
        appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinations).setOpenableLayout(drawerLayout)
                .setFallbackOnNavigateUpListener(new ConditionChecker(AlwaysFalse.INSTANCE)).build();

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

        NavigationUI.setupWithNavController(navigationView, navController);

        // This replaces the item listener installed by setupWithNavController, so every drawer tap
        // lands here. Help, notification, settings and adminFragment start activities even though
        // they are also top-level ids in the graph.
        navigationView.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.help:
                    startActivity(new Intent(this, HelpHost.class));
                    break;
                case R.id.logout:
                    // The dialog receives this activity, which implements its LogoutOutInterface.
                    dialog = new LogoutDialogFragment(this);
                    dialog.show(getSupportFragmentManager(), "");
                    break;
                case R.id.notification:
                    startActivity(new Intent(this, NotificationActivity.class));
                    break;
                case R.id.settings:
                    startActivity(new Intent(this, SettingsActivity.class));
                    break;
                case R.id.adminFragment:
                    startActivity(new Intent(this, ActivityHost.class));
                    break;
                default:
                    // Only ids not listed above reach the nav graph, with no arguments and no
                    // options.
                    navController.navigate(item.getItemId(),null,null);
                    break;
            }
            drawerLayout.closeDrawers();
            // The drawer closes after every item. Returning false leaves the tapped item unmarked
            // as selected.
            return false;
        });

        TextView appVersionText = findViewById(R.id.appVersionText);

        // First header view of the drawer
        View headerView = navigationView.getHeaderView(0);

        TextView tvBranchName = headerView.findViewById(R.id.tvBranchName);
        TextView tvUsername = headerView.findViewById(R.id.tvUsername);
        TextView tvPhoneNumber = headerView.findViewById(R.id.tvPhoneNumber);

        // This assumes a stored login with data and a cashier; if any link in the chain is null,
        // onCreate throws here.
        LoginResponse.DataBean data = Preferences.getLoginResponse().getData();
        LoginResponse.DataBean.CashierBean cashier = data.getCashier();

        String branchName = cashier.getLocation();
        String username = cashier.getName();

        // The toolbar title and the branch line in the header both show the cashier's location.
        getSupportActionBar().setTitle(cashier.getLocation());

        // The phone number comes from its own preference and defaults to empty when none is
        // stored.
        String phoneNumber = Preferences.getString("CASHIER_PHONE", "");
        tvBranchName.setText(branchName);
        tvUsername.setText(username);
        tvPhoneNumber.setText(phoneNumber);
        // The version text is formatted from a string resource using the fixed literal "8.9.9",
        // not a value read from the package.
        appVersionText.setText(getString(2131951985, "8.9.9"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // On a top-level destination the drawer opens; else up, else the fallback; super only if
        // nothing above handled the event.
        return NavigationUI.navigateUp(navController, this.appBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    public void onLogout() {
        // The flag is cleared before the new activity is started, and finish removes this activity
        // so Back cannot return to it.
        Preferences.putBoolean("IS_LOGGED_IN", false);
        startActivity(new Intent(this, SplashActivity.class).putExtra(getString(2131952009), true));
        finish();
    }
}
