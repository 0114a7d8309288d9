/*
 * Bottom navigation bar that shows either one merged bag tab or separate bag and saved-items tabs,
 * and swaps their icons to flag whether each holds items. On attach it wires itself through the
 * app component, attaches to TabPresenter and sets the base icons. During attach the presenter
 * calls setMergedBag, and it calls updateNotificationIcons once both counts are known. On detach
 * it releases the presenter. Programmatic selection stores string data plus a not-user-click
 * marker in pendingData, which a reader drains once through getData.
 */
package com.zalmerix.app.ui.tabhost.activity

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.tigerspike.newlook.R
import javax.inject.Inject

class TabBottomNavigationView(context: Context, attributeSet: AttributeSet) :
    BottomNavigationView(context, attributeSet), TabPresenter.TabView {
  /**
   * Expected to be set by the component call in onAttachedToWindow before attachView uses it; as
   * lateinit, reading it unset throws.
   */
  @Inject lateinit var tabPresenter: TabPresenter
  /**
   * Handed out once by getData, replaced by selectItem, and given the user_click marker on every
   * programmatic selection.
   */
  private var pendingData: MutableMap<String, String> = mutableMapOf()
  /**
   * False until the presenter calls setMergedBag; it decides which tabs are visible and which icon
   * path is used.
   */
  private var mergedBag = false

  override fun onFinishInflate() {
    super.onFinishInflate()
    tag = context.resources.getString(R.string.navigation)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // A null tint keeps each drawable's own colours, so badge variants show as drawn.
    itemIconTintList = null

    ((context as Activity).application as NewLookApplication).getAppComponent()
        .tabActivityModule(TabActivityModule.TabActivityModuleProvider(context as BaseActivity))
        .bindView(this)
    // setMergedBag is pushed during this call, so tab visibility is settled before the base icons
    // are applied.
    tabPresenter.attachView(this)
    updateMenuIcons()
  }

  override fun onDetachedFromWindow() {
    // The view is released from the presenter before the superclass teardown runs.
    tabPresenter.detachView()
    super.onDetachedFromWindow()
  }

  /**
   * Returns a copy and clears the original, so a second call gets an empty map until the next
   * selection.
   */
  fun getData(): Map<String, String> =
    HashMap(pendingData).also { pendingData.clear() }

  fun isMergedBag() = mergedBag

  override fun setMergedBag(mergedBag: Boolean) {
    this.mergedBag = mergedBag
    updateMenuVisibility()
  }

  override fun updateNotificationIcons(hasAddedItems: Boolean, hasSavedItems: Boolean) {
    // Merged mode badges one tab with a combined icon, while split mode badges the bag and saved
    // tabs independently.
    if (isMergedBag()) {
      updateMergedBagIcons(hasAddedItems, hasSavedItems)
    } else {
      updateBagAndSavedIcons(hasAddedItems, hasSavedItems)
    }
  }

  private fun updateBagAndSavedIcons(hasAddedItems: Boolean, hasSavedItems: Boolean) {
    val bagItem = menu.findItem(NavigationItem.BAG.actionId)
    val savedItem = menu.findItem(NavigationItem.SAVED_ITEMS.actionId)
    bagItem.setIcon(if (hasAddedItems) R.drawable.splitted_bag_notification_state_list else R.drawable.splitted_bag_state_list)
    savedItem.setIcon(if (hasSavedItems) R.drawable.splitted_saved_items_notification_state_list else R.drawable.splitted_saved_items_state_list)
  }

  private fun updateMergedBagIcons(hasAddedItems: Boolean, hasSavedItems: Boolean) {
    // The four flag combinations pick four drawables; for example, added true and saved false
    // picks the added-only icon.
    when {
      !hasAddedItems && !hasSavedItems -> setDefaultMergedBagIcon()
      hasAddedItems && hasSavedItems -> setAddedAndSavedMergedBagIcon()
      hasAddedItems && !hasSavedItems -> setAddedMergedBagIcon()
      !hasAddedItems && hasSavedItems -> setSavedMergedBagIcon()
    }
  }

  private fun setDefaultMergedBagIcon() {
     if (tabPresenter.isNewBagEnabled()) {
       // getItem uses MERGED_BAG.ordinal (2), so this relies on the menu listing items in
       // NavigationItem order.
       menu.getItem(NavigationItem.MERGED_BAG.ordinal).setIcon(R.drawable.bag_state_list_v2)
     } else {
       menu.getItem(NavigationItem.MERGED_BAG.ordinal).setIcon(R.drawable.bag_state_list)
     }
  }

  private fun setAddedMergedBagIcon() {
     if (tabPresenter.isNewBagEnabled()) {
       menu.getItem(NavigationItem.MERGED_BAG.ordinal).setIcon(R.drawable.bag_added_state_list_v2)
     } else {
       menu.getItem(NavigationItem.MERGED_BAG.ordinal).setIcon(R.drawable.bag_added_state_list)
     }
  }

  private fun setSavedMergedBagIcon() {
     if (tabPresenter.isNewBagEnabled()) {
       menu.getItem(NavigationItem.MERGED_BAG.ordinal).setIcon(R.drawable.bag_saved_state_list_v2)
     } else {
       menu.getItem(NavigationItem.MERGED_BAG.ordinal).setIcon(R.drawable.bag_saved_state_list)
     }
  }

  private fun setAddedAndSavedMergedBagIcon() {
     if (tabPresenter.isNewBagEnabled()) {
       menu.getItem(NavigationItem.MERGED_BAG.ordinal).setIcon(R.drawable.bag_added_saved_state_list_v2)
     } else {
       menu.getItem(NavigationItem.MERGED_BAG.ordinal).setIcon(R.drawable.bag_added_saved_state_list)
     }
  }

  /**
   * A copy of the caller's map becomes pending data before selection, so the selection handler
   * can read it through getData.
   */
  fun selectItem(navigationItem: NavigationItem, data: Map<String, String>) {
    pendingData = data.toMutableMap()
    setCurrentItem(navigationItem)
  }

  fun setCurrentItem(navigationItem: NavigationItem) {
    // The marker must be in place before selectedItemId changes, because that assignment invokes
    // any selection listener, which can read it through getData.
    markAsNotUserClick()
    // Called without selectItem, any earlier pendingData stays and only gains the marker.
    selectedItemId = getMenuId(navigationItem)
  }

  private fun markAsNotUserClick() {
    pendingData.put("user_click", "is_not_user_click")
  }

  private fun getMenuId(navigationItem: NavigationItem) =
      when (navigationItem) {
        NavigationItem.HOME -> R.id.action_home
        NavigationItem.EXPLORE -> R.id.action_explore
        NavigationItem.MERGED_BAG -> R.id.action_merged_bag
        NavigationItem.BAG -> R.id.action_bag
        NavigationItem.SAVED_ITEMS -> R.id.action_saved_items
        else -> throw Exception("Icon not supported")
      }

  private fun updateMenuVisibility() {
    // Exactly one layout is visible: either the merged tab alone, or the bag and saved tabs
    // together.
    menu.findItem(R.id.action_merged_bag).isVisible = isMergedBag()
    menu.findItem(R.id.action_bag).isVisible = !isMergedBag()
    menu.findItem(R.id.action_saved_items).isVisible = !isMergedBag()
  }

  /**
   * Only home, explore and merged bag get base icons here; the bag and saved tabs keep the menu's
   * icons until updateBagAndSavedIcons runs.
   */
  private fun updateMenuIcons() {
    if (tabPresenter.isNewBagEnabled()) {
      menu.getItem(NavigationItem.HOME.ordinal)
          .setIcon(ContextCompat.getDrawable(context, R.drawable.home_state_list_v2))
      menu.getItem(NavigationItem.EXPLORE.ordinal)
          .setIcon(ContextCompat.getDrawable(context, R.drawable.explore_state_list_v2))
      menu.getItem(NavigationItem.MERGED_BAG.ordinal)
          .setIcon(ContextCompat.getDrawable(context, R.drawable.bag_state_list_v2))
    } else {
      menu.getItem(NavigationItem.HOME.ordinal)
          .setIcon(ContextCompat.getDrawable(context, R.drawable.home_state_list))
      menu.getItem(NavigationItem.EXPLORE.ordinal)
          .setIcon(ContextCompat.getDrawable(context, R.drawable.explore_state_list))
      menu.getItem(NavigationItem.MERGED_BAG.ordinal)
          .setIcon(ContextCompat.getDrawable(context, R.drawable.bag_state_list))
    }
  }

  companion object
}
