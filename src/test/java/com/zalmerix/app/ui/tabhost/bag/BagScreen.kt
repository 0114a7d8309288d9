package com.zalmerix.app.ui.tabhost.bag

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.service.BagService
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.saveditems.SizeCode
import org.robolectric.shadows.ShadowDialog

/** The bag as the user reaches it: items put in through the app's BagService, then the bag tab tapped. */
object BagScreen {
    const val BLACK_10 = "50010100102"
    const val PINK_10 = "50010100202"
    const val VEST_WHITE_8 = "50020100102"

    val bag: BagService get() = AppHost.app.appComponent.bagService()

    fun cart(): Cart = bag.fetchBagContents().blockingGet()

    /** Puts [code] in the saved items through the bag (in, then moved out), as the app's BagService does it. */
    fun saveForLater(code: String) {
        val entry = bag.addToBag(code, 1, false).blockingGet().entries.single { it.selectedSizeProductCode == code }
        // The saved-items part answers on the main thread: the looper runs while the answer comes.
        var done = false
        bag.removeFromBagAndAddToSavedItem(SizeCode(code), entry.entryId).subscribe({ done = true }, { throw it })
        repeat(20) { if (!done) AppHost.settle(1) }
    }

    fun open(vararg items: Pair<String, Int>): TabHostActivity {
        AppHost.installProviders()
        AppHost.onboarded()
        items.forEach { (code, quantity) -> bag.addToBag(code, quantity, false).blockingGet() }
        val activity = AppHost.launch(TabHostActivity::class.java)
        activity.findViewById<View>(R.id.action_merged_bag)!!.performClick()
        AppHost.settle()
        return activity
    }

    fun <T : View> views(root: View, id: Int): List<T> {
        val found = mutableListOf<View>()
        fun walk(v: View) {
            if (v.id == id) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        @Suppress("UNCHECKED_CAST")
        return found as List<T>
    }

    fun texts(root: View, id: Int): List<String> =
        views<View>(root, id).filter { it.isShown }.map { (it as TextView).text.toString() }

    fun visible(root: View, id: Int): Boolean = views<View>(root, id).any { it.isShown }

    fun tap(root: View, id: Int) = views<View>(root, id).first { it.isShown }.performClick()

    fun click(root: View, id: Int) {
        tap(root, id)
        AppHost.settle()
    }

    /** Whether [message] comes up on screen while the answer it waits for arrives (a short message stays 2.5 s). */
    fun shows(root: View, message: String): Boolean {
        repeat(20) {
            if (allTexts(root).contains(message)) return true
            AppHost.settle(1)
        }
        return false
    }

    /** Taps the bag row of [name], which opens its remove and move actions. */
    fun openRow(root: View, name: String) {
        (views<TextView>(root, R.id.product_item_description).first { it.isShown && it.text == name }.parent as View).performClick()
        AppHost.settle()
    }

    /** Scrolls the bag's list until [id] is shown, as the user's drag does. */
    fun reveal(root: View, id: Int) {
        val list = views<RecyclerView>(root, R.id.native_bag_recycler_view).single()
        repeat(10) {
            if (visible(root, id)) return
            list.scrollBy(0, list.height / 2)
            AppHost.settle(1)
        }
    }

    /** Taps the option whose text starts with [label] in the picker sheet on top. */
    fun pick(label: String) {
        val sheet: Dialog = ShadowDialog.getLatestDialog()
        AppHost.settle(1)
        val list = sheet.findViewById<ViewGroup>(R.id.picker_recycler_view)!!
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> allTexts(row).any { it.startsWith(label) } }
        row.performClick()
        AppHost.settle()
    }

    fun allTexts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
