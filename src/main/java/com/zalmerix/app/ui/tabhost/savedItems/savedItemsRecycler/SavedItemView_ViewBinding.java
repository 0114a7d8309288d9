/*
 * Looks up each of the card's child views by resource id inside a source view and stores them in
 * the matching SavedItemView fields, then clears them on request. The constructor does every
 * lookup, and unbind nulls every bound field. unbind may be called only once and throws on a
 * second call.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.tigerspike.newlook.R;

public class SavedItemView_ViewBinding implements Unbinder {
  private SavedItemView target;

  public SavedItemView_ViewBinding(SavedItemView target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is missing from source,
    // and the AsType variants also check the found view's class.
    target.savedItemImageGalleryRecyclerView =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image_gallery_recycler_view, "field 'savedItemImageGalleryRecyclerView'", RecyclerView.class);
    target.priceView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.saved_item_price, "field 'priceView'", TextView.class);
    target.oldPriceView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.saved_item_old_price, "field 'oldPriceView'", TextView.class);
    target.deleteCTA = butterknife.internal.Utils.findRequiredView(source, R.id.delete_saved_item_cta, "field 'deleteCTA'");
    target.moveToBagCTA = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.move_to_bag, "field 'moveToBagCTA'", TextView.class);
    target.sizeSelectorCTA = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.saved_item_size, "field 'sizeSelectorCTA'", TextView.class);
    target.itemStockStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_stock_status, "field 'itemStockStatus'", TextView.class);
    target.similarItemsCTA = butterknife.internal.Utils.findRequiredView(source, R.id.similar_items_cta, "field 'similarItemsCTA'");
    target.priceAndSizeContainer = butterknife.internal.Utils.findRequiredView(source, R.id.saved_item_price_and_size_container, "field 'priceAndSizeContainer'");
    target.promoText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.saved_item_promotional_text, "field 'promoText'", TextView.class);
  }

  @Override
  public void unbind() {
    SavedItemView target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before its fields so this binding no longer holds the view.
    this.target = null;

    target.savedItemImageGalleryRecyclerView = null;
    target.priceView = null;
    target.oldPriceView = null;
    target.deleteCTA = null;
    target.moveToBagCTA = null;
    target.sizeSelectorCTA = null;
    target.itemStockStatus = null;
    target.similarItemsCTA = null;
    target.priceAndSizeContainer = null;
    target.promoText = null;
  }
}
