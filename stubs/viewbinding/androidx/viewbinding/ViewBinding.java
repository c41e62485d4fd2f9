// Stand-in for androidx.viewbinding.ViewBinding (artifact androidx.databinding:viewbinding).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
