// The views of layout view_explore_category_links by id name, as the Kotlin Android Extensions
// plugin (not available for Kotlin 2) gave them to a view holding that layout: each a findViewById.
package kotlinx.android.synthetic.main.view_explore_category_links.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tigerspike.newlook.R

val View.headerTextView: TextView get() = findViewById(R.id.headerTextView)
val View.itemsRecyclerView: RecyclerView get() = findViewById(R.id.itemsRecyclerView)
