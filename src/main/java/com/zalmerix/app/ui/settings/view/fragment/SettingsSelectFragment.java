/*
 * Shows a selectable list of strings in a RecyclerView with dividers, and forwards selections to
 * the hosting activity. A boolean argument set by newInstance decides whether the activity must
 * also handle a "use my location" row. onAttach reads that argument and casts the activity to the
 * needed listeners, onCreate builds the adapter from them, and onCreateView attaches that adapter.
 * Later updateItems replaces the list contents by posting the change to the calling thread's
 * message queue.
 */
package com.zalmerix.app.ui.settings.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmerix.app.base.ui.view.fragment.BaseFragment;
import com.tigerspike.newlook.R;

import java.util.List;

/**
 * Fragment showing a recycler view with a list of items to be selected.
 * The Fragment content is static and will be populated later by calling {@link
 * SettingsSelectFragment#updateItems(List, int)}.
 * <p>
 * On the activity level, you should implement the callback {@link ItemSelectionListener}
 * to know when a selection has been made.
 */
public class SettingsSelectFragment extends BaseFragment {

  /**
   * Bundle key for the flag, so it survives fragment re-creation through its arguments.
   */
  private static final String INCLUDE_USE_MY_LOCATION_VIEW = "INCLUDE_USE_MY_LOCATION_VIEW";
  private ItemSelectionListener itemListener;
  private UseMyLocationListener useMyLocationListener;
  private SettingsSelectAdapter adapter;


  /**
   * Factory method for creating instances of {@link SettingsSelectFragment}.
   *
   * @return a new instance of fragment {@link SettingsSelectFragment}.
   */
  public static SettingsSelectFragment newInstance(boolean includeUseMyLocationView) {
    SettingsSelectFragment fragment = new SettingsSelectFragment();
    Bundle args = new Bundle();
    args.putBoolean(INCLUDE_USE_MY_LOCATION_VIEW, includeUseMyLocationView);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
      // The host activity must implement ItemSelectionListener, or the cast below fails and is
      // rethrown.
      itemListener = (ItemSelectionListener) getActivity();

      // Assumes arguments were set, as newInstance does. Without them getArguments returns null
      // and this throws.
      boolean includeUseMyLocationView = getArguments().getBoolean
          (INCLUDE_USE_MY_LOCATION_VIEW);
      if (includeUseMyLocationView) {
        // The activity also has to implement UseMyLocationListener, but only when the flag is
        // true.
        useMyLocationListener = (UseMyLocationListener) getActivity();
      } else {
        useMyLocationListener = null;
      }
    } catch (ClassCastException e) {
      // Rethrows with the activity's name for either failed cast, although the message names only
      // one listener.
      throw new ClassCastException(
          getActivity().toString() + " must implement OnSettingsListItemSelectedListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // onAttach runs before onCreate, so the listeners are already set. A null location listener
    // selects the adapter without the location row.
    if (useMyLocationListener == null) {
      adapter = new SettingsSelectAdapter(itemListener);
    } else {
      adapter = new SettingsSelectAdapter(itemListener, useMyLocationListener);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    // The layout's root is expected to be the RecyclerView itself, hence the direct cast.
    RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout
        .fragment_settings_select, container, false);

    // add divider
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
        layoutManager.getOrientation());

    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(dividerItemDecoration);

    return recyclerView;
  }

  public void updateItems(List<String> items, int selectedPosition) {
    // A Handler built here uses the calling thread's Looper, so the update runs after the current
    // message finishes rather than during the call.
    new Handler().post(
        () -> applyItems(items, selectedPosition));
  }

  private void applyItems(List<String> items, int selectedPosition) {
    // Clearing first turns addItems' append into a full replacement of the list.
    adapter.clear();
    adapter.addItems(items, selectedPosition);
  }

  public interface ItemSelectionListener {

    void onItemSelected(int position, String itemText);
  }

  public interface UseMyLocationListener {

    void onUseMyLocationClicked();
  }

}
