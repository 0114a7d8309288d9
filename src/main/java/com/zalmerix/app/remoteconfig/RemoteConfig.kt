/*
 * Read-only view of remotely configured settings: version thresholds, a prompt interval, feature
 * flags, per-locale texts (En, De, Fr, Row), variant strings and JSON-backed models. Callers
 * depend on this interface rather than on a concrete config source; RemoteConfigImpl answers each
 * member by reading its own key.
 */
package com.zalmerix.app.remoteconfig

import com.zalmerix.app.remoteconfig.model.CountryUrls
import com.zalmerix.data.taggstar.responses.TaggstarCountryList

interface RemoteConfig {

    val requiredVersion: SemanticVersion
    val optimalVersion: SemanticVersion
    val upgradePromptInterval: TimeInterval
    val isStoreStockLookupEnabled: Boolean
    val isAppReviewEnabled: Boolean
    val isBottomNavNewIconsEnabled: Boolean
    val deliveryTitleEn: String
    val deliveryTitleDe: String
    val deliveryTitleFr: String
    val deliverySubtitleEn: String
    val deliverySubtitleDe: String
    val deliverySubtitleFr: String
    val isPlpSmallSizeBadgeEnabled: Boolean
    val isEmarsysEnabled: Boolean
    val isHapticFeedbackEnabled: Boolean
    /**
     * Looks up a CountryUrls model by an arbitrary config key rather than a fixed one; the
     * implementation never returns null.
     */
    fun getCategoryConfig(key:String): CountryUrls
    val isBagToCheckoutHandoffEnabled: Boolean
    val isRepositionAndRestyleSaveditemsEnabled: Boolean
    val isSplitTabBagSaveditemsEnabled: Boolean
    val isShopTheLookEnabled: Boolean
    val deliveryTitleRow: String
    val deliverySubtitleRow: String
    val isBagReservationVariant: Boolean
    val bagReservationMessage: String
    val homepageStoreFinderVariant: String
    val isStoreFinderEnabled: Boolean
    val homepageVisualSearchVariant: String
    val isVisualSearchEnabled: Boolean
    val isRxdogTagsEnabled: Boolean
    /**
     * Nullable, unlike getCategoryConfig's result: null means the stored JSON was empty or
     * unparsable.
     */
    val taggstarCountryList: TaggstarCountryList?
    val isTaggstarMessageEnabled: Boolean
    val isTaggstarPlpMessageEnabled: Boolean
    /**
     * The four message models follow the same nullable rule; isBrexitMessageEnabled is a separate
     * flag.
     */
    val brexitMessageEn: BrexitMessageModel?
    val brexitMessageDe: BrexitMessageModel?
    val brexitMessageFr: BrexitMessageModel?
    val brexitMessageRow: BrexitMessageModel?
    val isBrexitMessageEnabled: Boolean
    val isBiometricAuthenticationEnabled: Boolean
    val isBoysCategoryEnabled: Boolean
    val isHoldingPageRedirectLinkEnabled: Boolean
    val holdingPageRedirectLink: String
    val homepageContentLabelFormat: String
    val isHomepagePickUpWhereYouLeftOffEnabled: Boolean
    val isHomepageRecentlyViewedEnabled: Boolean
}
