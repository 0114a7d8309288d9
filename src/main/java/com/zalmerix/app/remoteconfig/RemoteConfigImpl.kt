/*
 * Implements RemoteConfig on top of FirebaseRemoteConfig by mapping each property to one fixed
 * key. Getters hold no state of their own: every access re-reads the injected instance, so results
 * follow whatever config it has activated and two reads may differ. Booleans and strings pass
 * through as read, the interval and versions are wrapped in value types, and JSON-valued keys are
 * parsed with Gson, logging parse errors instead of throwing. Only isVisualSearchEnabled also
 * consults UserSettingsManager, gating the flag on the user's country.
 */
package com.zalmerix.app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.remoteconfig.model.CountryUrls
import com.zalmerix.data.taggstar.responses.TaggstarCountryList
import com.zalmerix.domain.data.settings.CountryCodeUtils
import com.zalmerix.logging.Logger
import java.util.concurrent.TimeUnit

class RemoteConfigImpl(private val remoteConfig: FirebaseRemoteConfig, private val userSettingsManager: UserSettingsManager) : RemoteConfig {

    /**
     * Parsed anew on every access; SemanticVersion receives the raw string exactly as stored under
     * required_version.
     */
    override val requiredVersion: SemanticVersion
        get() {
            val config = remoteConfig.getString("required_version")
            return SemanticVersion(config)
        }

    override val optimalVersion: SemanticVersion
        get() {
            val config = remoteConfig.getString("optimal_version")
            return SemanticVersion(config)
        }

    /**
     * The remote value is taken as whole seconds: a stored 3600 becomes TimeInterval(3600,
     * TimeUnit.SECONDS).
     */
    override val upgradePromptInterval: TimeInterval
        get() {
            val config = remoteConfig.getLong("upgrade_prompt_interval")
            return TimeInterval(config, TimeUnit.SECONDS)
        }

    override val isStoreStockLookupEnabled: Boolean
        get() = remoteConfig.getBoolean("store_stock_lookup_enabled")

    override val isAppReviewEnabled: Boolean
        get() = remoteConfig.getBoolean("app_review_enabled")

    /**
     * Delivery texts come one key per locale; this class doesn't choose between En, De, Fr and
     * Row, leaving that to callers.
     */
    override val deliveryTitleEn: String
        get() {
            return remoteConfig.getString("delivery_title_en");
        }

    override val deliveryTitleDe: String
        get() {
            return remoteConfig.getString("delivery_title_de");
        }

    override val deliveryTitleFr: String
        get() {
            return remoteConfig.getString("delivery_title_fr");
        }

    override val deliverySubtitleEn: String
        get() {
            return remoteConfig.getString("delivery_subtitle_en");
        }

    override val deliverySubtitleDe: String
        get() {
            return remoteConfig.getString("delivery_subtitle_de");
        }

    override val deliverySubtitleFr: String
        get() {
            return remoteConfig.getString("delivery_subtitle_fr");
        }

    override val isPlpSmallSizeBadgeEnabled: Boolean
        get() = remoteConfig.getBoolean("plp_small_size_badge_enabled")

    override val isBottomNavNewIconsEnabled: Boolean
        get() = remoteConfig.getBoolean("bottom_nav_new_icons_enabled")

    /**
     * The argument is used directly as the config key. Gson returns null for empty input and
     * throws JsonParseException for bad input (malformed JSON raises its subclass
     * JsonSyntaxException); both end in a default CountryUrls(), so callers always get an object.
     */
    override fun getCategoryConfig(categoryName: String): CountryUrls {
        val config = remoteConfig.getString(categoryName)
        val countryUrls = try {
            Gson().fromJson(config, CountryUrls::class.java)
        } catch (e: JsonParseException) {
            // Logged under the tag JsonExtensions and swallowed, so a JsonParseException from a
            // bad remote value doesn't reach the caller.
            Logger.logError("JsonExtensions", e)
            null
        }
        return countryUrls ?: CountryUrls()
    }

    override val isEmarsysEnabled: Boolean
        get() = remoteConfig.getBoolean("emarsys_enabled")

    override val isHapticFeedbackEnabled: Boolean
        get() = remoteConfig.getBoolean("haptic_feedback_enabled")

    override val isBagToCheckoutHandoffEnabled: Boolean
        get() = remoteConfig.getBoolean("bag_to_checkout_handoff_enabled")

    override val isRepositionAndRestyleSaveditemsEnabled: Boolean
        get() = remoteConfig.getBoolean("reposition_and_restyle_saveditems_enabled")

    override val isSplitTabBagSaveditemsEnabled: Boolean
        get() = remoteConfig.getBoolean("split_tab_bag_saveditems_enabled")

    override val isShopTheLookEnabled: Boolean
        get() = remoteConfig.getBoolean("shop_the_look_enabled")

    /**
     * Row variants follow the same one-key-per-locale scheme as the En, De and Fr delivery texts
     * above.
     */
    override val deliveryTitleRow: String
        get() {
            return remoteConfig.getString("delivery_title_row");
        }

