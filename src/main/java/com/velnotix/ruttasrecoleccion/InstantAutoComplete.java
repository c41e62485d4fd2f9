/*
 * Auto-complete field that opens its full suggestion list without typing. enoughToFilter always
 * returns true, so any text length, even none, is enough to filter. Gaining focus and clicking
 * both call showAll, which filters on an empty string and opens the drop-down.
 */
package com.velnotix.ruttasrecoleccion;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Shows its whole list as soon as it gets focus or is tapped, with no typed text needed.
 */
public class InstantAutoComplete extends AppCompatAutoCompleteTextView {

    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            showAll();
        }
    }

    @Override
    public boolean performClick() {
        showAll();
        return super.performClick();
    }

    private void showAll() {
        // Skipped with no adapter or while the window is not visible, so nothing opens before the
        // view is on screen.
        if (getAdapter() != null && getWindowVisibility() == VISIBLE) {
            // Filtering on empty text builds the list that showDropDown then draws.
            performFiltering("", 0);
            showDropDown();
        }
    }
}
