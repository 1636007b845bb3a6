package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps actionButton, itemList and titleText. titleText is the second TextView argument, not the
 * first.
 */
public abstract class ListBindingBase extends ViewDataBinding {

    public final AppCompatButton actionButton;
    public final RecyclerView itemList;
    public final TextView titleText;

    /**
     * searchInput is typed as View, so any view class at that slot is accepted.
     */
    public ListBindingBase(Object component, View parent, int i, AppCompatButton button, View searchInput, TextView textView, Guideline guideline, TextView textView2, TextView textView3, Guideline guideline2, RecyclerView recyclerView, ImageView imageView, View view) {
        super(component, parent, i);
        this.actionButton = button;
        this.titleText = textView2;
        this.itemList = recyclerView;
    }
}
