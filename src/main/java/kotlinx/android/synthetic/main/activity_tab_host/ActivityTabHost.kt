// The views of layout activity_tab_host by id name, as the Kotlin Android Extensions plugin (not
// available for Kotlin 2) gave them to an activity showing that layout: each a findViewById.
package kotlinx.android.synthetic.main.activity_tab_host

import android.app.Activity
import com.tigerspike.newlook.R
import com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationView

val Activity.bottomNavigation: TabBottomNavigationView get() = findViewById(R.id.bottomNavigation)
