/*
 * Binds the content_first_time layout. inflate creates the view tree, and bind looks up the
 * btn_registro button, the imageView4 image and the txt_clave and txt_usuario text fields under
 * the ConstraintLayout root. Every lookup must succeed before the private constructor runs.
 * Callers get either a binding with four non-null views or a NullPointerException naming the first
 * id that was absent.
 */
package com.velnotix.ruttasrecoleccion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnotix.ruttasrecoleccion.R;

public final class ContentFirstTimeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnRegistro;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final EditText txtClave;

    @NonNull
    public final EditText txtUsuario;

    /**
     * txtClave and txtUsuario are both EditText, so swapping them in the call from bind would
     * still compile; the argument order must match the fields.
     */
    private ContentFirstTimeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRegistro,
                                    @NonNull ImageView imageView4, @NonNull EditText txtClave,
                                    @NonNull EditText txtUsuario) {
        this.rootView = rootView;
        this.btnRegistro = btnRegistro;
        this.imageView4 = imageView4;
        this.txtClave = txtClave;
        this.txtUsuario = txtUsuario;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentFirstTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentFirstTimeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // As in the other bindings, parent only supplies layout params here, and attaching is left
        // to the addView below.
        View root = inflater.inflate(R.layout.content_first_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentFirstTimeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups run in declaration order, and id always holds the last id tried, which after a
        // break is the missing one.
        missingId: {
            id = R.id.btn_registro;
            Button btnRegistro = ViewBindings.findChildViewById(rootView, id);
            if (btnRegistro == null) {
                break missingId;
            }

            id = R.id.imageView4;
            ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
            if (imageView4 == null) {
                break missingId;
            }

            // txt_clave and txt_usuario are assigned to plain EditText, so any EditText subclass
            // declared under these ids is accepted.
            id = R.id.txt_clave;
            EditText txtClave = ViewBindings.findChildViewById(rootView, id);
            if (txtClave == null) {
                break missingId;
            }

            id = R.id.txt_usuario;
            EditText txtUsuario = ViewBindings.findChildViewById(rootView, id);
            if (txtUsuario == null) {
                break missingId;
            }

            return new ContentFirstTimeBinding((ConstraintLayout) rootView, btnRegistro, imageView4,
                    txtClave, txtUsuario);
        }
        // A layout without txt_usuario passes the first three checks and breaks with id set to
        // R.id.txt_usuario, so the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
