/*
 * A collapsing toolbar layout that disables its own collapsing title and instead sets the title
 * colour of a child toolbar each time the scrims change. The child toolbar is looked up by id on a
 * scrim change and kept for later calls.
 */
package com.zalmerix.app.base.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.tigerspike.newlook.R;

public class CollapsibleToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {

    private Toolbar toolbar;

    public CollapsibleToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitleEnabled(false);
    }

    @Override
    public void setScrimsShown(boolean animate, boolean force) {
        super.setScrimsShown(animate, force);
        initToolbar();
        if (toolbar != null) {
            // The first argument, which also goes to the superclass unchanged, picks the colour:
            // true gives black and false makes the title invisible.
            toolbar.setTitleTextColor(animate ? Color.BLACK : Color.TRANSPARENT);
        }
    }

    private void initToolbar() {
        // The lookup is repeated on every call until it finds a view, and the result is kept from
        // then on.
        if (this.toolbar == null) {
            this.toolbar = findViewById(R.id.more_toolbar_collapsing);
        }
    }
}
