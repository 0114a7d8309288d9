/*
 * Shows the homepage layout and passes a campaign name from its arguments to the HomepageView once
 * that view exists. newInstance stores the name, and collapseStoreFinder hands off to the same
 * view, so it needs the fragment's view to be present.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tigerspike.newlook.R

class HomepageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_homepage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deeplinkCampaignName = arguments?.getString(DEEPLINK_CAMPAIGN_KEY_NAME) ?: ""
        view.findViewById<HomepageView>(R.id.homepageView).setCampaign(deeplinkCampaignName)
    }

    fun collapseStoreFinder() {
        (view?.findViewById<HomepageView>(R.id.homepageView) as HomepageView).collapseStoreFinderBanner()
    }

    companion object Factory {
        private const val DEEPLINK_CAMPAIGN_KEY_NAME = "deeplink_campaign_key"

        /**
         * Putting the campaign into the arguments Bundle means Android restores it when the
         * fragment is recreated, so onViewCreated can read it again.
         */
        fun newInstance(deepLinkCampaign: String): HomepageFragment {
            return HomepageFragment().apply {
                this.arguments = Bundle().apply {
                    putString(DEEPLINK_CAMPAIGN_KEY_NAME, deepLinkCampaign)
                }
            }
        }
    }
}
