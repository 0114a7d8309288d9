/*
 * Holds the list of saved items shown as cards, inflating one SavedItemView per row and wiring
 * each card's outgoing streams back into the list. On bind, a holder drops its old subscriptions,
 * injects a presenter for the item and forwards the card's loading flags into one shared stream.
 * It also listens for deletion and size changes, which remove or replace the item. Removed items
 * are remembered by product code with their position so restoreItem can put them back.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmerix.domain.data.saveditems.ProductCode;
import com.zalmerix.domain.data.saveditems.SavedItem;
import com.zalmerix.domain.data.saveditems.SavedItems;
import com.tigerspike.newlook.R;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedItemsAdapter extends RecyclerView.Adapter {

  private List<SavedItem> items = new ArrayList();
  // Removed items with their former positions, kept so they can be restored.
  private Map<ProductCode, RemovedItem> removedItems = new HashMap<>();
  /**
   * Shared by all cards: each bound card's loading flags are pushed here and exposed by
   * selectionChanges.
   */
  private final PublishSubject<Boolean> selectionSubject = PublishSubject.create();

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createSavedItemViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((SavedItemViewHolder) holder, position);
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    releaseViewHolder((SavedItemViewHolder) holder);
  }

  public SavedItemViewHolder createSavedItemViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row itself; the layout root must be a
    // SavedItemView for the holder's cast.
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.saved_item_card_layout, parent, false);
    return new SavedItemViewHolder(itemView);
  }

  public void bindViewHolder(final SavedItemViewHolder holder, int position) {
    final SavedItem item = items.get(position);

    // Disposes the previous item's subscriptions first, so a recycled card no longer removes or
    // replaces the item it showed before.
    holder.unsubscribe();
    holder.bindItem(item, selectionSubject);
    // The lambdas capture the item bound now, so a later event acts on that item and not on
    // whatever then sits at this position.
    holder.cardEvents.add(holder.card.deleteConfirmedEvents().subscribe(o -> onDeleteConfirmed(item, o)));
    holder.cardEvents.add(holder.card.savedItemsStream().subscribe(items -> onItemsChanged(item, items)));
  }

  private void onDeleteConfirmed(SavedItem item, Object o) throws Exception {
    removeItem(item);
  }

  private void onItemsChanged(SavedItem item, SavedItems items) throws Exception {
    replaceItem(item, items);
  }

  public void releaseViewHolder(SavedItemViewHolder holder) {
    super.onViewRecycled(holder);
    holder.unsubscribe();
  }

  public void removeItem(SavedItem item) {
    // indexOf relies on SavedItem equality, and an item not in the list is ignored.
    final int positionToRemove = items.indexOf(item);

    if (positionToRemove >= 0) {
      // A second removal with the same code overwrites the earlier record.
      removedItems.put(item.getCode(), new RemovedItem(item, positionToRemove));
      items.remove(positionToRemove);
      notifyItemRemoved(positionToRemove);
    }
  }

  public void removeItemByCode(ProductCode code) {
    // Only the first item with the code is removed, and breaking right away stops iteration over
    // the list that removeItem has just changed.
    for (SavedItem item : items) {
      if (item.getCode().equals(code)) {
        removeItem(item);
        break;
      }
    }
  }

  private void replaceItem(SavedItem item, SavedItems items) {
    int index = this.items.indexOf(item);
    // An item no longer in the list is ignored, and if no entry of the new list shares its colour,
    // nothing changes.
    if (index != -1) {
      // Takes the entry with the same colour code from the new list; a size change gives the
      // item a new code but keeps its colour.
      for (SavedItem newItem : items.getItems()) {
        if (newItem.getColourCode().equals(item.getColourCode())) {
          this.items.set(index, newItem);
          notifyDataSetChanged();
          break;
        }
      }
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void restoreItem(ProductCode productCode) {
    // remove both fetches and forgets the record, so each removed item can be restored at most
    // once.
    RemovedItem removedItem = removedItems.remove(productCode);
    if (removedItem != null) {
      // An index past the end appends: an item removed at index 5 with only 3 items left goes to
      // position 3.
      if (removedItem.index >= items.size()) {
        items.add(removedItem.item);
      } else {
        items.add(removedItem.index, removedItem.item);
      }
      notifyDataSetChanged();
    }
  }

  public void setItems(List<SavedItem> items) {
    // Copies the given elements into the adapter's own list, so later changes to the caller's list
    // do not reach the adapter.
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public Observable<Boolean> selectionChanges() {
    return selectionSubject;
  }

  public static class SavedItemViewHolder extends RecyclerView.ViewHolder {
    private SavedItemView card;
    private Disposable subscription;
    private final CompositeDisposable cardEvents = new CompositeDisposable();

    public SavedItemViewHolder(View itemView) {
      super(itemView);
      // Assumes itemView is a SavedItemView; any other root view throws ClassCastException here.
      card = (SavedItemView) itemView;
    }

    private void bindItem(SavedItem item, PublishSubject<Boolean> selectionSubject) {
      card.injectPresenter(item);
      // Only this latest disposable is kept and the next bindItem overwrites it, which is why
      // bindViewHolder unsubscribes first.
      subscription = card.enabledChanges().subscribe(selectionSubject::onNext);
    }

    public void unsubscribe() {
      if (subscription != null) {
        subscription.dispose();
      }
      // clear disposes the card event subscriptions but, unlike dispose, leaves the container
      // usable for the next bind.
      cardEvents.clear();
    }
  }

  /**
   * Pairs a removed item with the index it had when it was removed.
   */
  static class RemovedItem {
    private final SavedItem item;
    private final int index;

    public RemovedItem(SavedItem removedItem, int index) {
      this.item = removedItem;
      this.index = index;
    }
  }
}
