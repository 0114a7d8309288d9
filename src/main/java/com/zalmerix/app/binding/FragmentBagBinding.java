/*
 * Binds the bag screen to a BagViewModel. It observes the view model's state LiveData and sets the
 * visibility of four areas: the empty-bag view, the item list, the error container and the
 * progress bar. The root holds five included bindings: no items, error, progress, price sheet and
 * CTA sheet. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each pass
 * their work on to all five. mDirtyFlags uses 0x40 for a new view model and 0x80 for a full
 * invalidate; 0x2 is the state LiveData, and 0x1, 0x4, 0x8, 0x10 and 0x20 are set by the other
 * observed local fields.
 */
package com.zalmerix.app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmerix.app.base.ui.view.adapters.ViewBindingAdapters;
import com.zalmerix.app.ui.tabhost.bag.BagViewModel;
import com.zalmerix.app.ui.tabhost.bag.state.EmptyBagStatus;
import com.zalmerix.app.ui.tabhost.bag.state.BagErrorData;
import com.zalmerix.app.ui.tabhost.bag.state.BagViewState;
import com.tigerspike.newlook.R;

public class FragmentBagBinding extends FragmentBagBindingBase {
  /**
   * 9 is the size of the bindings array that mapBindings fills.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);

  private static final SparseIntArray sViewsWithIds;

  static {
    // Layouts included inside view 0, the root, go to indexes 6, 7 and 8; those inside view 2, the
    // coordinator layout, go to indexes 4 and 5.
    sIncludes.setIncludes(0, new String[] {"bag_no_items", "error_container", "native_bag_progress_bar"}, new int[] {6, 7, 8}, new int[] {R.layout.bag_no_items, R.layout.error_container, R.layout.native_bag_progress_bar});
    sIncludes.setIncludes(2, new String[] {"native_bag_checkout_price_sheet", "native_bag_checkout_cta_sheet"}, new int[] {4, 5}, new int[] {R.layout.native_bag_checkout_price_sheet, R.layout.native_bag_checkout_cta_sheet});
    sViewsWithIds = new SparseIntArray();
    // The appbar view at index 3 is not a contained binding; the constructor wraps it with
    // AppBarToolbarBinding.bind.
    sViewsWithIds.put(R.id.appbar, 3);
  }

  private long mDirtyFlags = -1L;

  public FragmentBagBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private FragmentBagBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Six local fields, matching the six cases in onFieldChange. The price-sheet include at index
    // 4 is cast to OrderSummaryBinding and stored as checkoutCtaBinding, and the CTA-sheet include
    // at index 5 is cast to BagSheetBinding and stored as checkoutPriceBinding.
    super(bindingComponent, root, 6
        , (bindings[3]) != null ? AppBarToolbarBinding.bind((View) bindings[3]) : null
        , (BagNoItemsBindingBase) bindings[6]
        , (ConstraintLayout) bindings[0]
        , (RecyclerView) bindings[1]
        , (BagSheetBinding) bindings[5]
        , (OrderSummaryBinding) bindings[4]
        , (CoordinatorLayout) bindings[2]
        , (ErrorContainerBindingBase) bindings[7]
        , (FrameBinding) bindings[8]
        );
    // Marks each included binding as contained in this one. toolbarBinding is not contained and is
    // left out of the fan-out in invalidateAll, hasPendingBindings, setLifecycleOwner and
    // executeBindings.
    setContainedBinding(bagNoItemsBinding);
    this.rootLayout.setTag(null);
    this.bagItemsList.setTag(null);
    setContainedBinding(checkoutPriceBinding);
    setContainedBinding(checkoutCtaBinding);
    this.coordinatorLayout.setTag(null);
    setContainedBinding(errorContainerBinding);
    setContainedBinding(progressBarBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 falls inside the 0xc2 mask, so a full invalidate re-reads the state and resets all
        // four visibilities.
        mDirtyFlags = 0x80L;
    }
    // Each child is invalidated before this binding asks for a rebind, so the next pass refreshes
    // them through executeBindingsOn.
    checkoutCtaBinding.invalidateAll();
    checkoutPriceBinding.invalidateAll();
    bagNoItemsBinding.invalidateAll();
    errorContainerBinding.invalidateAll();
    progressBarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Reports pending work when this binding or any of the five included bindings has some; the
    // toolbar binding is not checked.
    if (checkoutCtaBinding.hasPendingBindings()) {
        return true;
    }
    if (checkoutPriceBinding.hasPendingBindings()) {
        return true;
    }
    if (bagNoItemsBinding.hasPendingBindings()) {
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

  @Override
  public void setViewModel(BagViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // 0x40 is inside the 0xc2 mask, so the next pass reads the new view model's state.
        mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    // Gives the same owner to each of the five included bindings; the toolbar binding is not
    // updated.
    super.setLifecycleOwner(lifecycleOwner);
    checkoutCtaBinding.setLifecycleOwner(lifecycleOwner);
    checkoutPriceBinding.setLifecycleOwner(lifecycleOwner);
    bagNoItemsBinding.setLifecycleOwner(lifecycleOwner);
    errorContainerBinding.setLifecycleOwner(lifecycleOwner);
    progressBarBinding.setLifecycleOwner(lifecycleOwner);
  }

  /**
   * The layout's one variable, viewModel, has the id 1 that setViewModel notifies.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId == 1) {
      setViewModel((BagViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Each local field sets its own bit: 0 sets 0x1, 1 sets 0x2, 2 sets 0x4, 3 sets 0x8, 4 sets
    // 0x10 and 5 sets 0x20. Only 0x2 is in the 0xc2 mask, so the other bits only make
    // hasPendingBindings true until the next pass clears them.
    switch (localFieldId) {
      case 0 :
        return onPriceChanged((FrameBinding) object, fieldId);
      case 1 :
        return onBagDataChanged((LiveData<BagViewState>) object, fieldId);
      case 2 :
        return onErrorContainerChanged((ErrorContainerBindingBase) object, fieldId);
      case 3 :
        return onCheckoutCtaChanged((BagSheetBinding) object, fieldId);
      case 4 :
        return onNoItemsChanged((BagNoItemsBindingBase) object, fieldId);
      case 5 :
        return onProgressBarChanged((OrderSummaryBinding) object, fieldId);
    }
    return false;
  }
  private boolean onPriceChanged(FrameBinding object, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Local field 1 is the state LiveData registered in executeBindings; a change in its value comes
   * with fieldId 0.
   */
  private boolean onBagDataChanged(LiveData<BagViewState> data, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onErrorContainerChanged(ErrorContainerBindingBase object, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onCheckoutCtaChanged(BagSheetBinding object, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onNoItemsChanged(BagNoItemsBindingBase object, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onProgressBarChanged(OrderSummaryBinding object, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x20L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are taken and cleared under the lock, so a change arriving during the pass
      // schedules another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LiveData<BagViewState> data = null;
    boolean viewModelStateValueErrorDataVisibility = false;
    BagErrorData dataValueErrorData = null;
    boolean viewModelShowBagNoItemsStatus = false;
    BagViewState dataValue = null;
    boolean dataValueBagItemsVisible = false;
    boolean dataValueLoading = false;
    BagViewModel viewModel = mViewModel;
    EmptyBagStatus dataEmptyBagStatus = null;

    // 0xc2 is 0x80, 0x40 and 0x2 together. Example: a new state value sets 0x2, which passes the
    // check, while a change reported for local field 0 sets only 0x1 and skips it.
    if ((dirtyFlags & 0xc2L) != 0) {
        // read viewModel.state
        data = viewModel != null ? viewModel.getState() : null;
        // Moves the observer to the current LiveData at local field 1, or drops it when the view
        // model or its state is null.
        updateLiveDataRegistration(1, data);

        if (data != null) {
          // read viewModel.state.getValue()
          dataValue = data.getValue();
        }

        // With no state value, all four flags stay false and all four areas are hidden.
        if (dataValue != null) {
          // read viewModel.state.getValue().loading
          dataValueLoading = dataValue.isLoading();
          // read viewModel.state.getValue().emptyBagStatus
          dataEmptyBagStatus = dataValue.getEmptyBagStatus();
          // read viewModel.state.getValue().errorData
          dataValueErrorData = dataValue.getErrorData();
          // read viewModel.state.getValue().bagItemsVisible
          dataValueBagItemsVisible = dataValue.getAreItemsVisible();
        }

        // A null emptyBagStatus leaves the empty-bag view hidden; a null errorData does the same
        // for the error container.
        if (dataEmptyBagStatus != null) {
          // read viewModel.state.getValue().emptyBagStatus.empty
          viewModelShowBagNoItemsStatus = dataEmptyBagStatus.isEmpty();
        }

        if (dataValueErrorData != null) {
          // read viewModel.state.getValue().errorData.visibility
          viewModelStateValueErrorDataVisibility = dataValueErrorData.isVisible();
        }
    }
    // Uses the same mask as the read above, so visibilities are set only from values read in this
    // pass.
    if ((dirtyFlags & 0xc2L) != 0) {
        ViewBindingAdapters.setVisible(this.bagNoItemsBinding.getRoot(), viewModelShowBagNoItemsStatus);
        ViewBindingAdapters.setVisible(this.bagItemsList, dataValueBagItemsVisible);
        ViewBindingAdapters.setVisible(this.errorContainerBinding.getRoot(), viewModelStateValueErrorDataVisibility);
        ViewBindingAdapters.setVisible(this.progressBarBinding.getRoot(), dataValueLoading);
    }
    // Runs after this binding's own visibility updates, so the included bindings rebind in the
    // same pass as their parent.
    executeBindingsOn(checkoutCtaBinding);
    executeBindingsOn(checkoutPriceBinding);
    executeBindingsOn(bagNoItemsBinding);
    executeBindingsOn(errorContainerBinding);
    executeBindingsOn(progressBarBinding);
  }
}
