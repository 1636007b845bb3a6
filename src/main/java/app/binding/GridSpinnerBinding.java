/*
 * Abstract data-binding base whose constructor lists the views of a layout with a spinner, a grid
 * view, a button, a linear layout, five text views and two guidelines. Subclasses must supply all
 * of them in that order, but code holding this type reaches them only through the root view.
 */
package app.binding;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Keeps none of its views as fields. The constructor only forwards bindingComponent, root and localFieldCount.
 */
public abstract class GridSpinnerBinding extends ViewDataBinding {
    public GridSpinnerBinding(Object bindingComponent, View root, int localFieldCount,
            TextView textView, TextView textView2,
            LinearLayout linearLayout, TextView textView3,
            AppCompatButton appCompatButton,
            Spinner spinner, GridView gridView,
            Guideline guideline, TextView textView4,
            Guideline guideline2, TextView textView5) {
        super(bindingComponent, root, localFieldCount);
    }
}
