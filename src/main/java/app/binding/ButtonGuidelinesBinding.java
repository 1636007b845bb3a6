/*
 * Abstract data-binding base for a layout with a button, two text views, two guidelines, a
 * thumbnail and a line view. The concrete subclass maps those views from the inflated layout and
 * passes them all to this constructor, which keeps the button as a public field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonGuidelinesBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton button;

  /**
   * The base binding receives the component, the root view and the count of observed local fields,
   * and the button is then stored for callers.
   */
  public ButtonGuidelinesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton button, TextView chargesTv, TextView descriptionTv, Guideline largeGuideline,
      Guideline smallGuideline, ImageView thumbnail, View viewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
  }
}
