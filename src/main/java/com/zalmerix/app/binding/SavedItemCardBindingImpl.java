/*
 * Binds the no-saved-items card to a SavedItemsViewModel. It observes the model's state LiveData
 * to hide the action label once the user is signed in, and sends taps on the heading and action
 * label to the model's navigation methods. A call to setItem or a LiveData change sets bits in
 * mDirtyFlags; executeBindings then reads the flags, re-registers the observer and updates the
 * views. Bit 0x1 means a new LiveData value, 0x2 a new model and 0x4 a full invalidation.
 */
package com.zalmerix.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.zalmerix.app.base.ui.view.adapters.ViewBindingAdapters;
import com.zalmerix.app.ui.click.PositionClickListener;
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsViewModel;
import com.zalmerix.app.ui.tabhost.savedItems.model.EmptySavedItemStatus;
import com.zalmerix.app.ui.tabhost.savedItems.model.SavedItemsViewState;
import com.tigerspike.newlook.R;

public class SavedItemCardBindingImpl extends SavedItemCardBinding implements PositionClickListener.ItemClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 5 are found by id. Slots 0 to 2 are the tagged root, heading and action
        // label, whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.no_saved_items_view, 3);
        sViewsWithIds.put(R.id.no_saved_items_heart_large, 4);
        sViewsWithIds.put(R.id.no_saved_items_explanation, 5);
    }

    private final android.view.View.OnClickListener headingClickListener;
    private final android.view.View.OnClickListener actionClickListener;
    private long mDirtyFlags = -1L;

    public SavedItemCardBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View view) {
        this(boundComponent, view, mapBindings(boundComponent, view, 6, sIncludes, sViewsWithIds));
    }
    private SavedItemCardBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: the single LiveData slot 0 handled in
        // onFieldChange.
        super(boundComponent, root, 1
                , (TextView) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[5]
                , (ImageView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                );
        this.heading.setTag(null);
        this.rootLayout.setTag(null);
        this.actionLabel.setTag(null);
        setRootTag(root);
        // These ids choose the branch in onItemClick: 1 navigates to explore and 2 navigates to
        // the bag.
        this.headingClickListener = new PositionClickListener(this, 1);
        this.actionClickListener = new PositionClickListener(this, 2);
        invalidateAll();
    }

    // Marks everything dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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

    // Variable id 1 is the model, the id setItem notifies.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setItem((SavedItemsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItem(SavedItemsViewModel Item) {
        this.savedItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    // Sets the dirty bit of the observed field that changed.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemData((LiveData<SavedItemsViewState>) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means the LiveData value changed. It sets bit 0x1 and returns true so the
     * framework schedules a rebind; other field ids are ignored.
     */
    private boolean onChangeItemData(LiveData<SavedItemsViewState> ItemData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // Applies the pending changes to the views.
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean itemDataGetValueEmptySavedItemsViewModelIsSignedIn1 = false;
        SavedItemsViewModel item = savedItem;
        LiveData<SavedItemsViewState> itemData = null;
        SavedItemsViewState itemDataGetValue = null;
        EmptySavedItemStatus itemDataGetValueEmptySavedItemsViewModel = null;
        boolean itemDataGetValueEmptySavedItemsViewModelIsSignedInUnary1 = false;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x7 covers all three bits, so a new model, a new state value or a full invalidation each
        // recompute the label visibility.
        if ((dirtyFlags & 0x7L) != 0) {
            if (item != null) {
                itemData = item.getState();
            }
            // Registering on every pass moves the observer to the current model's LiveData. A null
            // model passes null, which drops any earlier observation.
            updateLiveDataRegistration(0, itemData);


            if (itemData != null) {
                itemDataGetValue = itemData.getValue();
            }


            if (itemDataGetValue != null) {
                itemDataGetValueEmptySavedItemsViewModel = itemDataGetValue.getEmptySavedItemsStatus();
            }


            // A missing link anywhere in the chain (model, LiveData, value or status) leaves
            // isSignedIn false, so the label is shown. For example, a null state value gives
            // visible = true.
            if (itemDataGetValueEmptySavedItemsViewModel != null) {
                itemDataGetValueEmptySavedItemsViewModelIsSignedIn1 = itemDataGetValueEmptySavedItemsViewModel.isSignedIn();
            }

                // the action label is only shown while not signed in
                itemDataGetValueEmptySavedItemsViewModelIsSignedInUnary1 = !itemDataGetValueEmptySavedItemsViewModelIsSignedIn1;
        }
        // Listeners are attached only on full invalidation, because they read the model when
        // tapped instead of capturing it.
        if ((dirtyFlags & 0x4L) != 0) {
            this.heading.setOnClickListener(headingClickListener);
            this.actionLabel.setOnClickListener(actionClickListener);
        }
        // Uses the same 0x7 mask as the computation above, so the default value is never applied
        // on a pass that computed nothing.
        if ((dirtyFlags & 0x7L) != 0) {
            ViewBindingAdapters.setVisible(this.actionLabel, itemDataGetValueEmptySavedItemsViewModelIsSignedInUnary1);
        }
    }

    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        // callbackArg_0 is the id given to each PositionClickListener in the constructor. Any
        // other id falls through and is ignored.
        switch(callbackArg_0) {
            case 1: {
                SavedItemsViewModel item = this.savedItem;

                boolean itemJavaLangObjectNull = false;



                itemJavaLangObjectNull = (item) != (null);
                // A tap while no model is set does nothing instead of throwing.
                if (itemJavaLangObjectNull) {


                    item.navigateToExplore();
                }
                break;
            }
            case 2: {
                SavedItemsViewModel item = this.savedItem;

                boolean itemJavaLangObjectNull = false;



                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {


                    item.navigateToBag();
                }
                break;
            }
        }
    }
}
