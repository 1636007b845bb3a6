/*
 * Keeps three of the ten views its constructor receives in public final fields: actionButton,
 * itemList and titleText. The guidelines, the image, the other text views and the plain views are
 * accepted and not stored. The component, root and field count are forwarded to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBindingBase extends ViewDataBinding {

    public final AppCompatButton actionButton;
    public final RecyclerView itemList;
    public final TextView titleText;

    public ListBindingBase(Object bindingComponent, View root, int localFieldCount, AppCompatButton actionButton, View searchInput, TextView textView, Guideline guideline, TextView titleText, TextView textView3, Guideline guideline2, RecyclerView itemList, ImageView imageView, View view) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.itemList = itemList;
    }
}
