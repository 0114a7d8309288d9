package com.zalmerix.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

/**
 * The layout's only view is its root FrameLayout. Both lookup tables are null and there is a
 * single slot.
 */
public class FrameBindingImpl extends FrameBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public FrameBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View view) {
        // Size 1: just the root.
        this(boundComponent, view, mapBindings(boundComponent, view, 1, sIncludes, sViewsWithIds));
    }
    private FrameBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View root, Object[] bindings) {
        super(boundComponent, root, 0
                , (FrameLayout) bindings[0]
                );
        this.container.setTag(null);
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
