/*
 * Lists the calls each tracker must accept: component clicks, product and listing views, bag
 * changes, page views with events, camera and store-finder taps, sharing, the biometric sign-in
 * steps and trackRootEnabled.
 */
package com.zalmerix.analytics

/**
 * The events that both trackers send: CompositeAnalyticsTracker hands each of these to every
 * tracker in its list.
 */
interface SharedAnalyticsEvents {

    fun trackComponentClicked(analyticsModel: ComponentAnalyticsModel)
    fun trackAddToSavedItems(productAnalyticModel: ProductAnalyticModel)
    fun trackProductDetailsPage(productAnalyticModel: ProductAnalyticModel)
    /**
     * Adding to and removing from the bag take the same model type, so one built model serves
     * either call.
     */
    fun trackBasketAdd(model: BagAnalyticsModel)
    fun trackBasketRemove(model: BagAnalyticsModel)
    fun trackProductListPage(analyticsModel: PLPAnalyticsModel)
    fun trackPageViewWithEvents(pageViewAnalyticsModel: PageViewAnalyticsModel)
    fun trackSearchBarCamera()
    fun trackSearchPageCamera()
    fun trackDralefenHomepage()
    fun trackStoreFinderHomeClicked()
    fun trackSharePdpClicked()
    fun trackBioAuthJoinCreate()
    fun trackBioAuthSignIn()
    fun trackBioAuthRecognitionSuccess()
    fun trackBioAuthRecognitionUnsuccess()
    fun trackBioAuthSkip()
    fun trackBioAuthRecognitionNotSupported()
    fun trackRootEnabled()
}
