/*
 * Static helpers that drive the activity's single fragment container. Navigation items map to
 * "MAIN_" tags, and showTabFragment either reuses the fragment already registered under that tag
 * or creates one. It then optionally replaces the fragment's arguments with query params and swaps
 * the fragment in. Tags containing "NOT_MAIN_" are pushed on the back stack, while any other tag
 * first clears the whole back stack, so a main tab is always the root. popBackStackIfNotMain
 * relies on the same main/other split, judged by fragment class.
 */
package com.zalmerix.app.util;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmerix.app.ui.tabhost.activity.NavigationItem;
import com.zalmerix.app.ui.tabhost.bag.BagFragment;
import com.zalmerix.app.ui.tabhost.bag.BagFragment2;
import com.zalmerix.app.ui.tabhost.categories.CategoriesFragment;
import com.zalmerix.app.ui.tabhost.checkout.CheckoutBagFragment;
import com.zalmerix.app.ui.tabhost.explore.ExploreFragment;
import com.zalmerix.app.ui.tabhost.mergedbag.MergedBagFragment;
import com.zalmerix.app.ui.tabhost.mergedbag.MergedBagTab;
import com.zalmerix.app.ui.tabhost.more.MoreFragment;
import com.zalmerix.app.ui.tabhost.newhomepage.HomepageFragment;
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragment2;
import com.zalmerix.app.ui.webview.WebViewConfig;
import com.zalmerix.app.ui.webview2.WebViewFragment;
import com.zalmerix.domain.exception.NotImplementedException;
import com.tigerspike.newlook.R;

import java.util.Map;

public class FragmentNavigator {

    public static void showTabFragment(@NonNull FragmentManager supportFragmentManager,
                                                 @NonNull NavigationItem navigationItem,
                                                 @Nullable Map<String, String> queryParams) {
        // Resolving through the tag avoids a second instance of a tab that the manager still
        // holds.
        String tag = getTagForTab(navigationItem);
        Fragment fragment = findOrCreateFragment(supportFragmentManager, tag);
        // Each entry becomes a string argument, and the new bundle replaces any arguments the
        // fragment had; with null params the existing arguments stay as they are.
        if (queryParams != null) {
            Bundle bundle = new Bundle();
            for (String k : queryParams.keySet()) {
                bundle.putString(k, queryParams.get(k));
            }
            fragment.setArguments(bundle);
        }
        replaceFragment(supportFragmentManager, fragment, tag);
    }

