/*
 * Backs the settings select list with a RecyclerView adapter over a list of strings, with two row
 * kinds. When a UseMyLocationListener is given, position zero becomes a "use my location" row, and
 * every other position shows a checkable text item. Clicking a text row reports the item's text
 * and its index in the shared list to the ItemSelectionListener. Clicking the location row calls
 * the location listener. The owning fragment replaces contents through clear followed by addItems.
 */
package com.zalmerix.app.ui.settings.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmerix.app.base.ui.view.widget.CheckableLinearLayout;
import com.tigerspike.newlook.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter to the recycler view showing select items
 */
class SettingsSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Starts empty, so getItemCount is zero until addItems runs. The same list is handed to every
   * text row holder, which reads it on click.
   */
  private final List<String> items = new ArrayList<>(0);
  private final SettingsSelectFragment.ItemSelectionListener itemListener;
  private final SettingsSelectFragment.UseMyLocationListener useMyLocationListener;
  /**
   * Index of the row drawn checked; only the row whose position equals it is checked when bound.
   */
  private int selectedPosition = 0;

  SettingsSelectAdapter(final SettingsSelectFragment.ItemSelectionListener itemListener) {
    this.itemListener = itemListener;
    this.useMyLocationListener = null;
  }

  SettingsSelectAdapter(final SettingsSelectFragment.ItemSelectionListener itemListener, final
      SettingsSelectFragment.UseMyLocationListener useMyLocationListener) {
    this.itemListener = itemListener;
    this.useMyLocationListener = useMyLocationListener;
  }

  @Override
  public int getItemViewType(int position) {
    // View type 1 marks the location row; it only exists when the two-listener constructor got a
    // non-null listener.
    if (useMyLocationListener != null && position == 0) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any type other than 1 inflates the plain select row, so type 0 and unknown types share that
    // layout.
    if (viewType != 1) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.item_settings_select, parent, false);
      return new SelectItemViewHolder(view);
    } else {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.item_settings_use_my_location, parent, false);
      return new UseMyLocationViewHolder(view);

    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // The holder's class, not the position, picks the binding path, so the location row never
    // reads from items.
    if (holder instanceof SelectItemViewHolder) {
      SelectItemViewHolder viewHolder = (SelectItemViewHolder) holder;
      viewHolder.bindText(items.get(position));
      // Rebinding on each bind keeps recycled holders pointing at the current listener and list.
      viewHolder.bind(itemListener, items);
      viewHolder.setChecked(position == selectedPosition);
    } else {
      UseMyLocationViewHolder viewHolder = (UseMyLocationViewHolder) holder;
      viewHolder.setListener(useMyLocationListener);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Appends rather than replaces, so callers must clear first to avoid doubled entries. A
   * selectedPosition past the end leaves no row checked.
   */
  void addItems(Collection<String> items, int selectedPosition) {
    this.items.addAll(items);
    this.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }

  void clear() {
    // Clears the list and redraws every row at once, since notifyDataSetChanged gives no per-item
    // change detail.
    items.clear();
    notifyDataSetChanged();
  }

  private static class UseMyLocationViewHolder extends RecyclerView.ViewHolder implements View
      .OnClickListener {

    private SettingsSelectFragment.UseMyLocationListener listener;

    UseMyLocationViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
      // Throws if a click arrives before setListener has run, because listener starts null.
      listener.onUseMyLocationClicked();
    }

    void setListener(SettingsSelectFragment.UseMyLocationListener listener) {
      this.listener = listener;
    }

  }

  private static class SelectItemViewHolder extends RecyclerView.ViewHolder implements View
      .OnClickListener {

    private final CheckedTextView checkedText;
    private SettingsSelectFragment.ItemSelectionListener itemListener;
    private List<String> items;

    SelectItemViewHolder(View itemView) {
      super(itemView);
      checkedText = itemView.findViewById(R.id.fragment_settings_select_checked_item);
      itemView.findViewById(R.id.fragment_settings_select_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // The click listener is set only on the fragment_settings_select_item view, so the clicked
      // view is expected to be a CheckableLinearLayout.
      CheckableLinearLayout layout = (CheckableLinearLayout) view;
      // Unchecks the layout on click. The checked state shown comes from setChecked at bind time,
      // not from the tap.
      layout.setChecked(false);
      CheckedTextView item = layout.findViewById(R.id.fragment_settings_select_checked_item);
      String text = item.getText().toString();
      // The index is found by text. With duplicate strings the first match wins, for example "UK"
      // at positions 2 and 5 reports 2. Text missing from the list reports -1.
      itemListener.onItemSelected(items.indexOf(text), text);
    }

    void bindText(String text) {
      checkedText.setText(text);
    }

    void setChecked(boolean isChecked) {
      checkedText.setChecked(isChecked);
    }

    void bind(SettingsSelectFragment.ItemSelectionListener listener, List<String> items) {
      this.items = items;
      itemListener = listener;
    }
  }
}