    override val deliverySubtitleRow: String
        get() {
            return remoteConfig.getString("delivery_subtitle_row");
        }

    /**
     * The variant flag and the message are separate keys; the message is returned as the raw
     * stored string, with no parsing here.
     */
    override val isBagReservationVariant: Boolean
        get() = remoteConfig.getBoolean("bag_reservation_variant")

    override val bagReservationMessage: String
        get() = remoteConfig.getString("bag_reservation_message")

    /**
     * Variant names are returned raw; interpreting the string is up to callers.
     */
    override val homepageStoreFinderVariant: String
        get() = remoteConfig.getString("homepage_store_finder_variant")

    override val isStoreFinderEnabled: Boolean
        get() = remoteConfig.getBoolean("store_finder_enabled")

    override val homepageVisualSearchVariant: String
        get() = remoteConfig.getString("homepage_visual_search_variant")

    /**
     * Reads user settings on each access. When CountryCodeUtils().isUK rejects the user's
     * countryISOCode the result is false even if visual_search_enabled is true; only when it
     * accepts does the remote flag decide.
     */
    override val isVisualSearchEnabled: Boolean
        get() =
            if (CountryCodeUtils().isUK(userSettingsManager.getUserSettings().countryISOCode)) {
                remoteConfig.getBoolean("visual_search_enabled")
            } else false

    override val isRxdogTagsEnabled: Boolean
        get() = remoteConfig.getBoolean("rxdog_tags_enabled")

    /**
     * Unlike getCategoryConfig there is no fallback object: null comes back when the stored JSON
     * is empty, so Gson yields null, or when parsing throws.
     */
    override val taggstarCountryList: TaggstarCountryList?
        get() {
            val config = remoteConfig.getString("taggstar_country_list")
            return try {
                Gson().fromJson(config, TaggstarCountryList::class.java)
            } catch (e: JsonParseException) {
                Logger.logError("JsonExtensions", e)
                null
            }
        }

    override val isTaggstarMessageEnabled: Boolean
        get() = remoteConfig.getBoolean("taggstar_message_enabled")

    override val isTaggstarPlpMessageEnabled: Boolean
        get() = remoteConfig.getBoolean("taggstar_plp_message_enabled")

    /**
     * The four message getters differ only in key; each returns null on empty or unparsable JSON,
     * and fields missing from valid JSON stay null in the model.
     */
    override val brexitMessageEn: BrexitMessageModel?
        get() {
            val config = remoteConfig.getString("brexit_message_en")
            return try {
                Gson().fromJson(config, BrexitMessageModel::class.java)
            } catch (e: JsonParseException) {
                Logger.logError("JsonExtensions", e)
                null
            }
        }

    override val brexitMessageDe: BrexitMessageModel?
        get() {
            val config = remoteConfig.getString("brexit_message_de")
            return try {
                Gson().fromJson(config, BrexitMessageModel::class.java)
            } catch (e: JsonParseException) {
                Logger.logError("JsonExtensions", e)
                null
            }
        }

    override val brexitMessageFr: BrexitMessageModel?
        get() {
            val config = remoteConfig.getString("brexit_message_fr")
            return try {
                Gson().fromJson(config, BrexitMessageModel::class.java)
            } catch (e: JsonParseException) {
                Logger.logError("JsonExtensions", e)
                null
            }
        }

    override val brexitMessageRow: BrexitMessageModel?
        get() {
            val config = remoteConfig.getString("brexit_message_row")
            return try {
                Gson().fromJson(config, BrexitMessageModel::class.java)
            } catch (e: JsonParseException) {
                Logger.logError("JsonExtensions", e)
                null
            }
        }

    /**
     * Read independently of the message models; it doesn't check that any model parsed.
     */
    override val isBrexitMessageEnabled: Boolean
        get() = remoteConfig.getBoolean("brexit_message_enabled")

    override val isBiometricAuthenticationEnabled: Boolean
        get() = remoteConfig.getBoolean("biometric_authentication_enabled")

    override val isBoysCategoryEnabled: Boolean
        get() = remoteConfig.getBoolean("boys_category_enabled")

    /**
     * Flag and link are separate keys; the link string is returned as stored, without validation.
     */
    override val isHoldingPageRedirectLinkEnabled: Boolean
        get() = remoteConfig.getBoolean("holding_page_redirect_link_enabled")

    override val holdingPageRedirectLink: String
        get() = remoteConfig.getString("holding_page_redirect_link")

    /**
     * Returned as a raw format string; no formatting is applied here.
     */
    override val homepageContentLabelFormat: String
        get() = remoteConfig.getString("homepage_content_label_format")

    override val isHomepagePickUpWhereYouLeftOffEnabled: Boolean
        get() = remoteConfig.getBoolean("homepage_pick_up_where_you_left_off_enabled")

    override val isHomepageRecentlyViewedEnabled: Boolean
        get() = remoteConfig.getBoolean("homepage_recently_viewed_enabled")

}
