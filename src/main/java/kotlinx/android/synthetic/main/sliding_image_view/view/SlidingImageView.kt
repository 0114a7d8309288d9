// The views of layout sliding_image_view by id name, as the Kotlin Android Extensions plugin (not
// available for Kotlin 2) gave them to a view holding that layout: each a findViewById.
package kotlinx.android.synthetic.main.sliding_image_view.view

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.tabs.TabLayout
import com.tigerspike.newlook.R
import com.zalmerix.app.ui.productdetail.images.DisableablePager

val View.pager_container: FrameLayout get() = findViewById(R.id.pager_container)
val View.images_pager: DisableablePager get() = findViewById(R.id.images_pager)
val View.images_indicator: TabLayout get() = findViewById(R.id.images_indicator)
