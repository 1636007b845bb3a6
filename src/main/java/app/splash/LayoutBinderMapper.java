/*
 * Tells the Android data binding framework which binding class to build for each of nineteen
 * layouts. A layout resource id is first turned into a small case number through VIEW_LAYOUT_IDS.
 * getDataBinder then checks that the inflated view's tag names the expected layout and constructs
 * the matching binding around the view. Ids not in the table give null. The multi-view overload,
 * getLayoutId and convertBrIdToString return null or 0 for every input.
 */
package app.splash;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.CalendarScreenBindingImpl;
import app.binding.ButtonBinding;
import app.binding.CoordinatorBinding;
import app.binding.DrawerBinding;
import app.binding.FormInputBinding;
import app.binding.FrameBinding;
import app.binding.ImageBinding;
import app.binding.ListBinding;
import app.binding.ListTabsBindingImpl;
import app.binding.LoginBinding;
import app.binding.RadioBinding;
import app.binding.SettingsBinding;
import app.binding.SignatureScreenBinding;
import app.binding.TextInputBindingImpl;
import app.binding.ToolbarFrameBindingImpl;
import app.binding.ButtonGuidelinesBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the framework as a DataBinderMapper; the table is static and is filled once when
 * the class loads, before any getDataBinder call can read it.
 */
public class LayoutBinderMapper extends DataBinderMapper {

    // Maps layout resource ids to the local case numbers used below
    public static final SparseIntArray VIEW_LAYOUT_IDS = new SparseIntArray(19);

