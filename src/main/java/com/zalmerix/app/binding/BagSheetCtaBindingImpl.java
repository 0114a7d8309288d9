/*
 * Binds the bag sheet layout to a BagViewModel and sends taps on the call-to-action layout to the
 * model's checkout handler. The constructor maps the layout into a five-slot view array and wires
 * a PositionClickListener with id 1 back to this class. mDirtyFlags records pending work: 0x1 for
 * a new bag and 0x2 for a full invalidation. executeBindings takes the flags and clears them.
 */
package com.zalmerix.app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zalmerix.app.ui.click.PositionClickListener;
import com.zalmerix.app.ui.tabhost.bag.BagViewModel;
import com.zalmerix.app.ui.tabhost.bag.views.NativeBagSheetCTA;
import com.tigerspike.newlook.R;

public class BagSheetCtaBindingImpl extends BagSheetBinding implements PositionClickListener.ItemClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 4 of the view array are views found by id. Slots 0 and 1 are the tagged root
        // and CTA layout, whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkout_sheet_price_container, 2);
        sViewsWithIds.put(R.id.checkout_sheet_cta_total_price, 3);
        sViewsWithIds.put(R.id.checkout_cta_label, 4);
    }

    private final NativeBagSheetCTA mboundView0;
    private final android.view.View.OnClickListener checkoutClickListener;
    /**
     * Starts with every bit set. The constructor's invalidateAll call then narrows it to 0x2
     * before the first pass.
     */
    private long mDirtyFlags = -1L;

    public BagSheetCtaBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View view) {
        this(boundComponent, view, mapBindings(boundComponent, view, 5, sIncludes, sViewsWithIds));
    }
    private BagSheetCtaBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View root, Object[] bindings) {
        super(boundComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                );
        this.ctaLayout.setTag(null);
        this.mboundView0 = (NativeBagSheetCTA) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Created once and reused on every rebind. The 1 is the id that onItemClick receives as
        // its first argument.
        this.checkoutClickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    // Marks everything dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    // Tells whether changes are still waiting to be applied.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets only bit 0x1, for which executeBindings changes no view. The new bag takes effect only
     * because later clicks read this field at tap time.
     */
    @Override
    public void setBag(BagViewModel bag) {
        this.bagItem = bag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    // The layout's one variable, bag, has the id 1 that setBag notifies.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setBag((BagViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Applies the pending changes to the views.
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only a full invalidation reattaches the listener. The listener looks the model up when
        // tapped, so a new bag does not need it reattached.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ctaLayout.setOnClickListener(checkoutClickListener);
        }
    }

    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        BagViewModel bagItem = this.bagItem;

        // A tap before any bag is set, or after setBag(null), does nothing instead of throwing.
        if ((bagItem != null)) {
            bagItem.onCheckoutClicked();
        }
    }
}
