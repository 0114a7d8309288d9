/*
 * Binds the empty-bag layout to a BagViewModel. It observes the view model's state LiveData and
 * shows the subtitle only while the empty bag status is not signed in. Clicks on the title and
 * subtitle go through PositionClickListener ids to the view model. mDirtyFlags records what
 * changed: 0x1 for a new state value, 0x2 for a new view model and 0x4 for a full invalidate.
 * executeBindings takes and clears those bits under the lock, then applies only the bindings they
 * cover.
 */
package com.zalmerix.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.zalmerix.app.base.ui.view.adapters.ViewBindingAdapters;
import com.zalmerix.app.ui.click.PositionClickListener;
import com.zalmerix.app.ui.tabhost.bag.BagViewModel;
import com.zalmerix.app.ui.tabhost.bag.state.EmptyBagStatus;
import com.zalmerix.app.ui.tabhost.bag.state.BagViewState;
import com.tigerspike.newlook.R;

public class BagNoItemsBinding extends BagNoItemsBindingBase implements PositionClickListener.ItemClickHandler {
  /**
   * Null because this layout has no included layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Values are indexes into the array mapBindings fills. Index 0 is the root and 1 and 2 are the
   * tagged text views; 3 to 5 are views found only by id.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.no_bag_items_view, 3);
    sViewsWithIds.put(R.id.no_bag_items_basket_large, 4);
    sViewsWithIds.put(R.id.no_bag_items_explanation, 5);
  }

  /**
   * Position 2 in onItemClick, which calls onCheckoutClicked; mCloseClickListener is position 1,
   * which calls onContinueShopping.
   */
  private final View.OnClickListener mCheckoutClickListener;

  private final View.OnClickListener mCloseClickListener;

  /**
   * Starts at -1 with every bit set, until invalidateAll in the constructor replaces it with 0x4.
   */
  private long mDirtyFlags = -1L;

  public BagNoItemsBinding(DataBindingComponent bindingComponent, View root) {
    // 6 is the size of the bindings array, indexes 0 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private BagNoItemsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, the state LiveData registered at index 0 in executeBindings. The view found
    // by the no_bag_items_view id, at index 3, is stored as noItemsButton.
    super(bindingComponent, root, 1
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (ImageView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        );
    this.noItemsTitle.setTag(null);
    this.noItemsSubtitle.setTag(null);
    this.rootLayout.setTag(null);
    setRootTag(root);
    // listeners
    mCheckoutClickListener = new PositionClickListener(this, 2);
    mCloseClickListener = new PositionClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 alone sets up the listeners and also passes the 0x7 mask, so the state is read too.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setViewModel(BagViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    // Id 1 matches the one variable id setVariable accepts.
    notifyPropertyChanged(1);
    super.requestRebind();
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
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the state LiveData; a change in its value arrives with fieldId 0 and
        // sets bit 0x1.
        return onDataChanged((LiveData<BagViewState>) object, fieldId);
    }
    return false;
  }
  private boolean onDataChanged(LiveData<BagViewState> data, int fieldId) {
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

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the bits under the lock means a change arriving during this pass sets
      // new bits and asks for another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LiveData<BagViewState> data = null;
    BagViewState dataValue = null;
    boolean viewModelShowCheckoutCtaViewState = false;
    EmptyBagStatus dataEmptyBagStatus = null;
    BagViewModel viewModel = mViewModel;

    // 0x7 covers all three bits: a new state value, a new view model or a full invalidate.
    if ((dirtyFlags & 0x7L) != 0) {
        // read viewModel.state
        data = viewModel != null ? viewModel.getState() : null;
        // Moves the observer to the current LiveData, or drops it when the view model or its state
        // is null.
        updateLiveDataRegistration(0, data);

        if (data != null) {
          // read viewModel.state.getValue()
          dataValue = data.getValue();
        }

        if (dataValue != null) {
          // read viewModel.state.getValue().emptyBagStatus
          dataEmptyBagStatus = dataValue.getEmptyBagStatus();
        }

        // Example: signedIn true becomes false after the negation below, so the subtitle is
        // hidden. A null anywhere in the chain leaves false, which becomes true, so the subtitle
        // shows.
        if (dataEmptyBagStatus != null) {
          // read viewModel.state.getValue().emptyBagStatus.signedIn
          viewModelShowCheckoutCtaViewState = dataEmptyBagStatus.isSignedIn();
        }

        // the subtitle is only shown while not signed in
        viewModelShowCheckoutCtaViewState = !viewModelShowCheckoutCtaViewState;
    }
    // The listeners never change, so they are attached only on a full invalidate.
    if ((dirtyFlags & 0x4L) != 0) {
      this.noItemsTitle.setOnClickListener(mCloseClickListener);
      this.noItemsSubtitle.setOnClickListener(mCheckoutClickListener);
    }
    if ((dirtyFlags & 0x7L) != 0) {
      ViewBindingAdapters.setVisible(this.noItemsSubtitle, viewModelShowCheckoutCtaViewState);
    }
  }

  /**
   * Reads mViewModel once; with no view model a click does nothing, and positions other than 1 and
   * 2 are ignored.
   */
  @Override
  public final void onItemClick(int position, View view) {
        // localize variables for thread safety
        // viewModel
        BagViewModel viewModel = mViewModel;
        switch(position) {
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onContinueShopping();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onCheckoutClicked();
                }
                break;
            }
        }
    }
}