    static {
        // Case numbers start at 1 because SparseIntArray.get returns 0 for an unknown id, so 0
        // must never be used as a value. Each value here needs a matching case in getDataBinder, and a new
        // layout needs both a put and a case.
        VIEW_LAYOUT_IDS.put(2131558429, 1);
        VIEW_LAYOUT_IDS.put(2131558430, 2);
        VIEW_LAYOUT_IDS.put(2131558431, 3);
        VIEW_LAYOUT_IDS.put(2131558432, 4);
        VIEW_LAYOUT_IDS.put(2131558433, 5);
        VIEW_LAYOUT_IDS.put(2131558434, 6);
        VIEW_LAYOUT_IDS.put(2131558435, 7);
        VIEW_LAYOUT_IDS.put(2131558438, 8);
        VIEW_LAYOUT_IDS.put(2131558439, 9);
        VIEW_LAYOUT_IDS.put(2131558442, 10);
        VIEW_LAYOUT_IDS.put(2131558444, 11);
        VIEW_LAYOUT_IDS.put(2131558445, 12);
        VIEW_LAYOUT_IDS.put(2131558446, 13);
        VIEW_LAYOUT_IDS.put(2131558451, 14);
        VIEW_LAYOUT_IDS.put(2131558483, 15);
        VIEW_LAYOUT_IDS.put(2131558484, 16);
        VIEW_LAYOUT_IDS.put(2131558487, 17);
        VIEW_LAYOUT_IDS.put(2131558489, 18);
        // This is the nineteenth and last entry; VIEW_LAYOUT_IDS was sized 19 to hold exactly
        // these puts, though SparseIntArray grows past its initial capacity if more are added.
        VIEW_LAYOUT_IDS.put(2131558490, 19);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds a fresh one-element list on each call, holding a new instance of the base
        // adapters mapper from the data binding library, so that library's bindings are reachable
        // alongside the ones mapped here.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get gives 0 for an id never put, which fails the test below and falls
        // through to return null without reading the tag. For example, the id put with value 7
        // yields 7, so the view's tag must be layout/activity_login_0 and a LoginBinding is
        // returned.
        int localizedLayoutId = VIEW_LAYOUT_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only for registered layouts; a null tag throws RuntimeException
            // before any case is tried, whatever the layout.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag string and builds one binding class around the
            // given view and component. Any other tag throws IllegalArgumentException, whose
            // message names the layout expected and the tag received, so a view inflated from a
            // different layout than layoutId claims is rejected instead of being bound with the
            // wrong class.
            switch(localizedLayoutId) {
                case  1:
                {
                    // Calling equals on the literal makes a tag that is not a String compare
                    // unequal and fall to the throw, rather than causing a ClassCastException.
                    if ("layout/activity_bluetooth_welcome_0".equals(tag)) {
                        return new app.binding.ImageFormBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_bluetooth_welcome is invalid. Received: " + tag);
                }
                case  2:
                {
                    if ("layout/activity_connect_bluetooth_0".equals(tag)) {
                        return new app.binding.ButtonsLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_connect_bluetooth is invalid. Received: " + tag);
                }
                case  3:
                {
                    if ("layout/activity_dash_board_0".equals(tag)) {
                        return new SettingsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_dash_board is invalid. Received: " + tag);
                }
                case  4:
                {
                    if ("layout/activity_host_0".equals(tag)) {
                        return new DrawerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_host is invalid. Received: " + tag);
                }
                case  5:
                {
                    if ("layout/activity_host2_0".equals(tag)) {
                        return new FrameBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_host2 is invalid. Received: " + tag);
                }
                case  6:
                {
                    if ("layout/activity_introduction_0".equals(tag)) {
                        return new app.binding.CardBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_introduction is invalid. Received: " + tag);
                }
                case  7:
                {
                    if ("layout/activity_login_0".equals(tag)) {
                        return new LoginBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
                }
                case  8:
                {
                    if ("layout/activity_no_devices_0".equals(tag)) {
                        return new ButtonBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_no_devices is invalid. Received: " + tag);
                }
                case  9:
                {
                    if ("layout/activity_paired_devices_0".equals(tag)) {
                        return new ListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_paired_devices is invalid. Received: " + tag);
                }
                case  10:
                {
                    if ("layout/activity_regions_0".equals(tag)) {
                        return new RadioBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_regions is invalid. Received: " + tag);
                }
                case  11:
                {
                    if ("layout/activity_screen_0".equals(tag)) {
                        return new ListTabsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_screen is invalid. Received: " + tag);
                }
                case  12:
                {
                    if ("layout/activity_set_up_0".equals(tag)) {
                        return new ButtonGuidelinesBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_set_up is invalid. Received: " + tag);
                }
                case  13:
                {
                    if ("layout/activity_splash_0".equals(tag)) {
                        return new ToolbarFrameBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                }
                case  14:
                {
                    // Case numbers follow the put order above, so case 14 matches the fourteenth
                    // put; the two must stay in step if entries are inserted.
                    if ("layout/card_0".equals(tag)) {
                        return new SignatureScreenBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for card is invalid. Received: " + tag);
                }
                case  15:
                {
                    if ("layout/fragment_date_0".equals(tag)) {
                        return new CalendarScreenBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_date is invalid. Received: " + tag);
                }
                case  16:
                {
                    if ("layout/fragment_help_0".equals(tag)) {
                        return new TextInputBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
                }
                case  17:
                {
                    if ("layout/fragment_pin_reset_0".equals(tag)) {
                        return new FormInputBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pin_reset is invalid. Received: " + tag);
                }
                case  18:
                {
                    if ("layout/fragment_splash_0".equals(tag)) {
                        return new ImageBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
                }
                // Case 19 is the highest number in the table; every value from 1 to 19 has exactly
                // one case, so no registered id misses the switch.
                case  19:
                {
                    if ("layout/fragment_tip_0".equals(tag)) {
                        return new CoordinatorBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_tip is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids missing from VIEW_LAYOUT_IDS, since every registered case either
        // returns a binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Handles layouts given as several root views. A null or empty array returns null at once,
        // before views[0] could be read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = VIEW_LAYOUT_IDS.get(layoutId);
        // For a registered layout only the first view's tag is checked, and a null tag throws as
        // in the single-view method; otherwise the method returns null on every path, including
        // registered layouts with correct tags.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /** The layouts bind no variables, so no names are looked up. */
    @Override
    public int getLayoutId(String tag) {
        // Zero is returned for every tag, null included.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No BR id is given a name; every localId maps to null.
        return null;
    }
}
