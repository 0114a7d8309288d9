/*
 * Backs a sort spinner: assigning sorts refills the adapter with each sort's name, and drop-down
 * rows and the selected position read the same list by index.
 */
package com.zalmerix.app.ui.tabhost.productlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import com.zalmerix.domain.data.products.list.Sort
import com.tigerspike.newlook.R

class ProductSortAdapter(context: Context) : ArrayAdapter<String>(context, R.layout.sort_spinner_dropdown_title_enabled) {

    private val itemFormat = "%s   "
    var sorts = emptyList<Sort>()
        set(data) {
            field = data
            clear()
            // Clearing before adding keeps the adapter's items index-aligned with sorts, which
            // getDropDownView and getSelectedPosition rely on.
            addAll(data.toNames())
        }

    /**
     * Inflates the title layout on every call and sets no text, so the closed spinner looks the
     * same whatever position is selected.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            LayoutInflater.from(context).inflate(R.layout.sort_spinner_dropdown_title_enabled, parent, false)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            LayoutInflater.from(context).inflate(R.layout.sort_spinner_dropdown_list_item, parent, false)
                    .apply { (this as CheckedTextView).text = String.format(itemFormat, sorts[position].name.name) }


    private fun List<Sort>.toNames() = map { it.name.name }

    // Falls back to the first position when no sort is selected
    fun getSelectedPosition(): Int {
        // The earliest selected sort wins if several are selected; an empty list also yields 0.
        sorts.forEachIndexed { index, sort -> if (sort.selected) return index }
        return 0
    }
}
