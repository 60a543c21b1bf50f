/*
 * Declares the binding for the activity_loading layout: it keeps final references to seven views
 * and offers static factories that inflate the layout or bind an existing view. The inflate and
 * bind overloads without a component forward to the ones that take one, passing DataBindingUtil's
 * default component. Those overloads hand R.layout.activity_loading to the ViewDataBinding base,
 * which creates the concrete subclass. That subclass fills the views through the protected
 * constructor.
 */
package others.brandapp.iit.com.brandappothers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import others.brandapp.iit.com.brandappothers.R;
import others.brandapp.iit.com.brandappothers.view.HoloCircularProgressBar;
import others.brandapp.iit.com.brandappothers.view.RoundProgressBar;

public abstract class ActivityLoadingBinding extends ViewDataBinding {
  @NonNull
  public final HoloCircularProgressBar holoCircularProgressBar;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final RoundProgressBar roundProgressBar;

  @NonNull
  public final TextView tvDl1;

  @NonNull
  public final TextView tvDl2;

  /**
   * The view fields are final and are set only here, so a binding always points at the views of
   * one inflated layout; _localFieldCount goes to the base class for its observed-field
   * bookkeeping.
   */
  protected ActivityLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HoloCircularProgressBar holoCircularProgressBar, ImageView imageView, ImageView imageView3,
      ImageView ivBg, RoundProgressBar roundProgressBar, TextView tvDl1, TextView tvDl2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.holoCircularProgressBar = holoCircularProgressBar;
    this.imageView = imageView;
    this.imageView3 = imageView3;
    this.ivBg = ivBg;
    this.roundProgressBar = roundProgressBar;
    this.tvDl1 = tvDl1;
    this.tvDl2 = tvDl2;
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so the caller only chooses the parent and whether to
    // attach to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base inflates the layout and returns the binding created for its root view.
    return ViewDataBinding.<ActivityLoadingBinding>inflateInternal(inflater, R.layout.activity_loading, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and attachToRoot is false, so the returned root is not added to any view
    // group.
    return ViewDataBinding.<ActivityLoadingBinding>inflateInternal(inflater, R.layout.activity_loading, null, false, component);
  }

  public static ActivityLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding for the layout id, so it is cast to this type.
    return (ActivityLoadingBinding)bind(component, view, R.layout.activity_loading);
  }
}
