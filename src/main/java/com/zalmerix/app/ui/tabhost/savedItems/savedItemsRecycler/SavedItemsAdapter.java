package com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmerix.domain.data.saveditems.ProductCode;
import com.zalmerix.domain.data.saveditems.SavedItem;
import com.zalmerix.domain.data.saveditems.SavedItems;
import com.tigerspike.newlook.R;

import io.reactivex.functions.e;
import io.reactivex.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedItemsAdapter extends RecyclerView.a_2 {

  private List<SavedItem> items = new ArrayList();
  // Removed items with their former positions, kept so they can be restored.
  private Map<ProductCode, RemovedItem> removedItems = new HashMap<>();
  private final io.reactivex.subjects.c_2<Boolean> selectionSubject = io.reactivex.subjects.c_2.b();

  @Override
  public RecyclerView.x a(ViewGroup parent, int viewType) {
    return createViewHolder(parent, viewType);
  }

  @Override
  public void a(RecyclerView.x holder, int position) {
    bindViewHolder((SavedItemViewHolder) holder, position);
  }

  @Override
  public void d(RecyclerView.x holder) {
    releaseViewHolder((SavedItemViewHolder) holder);
  }

  public SavedItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.saved_item_card_layout, parent, false);
    return new SavedItemViewHolder(itemView);
  }

  public void bindViewHolder(final SavedItemViewHolder holder, int position) {
    final SavedItem item = items.get(position);

    // Runs on every bind, so a recycled card gets a presenter for its new item.
    holder.bindItem(item, selectionSubject);
    // A confirmed delete removes this item from the list and remembers its position for
    // restoreItem.
    holder.card.subscriptionEvents().e(o -> onDeleteConfirmed(item, o));
    holder.card.savedItemsStream().e(items -> onItemsChanged(item, items));
  }

  private void onDeleteConfirmed(SavedItem item, Object o) throws Exception {
    removeItem(item);
  }

  private void onItemsChanged(SavedItem item, SavedItems items) throws Exception {
    replaceItem(item, items);
  }

  public void releaseViewHolder(SavedItemViewHolder holder) {
    super.d(holder);
    // Disposes the enabled subscription, so a recycled card stops forwarding into
    // selectionSubject.
    holder.unsubscribe();
  }

  public void removeItem(SavedItem item) {
    // indexOf matches by equals, and an item not in the list is ignored. A later removal with the
    // same code replaces the stored entry.
    final int positionToRemove = items.indexOf(item);

    if (positionToRemove >= 0) {
      removedItems.put(item.getCode(), new RemovedItem(item, positionToRemove));
      items.remove(positionToRemove);
      e(positionToRemove);
    }
  }

  public void removeItemByCode(ProductCode code) {
    for (SavedItem item : items) {
      // The break matters: removeItem changes the list, so continuing the loop would throw
      // ConcurrentModificationException.
      if (item.getCode().equals(code)) {
        removeItem(item);
        break;
      }
    }
  }

  private void replaceItem(SavedItem item, SavedItems items) {
    int index = this.items.indexOf(item);
    if (index != -1) {
      this.items.remove(index);
      // Takes the entry at the same index from the new list, which must hold at least index + 1
      // items.
      this.items.add(index, items.getItems().get(index));
      c();
    }
  }

  @Override
  public int a() {
    return items.size();
  }

  public void restoreItem(ProductCode productCode) {
    RemovedItem removedItem = removedItems.get(productCode);
    if (removedItem != null) {
      // A stored position past the current end appends instead. An unknown code changes nothing.
      if (removedItem.index >= items.size()) {
        items.add(removedItem.item);
      } else {
        items.add(removedItem.index, removedItem.item);
      }
      c();
    }
  }

  public void setItems(List<SavedItem> items) {
    this.items.clear();
    // Copies the entries, so later changes to the caller's list do not reach the adapter.
    this.items.addAll(items);
    c();
  }

  public r<Boolean> selectionChanges() {
    return selectionSubject;
  }

  public static class SavedItemViewHolder extends RecyclerView.x {
    private SavedItemView card;
    private io.reactivex.disposables.b_2 subscription;

    public SavedItemViewHolder(View itemView) {
      super(itemView);
      card = (SavedItemView) itemView;
    }

    private void bindItem(SavedItem item, io.reactivex.subjects.c_2<Boolean> selectionSubject) {
      card.injectPresenter(item);
      // Every card's enabled changes are forwarded into the adapter-wide selectionSubject.
      subscription = card.enabledChanges().e((e<Boolean>) selectionSubject::a);
    }

    public void unsubscribe() {
      if (subscription != null) {
        subscription.dispose();
      }
    }
  }

  static class RemovedItem {
    private final SavedItem item;
    private final int index;

    public RemovedItem(SavedItem removedItem, int index) {
      this.item = removedItem;
      this.index = index;
    }
  }
}
