/*
 * Abstract data-binding base for a layout made of an app bar, a toolbar and a frame. The concrete
 * subclass maps these views from the inflated layout and passes them in, and each one is kept in a
 * public final field.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ToolbarFrameBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final Toolbar toolbar;

  public ToolbarFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, FrameLayout frame, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.frame = frame;
    this.toolbar = toolbar;
  }
}
