/*
 * Binds the content_dummy layout, which exposes no child views. bind only checks for a null root
 * and casts it, so the binding holds nothing but the ConstraintLayout root.
 */
package com.velnotix.ruttasrecoleccion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velnotix.ruttasrecoleccion.R;

public final class ContentDummyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentDummyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDummyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDummyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_dummy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDummyBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this null check is the only validation, and it raises the
    // same exception type the other bindings use for missing views.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view passed in is not a ConstraintLayout.
    return new ContentDummyBinding((ConstraintLayout) rootView);
  }
}
