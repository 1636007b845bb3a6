package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * The DrawerLayout passed here is also the root view, so subclasses tag it directly.
 */
public abstract class DrawerBindingBase extends ViewDataBinding {

    public final DrawerLayout drawerLayout;

    public DrawerBindingBase(Object component, View parent, int id, DrawerLayout drawer, NavigationView nav, TextView textView) {
        super(component, parent, id);
        this.drawerLayout = drawer;
    }
}
