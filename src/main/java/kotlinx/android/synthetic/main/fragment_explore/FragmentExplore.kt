// The views of layout fragment_explore by id name, as the Kotlin Android Extensions plugin (not
// available for Kotlin 2) gave them to a fragment: each a findViewById in the fragment's view.
package kotlinx.android.synthetic.main.fragment_explore

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tigerspike.newlook.R

/**
 * Each getter searches the view tree again on every read and caches nothing. requireView() throws
 * IllegalStateException when the fragment has no view, before onCreateView returns or after
 * onDestroyView. The !! throws NullPointerException when the id is not in that hierarchy. The
 * fragment_checkout_bag package declares the same toolbar extension on Fragment, so a file that
 * imports both by name gets an ambiguous reference and must alias one.
 */
val Fragment.toolbar: Toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)!!
/**
 * Reading a property twice runs two searches, so a caller that sets up a carousel can hold the
 * result in a local rather than reading it repeatedly.
 */
val Fragment.heroCarouselRecyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.heroCarouselRecyclerView)!!
val Fragment.carouselRecyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.carouselRecyclerView)!!
val Fragment.exploreTabLayout: TabLayout get() = requireView().findViewById<TabLayout>(R.id.exploreTabLayout)!!
/**
 * Property names match the layout ids exactly, snake case included. Renaming an id in the layout
 * breaks the R.id reference here, so this line and its callers must change with it.
 */
val Fragment.fragment_explore_hero_viewall: TextView get() = requireView().findViewById<TextView>(R.id.fragment_explore_hero_viewall)!!
val Fragment.search_bar: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.search_bar)!!
val Fragment.search: TextView get() = requireView().findViewById<TextView>(R.id.search)!!
/**
 * The declared type is the cast target: if the layout puts some other view class under this id,
 * the read throws ClassCastException instead of returning a view.
 */
val Fragment.visual_search_camera_icon: ImageView get() = requireView().findViewById<ImageView>(R.id.visual_search_camera_icon)!!
val Fragment.visual_search_barcode_icon: ImageView get() = requireView().findViewById<ImageView>(R.id.visual_search_barcode_icon)!!
val Fragment.categoryLinksTextView: TextView get() = requireView().findViewById<TextView>(R.id.categoryLinksTextView)!!
val Fragment.carouselTextView: TextView get() = requireView().findViewById<TextView>(R.id.carouselTextView)!!
val Fragment.fragment_explore_stack_image_1: ImageView get() = requireView().findViewById<ImageView>(R.id.fragment_explore_stack_image_1)!!
val Fragment.fragment_explore_stack_image_2: ImageView get() = requireView().findViewById<ImageView>(R.id.fragment_explore_stack_image_2)!!
val Fragment.carouselLayout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.carouselLayout)!!
val Fragment.categoryImagesStackLayout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.categoryImagesStackLayout)!!
/**
 * These two are typed FrameLayout and the headings below LinearLayout, so changing a container's
 * class in the layout means changing its type here too.
 */
val Fragment.shoppingStyleGuideButtonLayout: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.shoppingStyleGuideButtonLayout)!!
val Fragment.heroViewAllButtonBackground: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.heroViewAllButtonBackground)!!
val Fragment.categoryLinksShopHeading: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.categoryLinksShopHeading)!!
val Fragment.categoryLinksMoreHeading: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.categoryLinksMoreHeading)!!
