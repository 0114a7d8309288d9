package com.zalmerix.app.ui.deeplink

import android.app.Application
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkResolverTest {
    private val env = ShopApiEnvironment()
    private val urls = WebUrlBuilder(env.context)
    private val resolver = LinkResolver(urls, DeepLinkFactory(urls), UserSettingsManager(env.settings, LocaleProviderImpl()))

    @After
    fun tearDown() = env.close()

    @Test
    fun appLinksByPathFirstMatchWins() {
        // campaign=c1 becomes the second field, and the referrer argument here is empty.
        assertEquals(CategoryLink("uk-womens-dresses", "c1"), resolver.resolve("newlook://app/category/uk-womens-dresses?campaign=c1", ""))
        assertEquals(SavedItemsLink(""), resolver.resolve("newlook://app/savedItems", ""))
        assertEquals(ContentHubLink("newlook://app/hubs/summer"), resolver.resolve("newlook://app/hubs/hub=summer", ""))
        // visualsearch and storefinder get their own links. Any other explore path, such as
        // new-in, falls to ExploreLink.
        assertEquals(VisualSearchLink, resolver.resolve("newlook://app/explore/visualsearch", ""))
        assertEquals(StoreFinderLink, resolver.resolve("newlook://app/explore/storefinder", ""))
        assertEquals(ExploreLink, resolver.resolve("newlook://app/explore/new-in", ""))
        assertEquals(OrdersLink, resolver.resolve("newlook://app/account/orders", ""))
        assertEquals(LoginLink, resolver.resolve("newlook://app/account/login", ""))
        // An account path other than orders or login resolves to AccountLink.
        assertEquals(AccountLink, resolver.resolve("newlook://app/account/other", ""))
        // An app path that matches nothing gives null.
        assertEquals(null, resolver.resolve("newlook://app/nowhere", ""))
    }

    @Test
    fun webLinksOpenInAppOnlyForTheSelectedWebsite() {
        // Makes uk the selected website, so only /uk/ web URLs are handled in the app.
        env.settings.setUserSettings(env.settings.userSettings.apply { website = "uk" })
        val category = "https://shop.example/uk/womens/c/uk-womens-dresses?campaign=c2&extcam=e"
        // c2 comes from campaign, ref from the second argument and e from extcam.
        assertEquals(CategoryLink("uk-womens-dresses", "c2", "ref", "e"), resolver.resolve(category, "ref"))
        val french = "https://shop.example/fr/femme/p/500101001"
        // A /fr/ URL is not the selected website, so it opens externally and the referrer is
        // dropped to "".
        assertEquals(ExternalWebLink(french, ""), resolver.resolve(french, "ref"))
        assertEquals(ExternalWebLink("https://elsewhere.example/page", ""), resolver.resolve("https://elsewhere.example/page", ""))
    }
}
