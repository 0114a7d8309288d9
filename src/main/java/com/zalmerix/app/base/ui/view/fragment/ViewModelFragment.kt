/*
 * Fragment base that turns a view model's navigation events into UI actions. Once the view exists
 * it observes getViewModel().events for the view's lifetime, takes each event's content only the
 * first time, and routes it by type to tab host methods, login or activity launches. Tab,
 * destination and toast events take effect only when the host is a TabHostActivity.
 */
package com.zalmerix.app.base.ui.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.zalmerix.app.base.ui.Destination
import com.zalmerix.app.base.ui.destination.ActivityEvent
import com.zalmerix.app.base.ui.destination.DestinationEvent
import com.zalmerix.app.base.ui.destination.LoginEvent
import com.zalmerix.app.base.ui.destination.TabEvent
import com.zalmerix.app.base.ui.destination.ToastEvent
import com.zalmerix.app.base.ui.contract.BaseViewModel
import com.zalmerix.app.ui.login.LoginActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity

abstract class ViewModelFragment : BaseFragment() {

    abstract fun getViewModel(): BaseViewModel<*, *>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getViewModel must already return the view model here, since observation starts in
        // onViewCreated.
        observeEvents()
    }

    private fun observeEvents() {
        // Bound to viewLifecycleOwner so a recreated view gets a new observer; LiveData redelivers
        // the last event to it, which getContentIfNotHandled then turns into null.
        getViewModel().events.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                // Any other event type matches no branch and is ignored.
                when (it) {
                    is TabEvent -> showTab(it)
                    is DestinationEvent -> navigateToDestination(it)
                    is ToastEvent -> showMessage(it)
                    is LoginEvent -> openLogin(it)
                    is ActivityEvent -> openActivity(it)
                }
            }
        }
    }

    private fun showTab(state: TabEvent) {
        (activity as? TabHostActivity)?.showCheckoutBag(state.price, state.currency)
    }

    private fun navigateToDestination(destinationEvent: DestinationEvent) {
        (activity as? TabHostActivity)?.let { activity ->
            when (destinationEvent.fragmentTagName) {
                // Only this tag is handled; other destinations do nothing.
                Destination.EXPLORE_FRAGMENT -> activity.openExploreTab()
                else -> {}
            }
        }
    }

    private fun openActivity(activityEvent: ActivityEvent) {
        // Codes above zero start the activity for a result delivered to the host activity; zero or
        // negative starts it plainly.
        if (activityEvent.requestCode > 0) {
            requireActivity().startActivityForResult(
                Intent(requireContext(), activityEvent.targetClass),
                activityEvent.requestCode
            )
        } else {
            requireActivity().startActivity(
                Intent(requireContext(), activityEvent.targetClass)
            )
        }
    }

    private fun openLogin(loginEvent: LoginEvent) {
        LoginActivity.launchForResult(
            requireActivity(),
            loginEvent.requestCode,
            loginEvent.sourceString
        )
    }

    private fun showMessage(messageEvent: ToastEvent) {
        val activity = activity as? TabHostActivity
        activity?.showProductDetail(messageEvent.productCode, "")
    }
}
