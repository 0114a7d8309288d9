/*
 * Maps the empty-bag layout into EmptyBagBinding's typed fields and runs the usual dirty-flag
 * cycle with nothing to bind. invalidateAll sets bit 0x1 and schedules a rebind, and
 * executeBindings only clears the flags. Views arrive in a six-slot array: slot 0 is the root and
 * slots 1 to 5 are found by id.
 */
package com.zalmerix.app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tigerspike.newlook.R;

public class EmptyBagBindingImpl extends EmptyBagBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot in the array given to the private constructor, so the
        // constructor's casts must use these same indices. For example, slot 4 becomes
        // exploreButton and slot 5 becomes signInButton.
        sViewsWithIds.put(R.id.no_bag_items_view, 1);
        sViewsWithIds.put(R.id.no_bag_items_basket_large, 2);
        sViewsWithIds.put(R.id.no_bag_items_explanation, 3);
        sViewsWithIds.put(R.id.explore_new_look_btn, 4);
        sViewsWithIds.put(R.id.no_bag_item_sign_in_btn, 5);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll call replaces this with 0x1.
     */
    private long mDirtyFlags = -1L;

    public EmptyBagBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View view) {
        this(boundComponent, view, mapBindings(boundComponent, view, 6, sIncludes, sViewsWithIds));
    }
    private EmptyBagBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View root, Object[] bindings) {
        super(boundComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (com.zalmerix.app.ui.tabhost.bag.views.NativeBagEmptyView) bindings[0]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
                );
        // The root was located through its binding tag and placed in slot 0. Clearing the tag
        // leaves the view with no leftover tag.
        this.emptyView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks everything dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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

    // The layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Nothing is bound here, so only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        // There is nothing to apply; clearing the flags makes hasPendingBindings() report no pending work.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
