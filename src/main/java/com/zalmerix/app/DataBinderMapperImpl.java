/*
 * Maps layout resources to their generated data binding classes and back. getDataBinder turns an
 * R.layout id into a local index from 1 to 10 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks
 * that the root view's tag equals that layout's "layout/<name>_0" string and builds the matching
 * binding. getLayoutId goes the other way, from tag string to R.layout id, through
 * InnerLayoutIdLookup. The two tables must list the same ten layouts with matching tags, or a
 * layout can be looked up one way but not the other. collectDependencies returns the one other
 * mapper the library uses alongside this one.
 */
package com.zalmerix.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmerix.app.binding.BagNoItemsBinding;
import com.zalmerix.app.binding.BagSheetCtaBindingImpl;
import com.zalmerix.app.binding.EmptyBagBindingImpl;
import com.zalmerix.app.binding.ErrorContainerBinding;
import com.zalmerix.app.binding.FragmentBagBinding;
import com.zalmerix.app.binding.FrameBindingImpl;
import com.zalmerix.app.binding.FrameHolderBindingImpl;
import com.zalmerix.app.binding.OrderSummaryBindingImpl;
import com.zalmerix.app.binding.SavedItemCardBindingImpl;
import com.zalmerix.app.binding.SavedItemsBindingImpl;
import com.tigerspike.newlook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so the check
   * in getDataBinder reads 0 as "layout not registered here".
   */
  private static final int LAYOUT_BAGNOITEMS = 1;

  private static final int LAYOUT_ERRORCONTAINER = 2;

  private static final int LAYOUT_FRAGMENTBAG = 3;

  private static final int LAYOUT_FRAGMENTSAVEDITEMS = 4;

  private static final int LAYOUT_NATIVEBAGCHECKOUTCTASHEET = 5;

  private static final int LAYOUT_NATIVEBAGCHECKOUTPRICESHEET = 6;

  private static final int LAYOUT_NATIVEBAGNOITEMS = 7;

  private static final int LAYOUT_NATIVEBAGPROGRESSBAR = 8;

  private static final int LAYOUT_NOSAVEDITEMSMVVM = 9;

  private static final int LAYOUT_PROGRESSBAR = 10;

  /**
   * Keys are R.layout ids and values are the local indexes above; the capacity of 10 matches the
   * ten put calls in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bag_no_items, LAYOUT_BAGNOITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.error_container, LAYOUT_ERRORCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bag, LAYOUT_FRAGMENTBAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_saved_items, LAYOUT_FRAGMENTSAVEDITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.native_bag_checkout_cta_sheet, LAYOUT_NATIVEBAGCHECKOUTCTASHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.native_bag_checkout_price_sheet, LAYOUT_NATIVEBAGCHECKOUTPRICESHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.native_bag_no_items, LAYOUT_NATIVEBAGNOITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.native_bag_progress_bar, LAYOUT_NATIVEBAGPROGRESSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.no_saved_items_mvvm, LAYOUT_NOSAVEDITEMSMVVM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.progress_bar, LAYOUT_PROGRESSBAR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.fragment_bag gives 3 and leads to the FragmentBagBinding case, while an
    // unregistered layout gives 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A registered layout whose root view has no tag fails here with a RuntimeException, before
      // any case is chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_BAGNOITEMS: {
          // The tag is compared exactly, including the "_0" suffix. A registered layout id whose
          // view carries a different tag throws IllegalArgumentException instead of returning
          // null.
          if ("layout/bag_no_items_0".equals(tag)) {
            return new BagNoItemsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bag_no_items is invalid. Received: " + tag);
        }
        case LAYOUT_ERRORCONTAINER: {
          if ("layout/error_container_0".equals(tag)) {
            return new ErrorContainerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for error_container is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTBAG: {
          if ("layout/fragment_bag_0".equals(tag)) {
            return new FragmentBagBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bag is invalid. Received: " + tag);
        }
        case LAYOUT_FRAGMENTSAVEDITEMS: {
          if ("layout/fragment_saved_items_0".equals(tag)) {
            return new SavedItemsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_saved_items is invalid. Received: " + tag);
        }
        case LAYOUT_NATIVEBAGCHECKOUTCTASHEET: {
          if ("layout/native_bag_checkout_cta_sheet_0".equals(tag)) {
            return new BagSheetCtaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for native_bag_checkout_cta_sheet is invalid. Received: " + tag);
        }
        case LAYOUT_NATIVEBAGCHECKOUTPRICESHEET: {
          if ("layout/native_bag_checkout_price_sheet_0".equals(tag)) {
            return new OrderSummaryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for native_bag_checkout_price_sheet is invalid. Received: " + tag);
        }
        case LAYOUT_NATIVEBAGNOITEMS: {
          if ("layout/native_bag_no_items_0".equals(tag)) {
            return new EmptyBagBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for native_bag_no_items is invalid. Received: " + tag);
        }
        case LAYOUT_NATIVEBAGPROGRESSBAR: {
          if ("layout/native_bag_progress_bar_0".equals(tag)) {
            return new FrameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for native_bag_progress_bar is invalid. Received: " + tag);
        }
        case LAYOUT_NOSAVEDITEMSMVVM: {
          if ("layout/no_saved_items_mvvm_0".equals(tag)) {
            return new SavedItemCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for no_saved_items_mvvm is invalid. Received: " + tag);
        }
        case LAYOUT_PROGRESSBAR: {
          if ("layout/progress_bar_0".equals(tag)) {
            return new FrameHolderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for progress_bar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. No case here constructs a binding, so a registered
      // layout with a tagged first view still ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Gives the layout of a root tag such as "layout/fragment_bag_0", or 0 for a tag not registered
   * here.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_bag_0" returns R.layout.fragment_bag, while "layout/fragment_bag"
    // without the suffix is not a key and returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is stored, so any other id gives null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The androidx base adapters mapper is the only dependency in the returned list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Its table is built when the class is first used, by the first call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    // The app declares no BR ids of its own, so only the shared _all id is known.
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP keyed by root tag; its static block runs on the first
   * getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/bag_no_items_0", R.layout.bag_no_items);
      sKeys.put("layout/error_container_0", R.layout.error_container);
      sKeys.put("layout/fragment_bag_0", R.layout.fragment_bag);
      sKeys.put("layout/fragment_saved_items_0", R.layout.fragment_saved_items);
      sKeys.put("layout/native_bag_checkout_cta_sheet_0", R.layout.native_bag_checkout_cta_sheet);
      sKeys.put("layout/native_bag_checkout_price_sheet_0", R.layout.native_bag_checkout_price_sheet);
      sKeys.put("layout/native_bag_no_items_0", R.layout.native_bag_no_items);
      sKeys.put("layout/native_bag_progress_bar_0", R.layout.native_bag_progress_bar);
      sKeys.put("layout/no_saved_items_mvvm_0", R.layout.no_saved_items_mvvm);
      sKeys.put("layout/progress_bar_0", R.layout.progress_bar);
    }
  }
}
