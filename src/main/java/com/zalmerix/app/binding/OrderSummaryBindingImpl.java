package com.zalmerix.app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.tigerspike.newlook.R;

/**
 * No variables and no observed fields. The only dirty bit, 0x1, comes from invalidateAll(), and executeBindings() just
 * clears it.
 */
public class OrderSummaryBindingImpl extends OrderSummaryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and slots 1 to 7 are found by id. The constructor's casts follow
        // these indexes; for example delivery is slot 4 and delivery_value slot 7.
        sViewsWithIds.put(R.id.shadow, 1);
        sViewsWithIds.put(R.id.subtotal, 2);
        sViewsWithIds.put(R.id.savings, 3);
        sViewsWithIds.put(R.id.delivery, 4);
        sViewsWithIds.put(R.id.subtotal_value, 5);
        sViewsWithIds.put(R.id.savings_value, 6);
        sViewsWithIds.put(R.id.delivery_value, 7);
    }

    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public OrderSummaryBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View view) {
        // 8 slots: the root plus the seven views listed above.
        this(boundComponent, view, mapBindings(boundComponent, view, 8, sIncludes, sViewsWithIds));
    }
    private OrderSummaryBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View root, Object[] bindings) {
        super(boundComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[6]
                , (android.view.View) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[5]
                );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
