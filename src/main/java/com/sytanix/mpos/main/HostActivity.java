package com.sytanix.mpos.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import com.google.android.material.navigation.NavigationView;
import com.sytanix.mpos.Intro.SettingsActivity;
import com.sytanix.mpos.Np.model.response.LoginResponse;
import com.sytanix.mpos.R;
import com.sytanix.mpos.auth.SplashActivity;
import com.sytanix.mpos.host.ActivityHost;

import app.calc.ConditionChecker;
import app.dialog.LogoutDialogFragment;
import app.util.Preferences;

import f.b.a.h_2;
import f.h.a.p;
import f.t.i_2;
import f.t.j_2;
import f.t.k_2;
import f.t.k_2$a;
import f.t.t.c;
import f.t.t.e_2;
import f.x.t;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class HostActivity extends h_2 implements LogoutDialogFragment.LogoutOutInterface {

    public c appBarConfiguration;
    public LogoutDialogFragment dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558432);
        View findViewById = findViewById(R.id.toolbar);
        Toolbar toolbar = (Toolbar) findViewById;
        z(toolbar);

        View findViewById2 = findViewById(R.id.drawer_layout);
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById2;

        View findViewById3 = findViewById(R.id.nav_view);
        NavigationView navigationView = (NavigationView) findViewById3;
        NavController navController = e.a.a.a.a.y(this, R.id.nav_host_fragment);

        // Drawer destinations treated as top level, where the toolbar shows the drawer icon
        // instead of up. The loop bound 5 must match this array's length.
        Integer[] topLevelIds = {R.id.navigation_home, R.id.adminFragment, R.id.notification, R.id.settings, R.id.help};
        HashSet<Integer> orderedIds = new LinkedHashSet<>(t.e0(5));
        for (int i = 0; i < 5; i++) {
            orderedIds.add(topLevelIds[i]);
        }
        // Copied into a plain HashSet, so the insertion order kept above is not retained.
        Set<Integer> topLevelDestinations = new HashSet<>();
        topLevelDestinations.addAll(orderedIds);
        c appBarConfiguration = new c(topLevelDestinations, drawerLayout, new ConditionChecker(AlwaysFalse.INSTANCE), null);
        this.appBarConfiguration = appBarConfiguration;

        navController.a(new f.t.t.b(this, appBarConfiguration));

        navigationView.setNavigationItemSelectedListener(new f.t.t.d_2(navController, navigationView));

        WeakReference weakReference = new WeakReference(navigationView);
        navController.a(new e_2(weakReference, navController));

        // Replaces the listener set just above, so all drawer clicks go through this switch; most
        // items open separate activities rather than navigating.
        navigationView.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.help:
                    startActivity(new Intent(this, HelpHost.class));
                    break;
                case R.id.logout:
                    dialog = new LogoutDialogFragment(this);
                    dialog.r(q(), "");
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
                    // All other items navigate inside the nav host.
                    navController.f(item.getItemId(),null,null);
                    break;
            }
            // Returning false leaves the tapped item unchecked in the drawer.
            drawerLayout.d(false);
            return false;
        });

        NavigationView navigationView1 = findViewById(R.id.nav_view);
        TextView appVersionText = findViewById(R.id.appVersionText);

        // First header view of the drawer
        View headerView = navigationView1.s.d.getChildAt(0);

        TextView tvBranchName = headerView.findViewById(R.id.tvBranchName);
        TextView tvUsername = headerView.findViewById(R.id.tvUsername);
        TextView tvPhoneNumber = headerView.findViewById(R.id.tvPhoneNumber);

        // No null checks here: this screen needs a stored login response that has a cashier.
        LoginResponse.DataBean data = Preferences.getLoginResponse().getData();
        LoginResponse.DataBean.CashierBean cashier = data.getCashier();

        String branchName = cashier.getLocation();
        String username = cashier.getName();

        v().s(cashier.getLocation());

        // The phone number comes from its own preference and shows empty when unset.
        String phoneNumber = Preferences.getString2("CASHIER_PHONE", "");
        tvBranchName.setText(branchName);
        tvUsername.setText(username);
        tvPhoneNumber.setText(phoneNumber);
        // The version text is fixed here and passed as a format argument.
        appVersionText.setText(getString(2131951985, "8.9.9"));
    }

    @Override
    public boolean y() {
        NavController navController = e.a.a.a.a.y(this, R.id.nav_host_fragment);
        c appBarConfiguration = this.appBarConfiguration;
        f.j.b.e_2 openableLayout = appBarConfiguration.b;
        j_2 currentDestination = navController.d();
        Set<Integer> topLevelDestinations = appBarConfiguration.a;
        boolean handled;
        if (openableLayout != null && currentDestination != null
                && e.a.a.a.a.Z(currentDestination, topLevelDestinations)) {
            // On a top-level destination the drawer is opened instead
            openableLayout.a();
            handled = true;
        } else {
            boolean navigatedUp;
            navigate:
            {
                if (navController.e() == 1) {
                    // Only one destination on the back stack: rebuild the task up to the parent
                    j_2 destination = navController.d();
                    int destinationId;
                    k_2 parent;
                    // Climbs past parents whose v equals the child id; running out of parents
                    // means up is not handled here.
                    do {
                        destinationId = destination.e;
                        parent = destination.d;
                        destination = parent;
                        if (destination == null) {
                            navigatedUp = false;
                            break navigate;
                        }
                    } while (parent.v == destinationId);
                    Bundle extras = new Bundle();
                    Activity activity = navController.b_3;
                    // Only a launching intent that has data is forwarded, along with the arguments
                    // matched from the graph.
                    if (activity != null && activity.getIntent() != null
                            && navController.b_3.getIntent().getData() != null) {
                        extras.putParcelable("android-support-nav:controller:deepLinkIntent",
                                navController.b_3.getIntent());
                        j_2.a match = navController.d.j(new i_2(navController.b_3.getIntent()));
                        if (match != null) {
                            extras.putAll(match.c.b(match.d));
                        }
                    }
                    Context context = navController.a_4;
                    Intent intent;
                    // Relaunches this same activity class when possible, otherwise the package's
                    // launch intent, otherwise an empty intent.
                    if (context instanceof Activity) {
                        intent = new Intent(context, context.getClass());
                    } else {
                        intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        if (intent == null) {
                            intent = new Intent();
                        }
                    }
                    intent.addFlags(268468224);
                    k_2 graph = navController.d;
                    if (graph == null) {
                        throw new IllegalStateException("You must call setGraph() before calling getGraph()");
                    }
                    int targetId = destination.e;
                    j_2 target = null;
                    // Breadth-first search of the graph for the parent id; if it is absent, that
                    // is an error, not a silent fallback.
                    ArrayDeque<j_2> queue = new ArrayDeque<>();
                    queue.add(graph);
                    while (!queue.isEmpty() && target == null) {
                        j_2 node = queue.poll();
                        if (node.e == targetId) {
                            target = node;
                            continue;
                        }
                        if (node instanceof k_2) {
                            k_2$a children = new k_2$a((k_2) node);
                            while (children.hasNext()) {
                                queue.add((j_2) children.next());
                            }
                        }
                    }
                    if (target == null) {
                        String name = j_2.i(context, targetId);
                        throw new IllegalArgumentException("Navigation destination " + name
                                + " cannot be found in the navigation graph " + graph);
                    }
                    intent.putExtra("android-support-nav:controller:deepLinkIds", target.e());
                    intent.putExtra("android-support-nav:controller:deepLinkExtras", extras);
                    if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                        throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                    }
                    p taskStack = new p(context);
                    taskStack.b(new Intent(intent));
                    // Every intent in the stack carries the original intent, so the rebuilt
                    // screens can read it.
                    for (int i = 0; i < taskStack.c.size(); i++) {
                        taskStack.c.get(i).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                    }
                    taskStack.f();
                    Activity hostActivity = navController.b_3;
                    if (hostActivity != null) {
                        // The current host finishes so that only the rebuilt task remains.
                        hostActivity.finish();
                    }
                    navigatedUp = true;
                } else {
                    navigatedUp = navController.h();
                }
            }
            // When up could not be handled, the configured fallback decides; with no fallback, the
            // event is unhandled.
            if (!navigatedUp) {
                c.b upListener = appBarConfiguration.c;
                handled = upListener != null ? upListener.a() : false;
            } else {
                handled = true;
            }
        }
        // super.y() runs only if nothing above handled the event.
        return handled || super.y();
    }

    @Override
    public void onLogout() {
        // The flag is cleared before the splash screen starts, so the splash screen never sees a
        // logged-in state; finish removes this activity from the back stack.
        Preferences.putBoolean2("IS_LOGGED_IN", false);
        startActivity(new Intent(this, SplashActivity.class).putExtra(getString(2131952009), true));
        finish();
    }
}
