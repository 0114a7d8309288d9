/*
 * Drives the saved items screen from the SavedItemsViewModel's state LiveData, toggling the
 * visibility of the progress bar, empty card, error container and item list. setItem and LiveData
 * changes set bits in mDirtyFlags. executeBindings reads those bits, re-observes the model's
 * LiveData, applies the four visibility flags, then flushes each included binding. invalidateAll,
 * hasPendingBindings and setLifecycleOwner are passed on to the three included bindings. Bits 0x1,
 * 0x2 and 0x4 mark changes in included bindings, 0x8 a new state value, 0x10 a new model and 0x20
 * a full invalidation.
 */
package com.zalmerix.app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmerix.app.base.ui.view.adapters.ViewBindingAdapters;
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsViewModel;
import com.zalmerix.app.ui.tabhost.savedItems.model.EmptySavedItemStatus;
import com.zalmerix.app.ui.tabhost.savedItems.model.SavedItemsErrorData;
import com.zalmerix.app.ui.tabhost.savedItems.model.SavedItemsViewState;
import com.tigerspike.newlook.R;

public class SavedItemsBindingImpl extends SavedItemsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 includes three layouts whose bindings fill slots 3, 4 and 5 of a
        // six-slot array. Names, slot numbers and layout ids must stay in the same order.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
                new String[] {"no_saved_items_mvvm", "error_container", "progress_bar"},
                new int[] {3, 4, 5},
                new int[] {R.layout.no_saved_items_mvvm,
                        R.layout.error_container,
                        R.layout.progress_bar});
        sViewsWithIds = new SparseIntArray();
        // The app bar is found by id only and is bound without data binding, from slot 2.
        sViewsWithIds.put(R.id.appbar, 2);
    }

    private long mDirtyFlags = -1L;

    public SavedItemsBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View view) {
        this(boundComponent, view, mapBindings(boundComponent, view, 6, sIncludes, sViewsWithIds));
    }
    private SavedItemsBindingImpl(androidx.databinding.DataBindingComponent boundComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields, matching the four cases in onFieldChange:
        // ids 0 to 2 for the included bindings and 3 for the state LiveData.
        super(boundComponent, root, 4
                , (bindings[2] != null) ? AppBarToolbarBinding.bind((View) bindings[2]) : null
                , (FrameHolderBinding) bindings[5]
                , (SavedItemCardBinding) bindings[3]
                , (ErrorContainerBindingBase) bindings[4]
                , (ConstraintLayout) bindings[0]
                , (RecyclerView) bindings[1]
                );
        // Links each included binding to this one, so a rebind requested by a child is routed
        // through this parent.
        setContainedBinding(progressBarBinding);
        setContainedBinding(noSavedItemsBinding);
        setContainedBinding(errorContainerBinding);
        this.rootLayout.setTag(null);
        this.savedItemsList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    // Marks everything dirty, including the included layouts, and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // The included bindings must be invalidated here too, because executeBindings only flushes
        // them and never marks them dirty.
        noSavedItemsBinding.invalidateAll();
        errorContainerBinding.invalidateAll();
        progressBarBinding.invalidateAll();
        requestRebind();
    }

    // Tells whether this binding or one of the included layouts still has changes to apply.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (noSavedItemsBinding.hasPendingBindings()) {
            return true;
        }
        if (errorContainerBinding.hasPendingBindings()) {
            return true;
        }
        if (progressBarBinding.hasPendingBindings()) {
            return true;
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
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Included bindings get the same owner, so any LiveData they observe follows this screen's
        // lifecycle.
        noSavedItemsBinding.setLifecycleOwner(lifecycleOwner);
        errorContainerBinding.setLifecycleOwner(lifecycleOwner);
        progressBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    // Sets the dirty bit of the observed field that changed.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNoSavedItems((SavedItemCardBinding) object, fieldId);
            case 1 :
                return onChangeProgressBar((FrameHolderBinding) object, fieldId);
            case 2 :
                return onChangeErrorContainer((ErrorContainerBindingBase) object, fieldId);
            case 3 :
                return onChangeItemData((LiveData<SavedItemsViewState>) object, fieldId);
        }
        return false;
    }
    /**
     * Each of these handlers maps field id 0 of one observed slot to its own dirty bit and returns
     * true so a rebind is scheduled. Other field ids are ignored.
     */
    private boolean onChangeNoSavedItems(SavedItemCardBinding NoSavedItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressBar(FrameHolderBinding ProgressBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorContainer(ErrorContainerBindingBase ErrorContainer, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemData(LiveData<SavedItemsViewState> ItemData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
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
        SavedItemsViewModel item = savedItem;
        LiveData<SavedItemsViewState> itemData = null;
        SavedItemsViewState uiData = null;
        EmptySavedItemStatus emptySavedItemsViewModel = null;
        SavedItemsErrorData errorErrorData = null;
        boolean error = false;
        boolean emptySavedItemsViewModelIsEmpty = false;
        boolean itemsVisible = false;
        boolean loading = false;

        // 0x38 is 0x8 | 0x10 | 0x20: a new state value, a new model or a full invalidation.
        // Changes only in included bindings (bits 0x1 to 0x4) skip this block and reach only the
        // executeBindingsOn calls below.
        if ((dirtyFlags & 0x38L) != 0) {
            if (item != null) {
                itemData = item.getState();
            }
            // Moves the observer to the current model's LiveData, or drops it when the model is
            // null.
            updateLiveDataRegistration(3, itemData);


            if (itemData != null) {
                uiData = itemData.getValue();
            }


            if (uiData != null) {
                emptySavedItemsViewModel = uiData.getEmptySavedItemsStatus();
                loading = uiData.isLoading();
                errorErrorData = uiData.getErrorData();
                itemsVisible = uiData.getAreItemsVisible();
            }


            // Every flag defaults to false, so a null model, value, status or error data hides the
            // matching view. For example, before the first state value arrives, all four views,
            // the list included, are hidden.
            if (emptySavedItemsViewModel != null) {
                emptySavedItemsViewModelIsEmpty = emptySavedItemsViewModel.isEmpty();
            }
            if (errorErrorData != null) {
                error = errorErrorData.isVisible();
            }
        }
        // Same mask as above, so the default values are never applied on a pass that computed
        // nothing.
        if ((dirtyFlags & 0x38L) != 0) {
            ViewBindingAdapters.setVisible(this.progressBarBinding.getRoot(), loading);
            ViewBindingAdapters.setVisible(this.noSavedItemsBinding.getRoot(), emptySavedItemsViewModelIsEmpty);
            ViewBindingAdapters.setVisible(this.errorContainerBinding.getRoot(), error);
            ViewBindingAdapters.setVisible(this.savedItemsList, itemsVisible);
        }
        // Runs each included binding's own pending work after the visibility changes, whichever
        // bits were set here.
        executeBindingsOn(noSavedItemsBinding);
        executeBindingsOn(errorContainerBinding);
        executeBindingsOn(progressBarBinding);
    }
}
