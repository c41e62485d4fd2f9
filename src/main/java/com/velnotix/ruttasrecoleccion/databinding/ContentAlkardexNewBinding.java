/*
 * Builds a typed holder for the content_alkardex_new layout. The inflate overloads turn the layout
 * into a view tree and hand its root to bind. bind looks up each required child by resource id and
 * passes every found view to the private constructor. The holder keeps the ConstraintLayout root
 * plus one public final field per child, so callers reach the inputs, their wrapper layouts, the
 * photo button and image, and the three text views directly. Nothing changes after construction,
 * and a layout lacking any listed id makes bind throw instead of returning a partly filled holder.
 */
package com.velnotix.ruttasrecoleccion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnotix.ruttasrecoleccion.InstantAutoComplete;
import com.velnotix.ruttasrecoleccion.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ContentAlkardexNewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the view it receives to
   * ConstraintLayout, so the layout's top element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below is set once by the constructor from the view bind found under the
   * matching R.id constant, so none can be null on a built instance and callers need no null
   * checks.
   */
  @NonNull
  public final AutoCompleteTextView ALKardexAlcohol;

  @NonNull
  public final AutoCompleteTextView ALKardexAntibiotico;

  @NonNull
  public final TextInputEditText ALKardexCantidad;

  @NonNull
  public final AutoCompleteTextView ALKardexColor;

  @NonNull
  public final AutoCompleteTextView ALKardexCompart;

  @NonNull
  public final TextInputEditText ALKardexDensidad;

  @NonNull
  public final TextInputEditText ALKardexMuestra;

  @NonNull
  public final TextInputEditText ALKardexMuestraInterna;

  @NonNull
  public final InstantAutoComplete ALKardexObservaciones;

  @NonNull
  public final AutoCompleteTextView ALKardexOlor;

  @NonNull
  public final TextInputEditText ALKardexTanque;

  @NonNull
  public final TextInputEditText ALKardexTanqueFraccion;

  @NonNull
  public final AutoCompleteTextView ALKardexTanqueFunciona;

  @NonNull
  public final TextInputEditText ALKardexTemperatura;

  @NonNull
  public final LinearLayout alkardexlayout;

  @NonNull
  public final Button btnFotoAntibiotico;

  @NonNull
  public final ImageView ivFotoAntibiotico;

  @NonNull
  public final TextInputLayout layoutALKardexAlcohol;

  @NonNull
  public final TextInputLayout layoutALKardexAntibiotico;

  @NonNull
  public final TextInputLayout layoutALKardexCantidad;

  @NonNull
  public final TextInputLayout layoutALKardexColor;

  @NonNull
  public final TextInputLayout layoutALKardexCompart;

  /**
   * layoutALKardexCustom1 and layoutALKardexCustom2 have no matching input field in this class, so
   * anything inside them has to be reached through these TextInputLayout references.
   */
  @NonNull
  public final TextInputLayout layoutALKardexCustom1;

  @NonNull
  public final TextInputLayout layoutALKardexCustom2;

  @NonNull
  public final TextInputLayout layoutALKardexDensidad;

  @NonNull
  public final TextInputLayout layoutALKardexObservaciones;

  @NonNull
  public final TextInputLayout layoutALKardexOlor;

  @NonNull
  public final TextInputLayout layoutALKardexTanque;

  @NonNull
  public final TextInputLayout layoutALKardexTanqueFraccion;

  @NonNull
  public final TextInputLayout layoutALKardexTanqueFunciona;

  @NonNull
  public final TextInputLayout layoutALKardexTemperatura;

  /**
   * These three fields come from snake-case ids (tv_parametrosCalidad, tv_productorNombre,
   * tv_promedio) while the field names are camel case, so searching the layout for the field name
   * will not find them.
   */
  @NonNull
  public final TextView tvParametrosCalidad;

  @NonNull
  public final TextView tvProductorNombre;

  @NonNull
  public final TextView tvPromedio;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * parameters follow the same order in which bind looks the views up.
   */
  private ContentAlkardexNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView ALKardexAlcohol,
      @NonNull AutoCompleteTextView ALKardexAntibiotico, @NonNull TextInputEditText ALKardexCantidad,
      @NonNull AutoCompleteTextView ALKardexColor,
      @NonNull AutoCompleteTextView ALKardexCompart, @NonNull TextInputEditText ALKardexDensidad,
      @NonNull TextInputEditText ALKardexMuestra,
      @NonNull TextInputEditText ALKardexMuestraInterna,
      @NonNull InstantAutoComplete ALKardexObservaciones, @NonNull AutoCompleteTextView ALKardexOlor,
      @NonNull TextInputEditText ALKardexTanque,
      @NonNull TextInputEditText ALKardexTanqueFraccion,
      @NonNull AutoCompleteTextView ALKardexTanqueFunciona,
      @NonNull TextInputEditText ALKardexTemperatura, @NonNull LinearLayout alkardexlayout,
      @NonNull Button btnFotoAntibiotico, @NonNull ImageView ivFotoAntibiotico,
      @NonNull TextInputLayout layoutALKardexAlcohol,
      @NonNull TextInputLayout layoutALKardexAntibiotico,
      @NonNull TextInputLayout layoutALKardexCantidad,
      @NonNull TextInputLayout layoutALKardexColor,
      @NonNull TextInputLayout layoutALKardexCompart,
      @NonNull TextInputLayout layoutALKardexCustom1,
      @NonNull TextInputLayout layoutALKardexCustom2,
      @NonNull TextInputLayout layoutALKardexDensidad,
      @NonNull TextInputLayout layoutALKardexObservaciones,
      @NonNull TextInputLayout layoutALKardexOlor, @NonNull TextInputLayout layoutALKardexTanque,
      @NonNull TextInputLayout layoutALKardexTanqueFraccion,
      @NonNull TextInputLayout layoutALKardexTanqueFunciona,
      @NonNull TextInputLayout layoutALKardexTemperatura, @NonNull TextView tvParametrosCalidad,
      @NonNull TextView tvProductorNombre, @NonNull TextView tvPromedio) {
    this.rootView = rootView;
    this.ALKardexAlcohol = ALKardexAlcohol;
    this.ALKardexAntibiotico = ALKardexAntibiotico;
    this.ALKardexCantidad = ALKardexCantidad;
    this.ALKardexColor = ALKardexColor;
    this.ALKardexCompart = ALKardexCompart;
    this.ALKardexDensidad = ALKardexDensidad;
    this.ALKardexMuestra = ALKardexMuestra;
    this.ALKardexMuestraInterna = ALKardexMuestraInterna;
    this.ALKardexObservaciones = ALKardexObservaciones;
    this.ALKardexOlor = ALKardexOlor;
    this.ALKardexTanque = ALKardexTanque;
    this.ALKardexTanqueFraccion = ALKardexTanqueFraccion;
    this.ALKardexTanqueFunciona = ALKardexTanqueFunciona;
    this.ALKardexTemperatura = ALKardexTemperatura;
    this.alkardexlayout = alkardexlayout;
    this.btnFotoAntibiotico = btnFotoAntibiotico;
    this.ivFotoAntibiotico = ivFotoAntibiotico;
    this.layoutALKardexAlcohol = layoutALKardexAlcohol;
    this.layoutALKardexAntibiotico = layoutALKardexAntibiotico;
    this.layoutALKardexCantidad = layoutALKardexCantidad;
    this.layoutALKardexColor = layoutALKardexColor;
    this.layoutALKardexCompart = layoutALKardexCompart;
    this.layoutALKardexCustom1 = layoutALKardexCustom1;
    this.layoutALKardexCustom2 = layoutALKardexCustom2;
    this.layoutALKardexDensidad = layoutALKardexDensidad;
    this.layoutALKardexObservaciones = layoutALKardexObservaciones;
    this.layoutALKardexOlor = layoutALKardexOlor;
    this.layoutALKardexTanque = layoutALKardexTanque;
    this.layoutALKardexTanqueFraccion = layoutALKardexTanqueFraccion;
    this.layoutALKardexTanqueFunciona = layoutALKardexTanqueFunciona;
    this.layoutALKardexTemperatura = layoutALKardexTemperatura;
    this.tvParametrosCalidad = tvParametrosCalidad;
    this.tvProductorNombre = tvProductorNombre;
    this.tvPromedio = tvPromedio;
  }

  /**
   * Returns the same ConstraintLayout that bind received, which is the view a screen displays for
   * this layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root's layout_* attributes get no
   * container to build layout params from, and the root stays detached until the caller adds it.
   */
  @NonNull
  public static ContentAlkardexNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds, so the id checks in bind run on the fresh tree
   * before the caller sees any of it.
   */
  @NonNull
  public static ContentAlkardexNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root from parent's
    // type without adding it; attaching is left to the explicit addView below, so the root is
    // added at most once.
    View root = inflater.inflate(R.layout.content_alkardex_new, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view tree whose root is a ConstraintLayout and which contains every id checked
   * below; it either returns a fully filled binding or throws, and never returns null.
   */
  @NonNull
  public static ContentAlkardexNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before the lookup, so when a lookup comes back null and the break
    // leaves the block, id still holds that view's id for the message built after it; the return
    // at the end is reached only when all lookups succeed.
    missingId: {
      id = R.id.ALKardexAlcohol;
      // findChildViewById searches the children of rootView, not rootView itself, and the result
      // is assigned to the declared widget type, so a view of another class under this id raises a
      // ClassCastException here rather than the missing-view error.
      AutoCompleteTextView ALKardexAlcohol = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexAlcohol == null) {
        break missingId;
      }

      // The order of the checks decides the reported id: if ALKardexAntibiotico and tvPromedio are
      // both absent, the error names ALKardexAntibiotico, because the search stops at the first
      // null.
      id = R.id.ALKardexAntibiotico;
      AutoCompleteTextView ALKardexAntibiotico = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexAntibiotico == null) {
        break missingId;
      }

      id = R.id.ALKardexCantidad;
      TextInputEditText ALKardexCantidad = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexCantidad == null) {
        break missingId;
      }

      id = R.id.ALKardexColor;
      AutoCompleteTextView ALKardexColor = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexColor == null) {
        break missingId;
      }

      id = R.id.ALKardexCompart;
      AutoCompleteTextView ALKardexCompart = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexCompart == null) {
        break missingId;
      }

      id = R.id.ALKardexDensidad;
      TextInputEditText ALKardexDensidad = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexDensidad == null) {
        break missingId;
      }

      id = R.id.ALKardexMuestra;
      TextInputEditText ALKardexMuestra = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexMuestra == null) {
        break missingId;
      }

      id = R.id.ALKardexMuestraInterna;
      TextInputEditText ALKardexMuestraInterna = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexMuestraInterna == null) {
        break missingId;
      }

      id = R.id.ALKardexObservaciones;
      InstantAutoComplete ALKardexObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexObservaciones == null) {
        break missingId;
      }

      id = R.id.ALKardexOlor;
      AutoCompleteTextView ALKardexOlor = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexOlor == null) {
        break missingId;
      }

      id = R.id.ALKardexTanque;
      TextInputEditText ALKardexTanque = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexTanque == null) {
        break missingId;
      }

      id = R.id.ALKardexTanqueFraccion;
      TextInputEditText ALKardexTanqueFraccion = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexTanqueFraccion == null) {
        break missingId;
      }

      id = R.id.ALKardexTanqueFunciona;
      AutoCompleteTextView ALKardexTanqueFunciona = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexTanqueFunciona == null) {
        break missingId;
      }

      id = R.id.ALKardexTemperatura;
      TextInputEditText ALKardexTemperatura = ViewBindings.findChildViewById(rootView, id);
      if (ALKardexTemperatura == null) {
        break missingId;
      }

      id = R.id.alkardexlayout;
      LinearLayout alkardexlayout = ViewBindings.findChildViewById(rootView, id);
      if (alkardexlayout == null) {
        break missingId;
      }

      id = R.id.btnFotoAntibiotico;
      Button btnFotoAntibiotico = ViewBindings.findChildViewById(rootView, id);
      if (btnFotoAntibiotico == null) {
        break missingId;
      }

      // The image and the button are separate lookups; nothing here links btnFotoAntibiotico to
      // ivFotoAntibiotico beyond their names.
      id = R.id.ivFotoAntibiotico;
      ImageView ivFotoAntibiotico = ViewBindings.findChildViewById(rootView, id);
      if (ivFotoAntibiotico == null) {
        break missingId;
      }

      // Each TextInputLayout wrapper is looked up separately from the input it wraps, so the
      // binding holds both, for example layoutALKardexAlcohol next to ALKardexAlcohol, and either
      // one missing fails the bind.
      id = R.id.layoutALKardexAlcohol;
      TextInputLayout layoutALKardexAlcohol = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexAlcohol == null) {
        break missingId;
      }

      id = R.id.layoutALKardexAntibiotico;
      TextInputLayout layoutALKardexAntibiotico = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexAntibiotico == null) {
        break missingId;
      }

      id = R.id.layoutALKardexCantidad;
      TextInputLayout layoutALKardexCantidad = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexCantidad == null) {
        break missingId;
      }

      id = R.id.layoutALKardexColor;
      TextInputLayout layoutALKardexColor = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexColor == null) {
        break missingId;
      }

      id = R.id.layoutALKardexCompart;
      TextInputLayout layoutALKardexCompart = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexCompart == null) {
        break missingId;
      }

      id = R.id.layoutALKardexCustom1;
      TextInputLayout layoutALKardexCustom1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexCustom1 == null) {
        break missingId;
      }

      id = R.id.layoutALKardexCustom2;
      TextInputLayout layoutALKardexCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexCustom2 == null) {
        break missingId;
      }

      id = R.id.layoutALKardexDensidad;
      TextInputLayout layoutALKardexDensidad = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexDensidad == null) {
        break missingId;
      }

      id = R.id.layoutALKardexObservaciones;
      TextInputLayout layoutALKardexObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexObservaciones == null) {
        break missingId;
      }

      id = R.id.layoutALKardexOlor;
      TextInputLayout layoutALKardexOlor = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexOlor == null) {
        break missingId;
      }

      id = R.id.layoutALKardexTanque;
      TextInputLayout layoutALKardexTanque = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexTanque == null) {
        break missingId;
      }

      id = R.id.layoutALKardexTanqueFraccion;
      TextInputLayout layoutALKardexTanqueFraccion = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexTanqueFraccion == null) {
        break missingId;
      }

      id = R.id.layoutALKardexTanqueFunciona;
      TextInputLayout layoutALKardexTanqueFunciona = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexTanqueFunciona == null) {
        break missingId;
      }

      id = R.id.layoutALKardexTemperatura;
      TextInputLayout layoutALKardexTemperatura = ViewBindings.findChildViewById(rootView, id);
      if (layoutALKardexTemperatura == null) {
        break missingId;
      }

      // The R.id constant here is tv_parametrosCalidad, not the field name, and it is the R.id
      // name that must match the layout.
      id = R.id.tv_parametrosCalidad;
      TextView tvParametrosCalidad = ViewBindings.findChildViewById(rootView, id);
      if (tvParametrosCalidad == null) {
        break missingId;
      }

      id = R.id.tv_productorNombre;
      TextView tvProductorNombre = ViewBindings.findChildViewById(rootView, id);
      if (tvProductorNombre == null) {
        break missingId;
      }

      id = R.id.tv_promedio;
      TextView tvPromedio = ViewBindings.findChildViewById(rootView, id);
      if (tvPromedio == null) {
        break missingId;
      }

      // Reached only after all 34 lookups returned views. Several arguments share a type, for
      // example the fourteen TextInputLayouts, so swapping two would still compile but bind the
      // wrong views; the order must track the constructor. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ContentAlkardexNewBinding((ConstraintLayout) rootView, ALKardexAlcohol,
          ALKardexAntibiotico, ALKardexCantidad, ALKardexColor, ALKardexCompart, ALKardexDensidad,
          ALKardexMuestra, ALKardexMuestraInterna, ALKardexObservaciones, ALKardexOlor,
          ALKardexTanque, ALKardexTanqueFraccion, ALKardexTanqueFunciona, ALKardexTemperatura,
          alkardexlayout, btnFotoAntibiotico, ivFotoAntibiotico, layoutALKardexAlcohol,
          layoutALKardexAntibiotico, layoutALKardexCantidad, layoutALKardexColor,
          layoutALKardexCompart, layoutALKardexCustom1, layoutALKardexCustom2,
          layoutALKardexDensidad, layoutALKardexObservaciones, layoutALKardexOlor,
          layoutALKardexTanque, layoutALKardexTanqueFraccion, layoutALKardexTanqueFunciona,
          layoutALKardexTemperatura, tvParametrosCalidad, tvProductorNombre, tvPromedio);
    }
    // Runs only after a break. getResourceName gives the full package:type/entry form, so a layout
    // without the color field yields com.velnotix.ruttasrecoleccion:id/ALKardexColor.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException carrying the fixed text followed by that
    // name, so no binding with a null field is ever built and callers of inflate or bind need not
    // declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