    public static void replaceFragment(@NonNull FragmentManager supportFragmentManager,
                                       @NonNull Fragment fragment,
                                       @NonNull String fragmentTag) {
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Example: "NOT_MAIN_MORE_FRAGMENT" is added to the back stack so Back returns to the tab
        // beneath it, while "MAIN_HOME_FRAGMENT" pops every entry first, leaving an empty back
        // stack under the new tab.
        if (fragmentTag.contains("NOT_MAIN_")) {
            fragmentTransaction.addToBackStack(fragmentTag);
        } else {
            // The pop is queued rather than run at once, and it is executed ahead of the
            // transaction committed below.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragmentTransaction.setReorderingAllowed(true).replace(R.id.fragment_container, fragment, fragmentTag).commit();
    }

    public static void addFragment(@NonNull FragmentManager supportFragmentManager,
                                   @NonNull Fragment fragment,
                                   @NonNull String fragmentTag) {
        // Same back-stack rule as replaceFragment, but the fragment is added on top of whatever
        // the container holds instead of replacing it.
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (fragmentTag.contains("NOT_MAIN_")) {
            fragmentTransaction.addToBackStack(fragmentTag);
        } else {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragmentTransaction.setReorderingAllowed(true).add(R.id.fragment_container, fragment, fragmentTag).commit();
    }

    /**
     * Inverse of getTabForTag, except that MERGED_BAG_SAVED_ITEMS gets its own tag, which maps
     * back to MERGED_BAG; any other item throws NotImplementedException.
     */
    public static String getTagForTab(@NonNull NavigationItem navigationItem) {
        switch (navigationItem) {
            case HOME:
                return "MAIN_HOME_FRAGMENT";
            case EXPLORE:
                return "MAIN_EXPLORE_FRAGMENT";
            case MERGED_BAG:
                return "MAIN_MERGED_BAG_FRAGMENT";
            case BAG:
                return "MAIN_BAG_FRAGMENT";
            case SAVED_ITEMS:
                return "MAIN_SAVED_ITEMS";
            case MERGED_BAG_SAVED_ITEMS:
                return "MAIN_MERGED_BAG_FRAGMENTSAVED_ITEMS";
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Returns true and calls popBackStack() only when the fragment in the container is not a main fragment.
     */
    public static boolean popBackStackIfNotMain(FragmentManager supportFragmentManager) {
        // A null current fragment is not a main fragment, so an empty container also triggers a
        // pop and returns true.
        Fragment currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container);
        if (!isMainFragment(currentFragment)) {
            supportFragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public static NavigationItem getTabForTag(@NonNull String tag) {
        switch (tag) {
            case "MAIN_HOME_FRAGMENT":
                return NavigationItem.HOME;
            case "MAIN_EXPLORE_FRAGMENT":
                return NavigationItem.EXPLORE;
            case "MAIN_MERGED_BAG_FRAGMENT":
                return NavigationItem.MERGED_BAG;
            // Both merged-bag tags resolve to the same tab, so the saved-items variant selects the
            // MERGED_BAG item.
            case "MAIN_MERGED_BAG_FRAGMENTSAVED_ITEMS":
                return NavigationItem.MERGED_BAG;
            case "MAIN_BAG_FRAGMENT":
                return NavigationItem.BAG;
            case "MAIN_SAVED_ITEMS":
                return NavigationItem.SAVED_ITEMS;
            default:
                throw new NotImplementedException();
        }
    }

    public static String getTagForActionId(@NonNull NavigationItem navigationItem) {
        // Compares action ids rather than enum identity, so any item sharing an action id with one
        // of these five tabs gets that tab's tag. The checks run in the listed order and the first
        // match wins; an unmatched id throws.
        if (navigationItem.getActionId() == NavigationItem.HOME.getActionId()) {
            return "MAIN_HOME_FRAGMENT";
        } else if (navigationItem.getActionId() == NavigationItem.EXPLORE.getActionId()) {
            return "MAIN_EXPLORE_FRAGMENT";
        } else if (navigationItem.getActionId() == NavigationItem.MERGED_BAG.getActionId()) {
            return "MAIN_MERGED_BAG_FRAGMENT";
        } else if (navigationItem.getActionId() == NavigationItem.BAG.getActionId()) {
            return "MAIN_BAG_FRAGMENT";
        } else if (navigationItem.getActionId() == NavigationItem.SAVED_ITEMS.getActionId()) {
            return "MAIN_SAVED_ITEMS";
        }

        throw new NotImplementedException();
    }

    private static Fragment createFragmentForTag(@NonNull String tag) {
        // Reached only from findOrCreateFragment when no fragment holds the tag;
        // NOT_MAIN_MORE_FRAGMENT can be created here although getTagForTab never returns it.
        switch (tag) {
            case "MAIN_HOME_FRAGMENT":
                return createHomeFragment("");
            case "MAIN_EXPLORE_FRAGMENT":
                return ExploreFragment.newInstance();
            case "MAIN_MERGED_BAG_FRAGMENT":
                return MergedBagFragment.Companion.newInstance();
            case "MAIN_BAG_FRAGMENT":
                return BagFragment.newInstance();
            case "MAIN_MERGED_BAG_FRAGMENTSAVED_ITEMS":
                // For this tag the merged-bag fragment opens on its saved-items tab.
                return MergedBagFragment.Companion.newInstance(MergedBagTab.SAVED_ITEMS, "", false);
            case "NOT_MAIN_MORE_FRAGMENT":
                return MoreFragment.Companion.newInstance();
            case "MAIN_SAVED_ITEMS":
                return SavedItemsFragment2.create();
            default:
                throw new NotImplementedException();
        }
    }

    public static Fragment createHomeFragment(@NonNull String segment) {
        return HomepageFragment.Factory.newInstance(segment);
    }

    public static Fragment createSearchFragment(@NonNull String query, String title) {
        return CategoriesFragment.Arguments.newInstance(query, title);
    }

    public static Fragment createProductFragment(Double currencyId, String sku) {
        return CheckoutBagFragment.Companion.newInstance(currencyId, sku);
    }

    public static Fragment createListFragment(WebViewConfig config, String title, String url) {
        return WebViewFragment.Factory.create(title, config, url, true);
    }

    /**
     * Returns whether the fragment is one of the main tab fragments.
     */
    private static boolean isMainFragment(Fragment currentFragment) {
        // BagFragment2 counts as main although no tag here creates it. Any fragment type not
        // listed, including MoreFragment, is treated by popBackStackIfNotMain as a back-stack
        // entry.
        return (currentFragment instanceof BagFragment2
                || currentFragment instanceof HomepageFragment // home fragment
                || currentFragment instanceof MergedBagFragment
                || currentFragment instanceof ExploreFragment
                || currentFragment instanceof BagFragment
                || currentFragment instanceof SavedItemsFragment2);
    }

    @NonNull
    private static Fragment findOrCreateFragment(@NonNull FragmentManager supportFragmentManager, @NonNull String tag) {
        // findFragmentByTag also searches fragments held in the back stack, so a tab is created
        // only when the manager has no fragment under that tag.
        Fragment fragment = supportFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragmentForTag(tag);
        }
        return fragment;
    }

    public static int getStatusBarHeight(Window window) {
        Rect rectangle= new Rect();
        // The visible frame's top is the first row below the status bar, and the content view's
        // top is measured from its parent. The method returns the absolute gap between the two,
        // for example 63 when the frame top is 63 and the content top is 0.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight= rectangle.top;
        int contentViewTop=
                window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight= Math.abs(contentViewTop - statusBarHeight);
        return titleBarHeight;
    }
}
