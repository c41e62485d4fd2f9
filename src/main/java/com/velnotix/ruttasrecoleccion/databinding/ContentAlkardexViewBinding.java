/*
 * Wraps the content_alkardex_view layout. inflate builds the tree, and bind finds the display_text
 * TextView and the scroll ScrollView under the ConstraintLayout root and stores all three in final
 * fields. A missing child makes bind throw, so a returned binding always has both views.
 */
package com.velnotix.ruttasrecoleccion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnotix.ruttasrecoleccion.R;

public final class ContentAlkardexViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView displayText;

  @NonNull
  public final ScrollView scroll;

  /**
   * Private, so only bind calls it, after both lookups have succeeded.
   */
  private ContentAlkardexViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView displayText, @NonNull ScrollView scroll) {
    this.rootView = rootView;
    this.displayText = displayText;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAlkardexViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentAlkardexViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the root's layout params here; attaching happens in the addView below
    // when requested.
    View root = inflater.inflate(R.layout.content_alkardex_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAlkardexViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // display_text is checked before scroll, so if both are missing the error names display_text.
    missingId: {
      id = R.id.display_text;
      TextView displayText = ViewBindings.findChildViewById(rootView, id);
      if (displayText == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout.
      return new ContentAlkardexViewBinding((ConstraintLayout) rootView, displayText, scroll);
    }
    // Reached only after a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
