/*
 * Binds the content_config layout and exposes its three buttons as fields next to the
 * ConstraintLayout root. inflate parses the layout and delegates to bind, which checks
 * btn_impresora, btn_modoApp and btn_tiquete in that order. It throws on the first one that is
 * absent, so a constructed binding never holds a null button.
 */
package com.velnotix.ruttasrecoleccion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnotix.ruttasrecoleccion.R;

public final class ContentConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnImpresora;

  @NonNull
  public final Button btnModoApp;

  @NonNull
  public final Button btnTiquete;

  /**
   * All three parameters are Button, so only the argument order in bind keeps each field tied to
   * its own id.
   */
  private ContentConfigBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnImpresora,
      @NonNull Button btnModoApp, @NonNull Button btnTiquete) {
    this.rootView = rootView;
    this.btnImpresora = btnImpresora;
    this.btnModoApp = btnModoApp;
    this.btnTiquete = btnTiquete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the optional attach is the addView below, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.content_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentConfigBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so the error after the block can name whichever id failed
    // first.
    missingId: {
      id = R.id.btn_impresora;
      Button btnImpresora = ViewBindings.findChildViewById(rootView, id);
      if (btnImpresora == null) {
        break missingId;
      }

      id = R.id.btn_modoApp;
      Button btnModoApp = ViewBindings.findChildViewById(rootView, id);
      if (btnModoApp == null) {
        break missingId;
      }

      id = R.id.btn_tiquete;
      Button btnTiquete = ViewBindings.findChildViewById(rootView, id);
      if (btnTiquete == null) {
        break missingId;
      }

      return new ContentConfigBinding((ConstraintLayout) rootView, btnImpresora, btnModoApp,
          btnTiquete);
    }
    // If only btn_modoApp is missing, id holds R.id.btn_modoApp here and its full resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
