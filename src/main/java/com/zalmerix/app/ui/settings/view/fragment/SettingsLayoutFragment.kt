/*
 * Fragment whose whole content is one layout resource chosen by its creator: newInstance stores
 * the id under "layout_extra" and onCreateView inflates it.
 */
package com.zalmerix.app.ui.settings.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalmerix.app.base.ui.view.fragment.BaseFragment

class SettingsLayoutFragment : BaseFragment() {
    companion object Factory {
        /**
         * Creating the fragment any other way leaves arguments null, and the !! below then throws.
         */
        fun newInstance(layout: Int): SettingsLayoutFragment {
            val fragment = SettingsLayoutFragment()
            val bundle = Bundle()
            bundle.putInt("layout_extra", layout)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the fragment machinery, while container still
        // supplies layout params.
        return inflater.inflate(
            arguments!!.getInt("layout_extra"),
            container,
            false
        )
    }
}
