// The views of layout fragment_checkout_bag by id name, as the Kotlin Android Extensions plugin
// (not available for Kotlin 2) gave them to a fragment: each a findViewById in the fragment's view.
package kotlinx.android.synthetic.main.fragment_checkout_bag

import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.tigerspike.newlook.R

val Fragment.toolbar: Toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)!!
val Fragment.webView: WebView get() = requireView().findViewById<WebView>(R.id.webView)!!
val Fragment.constraintLayoutError: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.constraintLayoutError)!!
val Fragment.textViewErrorScreenTitle: TextView get() = requireView().findViewById<TextView>(R.id.textViewErrorScreenTitle)!!
val Fragment.textViewErrorTitle: TextView get() = requireView().findViewById<TextView>(R.id.textViewErrorTitle)!!
val Fragment.frameLayoutLoader: FrameLayout? get() = view?.findViewById<FrameLayout>(R.id.frameLayoutLoader)
