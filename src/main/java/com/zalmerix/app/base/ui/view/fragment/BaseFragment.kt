/*
 * Fragment base reporting whether its activity is finishing or the fragment is being removed.
 */
package com.zalmerix.app.base.ui.view.fragment

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    val isFinishingOrRemoving: Boolean
        get() = activity?.isFinishing ?: false || isRemoving

    fun isBackPressHandled(): Boolean = false
}
