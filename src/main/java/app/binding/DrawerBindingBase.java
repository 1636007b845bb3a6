package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Stores the root DrawerLayout as drawerLayout; the navigation view and text view passed in are
 * accepted and not kept.
 */
public abstract class DrawerBindingBase extends ViewDataBinding {

    public final DrawerLayout drawerLayout;

    public DrawerBindingBase(Object bindingComponent, View root, int localFieldCount, DrawerLayout drawerLayout, NavigationView nav, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.drawerLayout = drawerLayout;
    }
}
