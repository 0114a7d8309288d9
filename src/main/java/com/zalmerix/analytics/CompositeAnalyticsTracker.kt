package com.zalmerix.analytics

import com.zalmerix.domain.data.settings.Gender

/**
 * Sends each event either to one backend or to every entry in trackers, chosen per method.
 */
class CompositeAnalyticsTracker(
    private val adobeAnalyticsManager: AnalyticsTracker,
    private val firebaseAnalyticsManager: AnalyticsEvents) : AnalyticsManager {
    /**
     * Filled only in init and never changed later, so fan-out calls reach exactly these two
     * managers.
     */
    private val trackers: MutableList<SizeGuideDialog> = mutableListOf()

    init {
        // Order matters: fan-out loops call the Adobe manager first, then Firebase, so an
        // exception from Adobe keeps Firebase from being called.
        trackers.add(adobeAnalyticsManager)
        trackers.add(firebaseAnalyticsManager)
    }

    override fun J() {
        adobeAnalyticsManager.y()
    }

    override fun I() {
        adobeAnalyticsManager.x()
    }

    override fun H() {
        adobeAnalyticsManager.w()
    }

    override fun G() {
        adobeAnalyticsManager.v()
    }

    /**
     * Page-name overloads go to different Adobe methods: d calls c, a calls a, c calls b.
     */
    override fun d(pageName: String) {
        adobeAnalyticsManager.c(pageName)
    }

    /**
     * Fan-out: both managers get the component event through their b method.
     */
    override fun a(analyticsModel: ComponentAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.b(analyticsModel)
        }
    }

    override fun b(analyticsModel: ComponentAnalyticsModel) {
        adobeAnalyticsManager.a(analyticsModel)
    }

    /**
     * Toggle state is sent only to Firebase.
     */
    override fun a(state: AnalyticsStates.Companion.ToggleState) {
        firebaseAnalyticsManager.a(state)
    }

    override fun E() {
        adobeAnalyticsManager.h()
    }

    /**
     * One event here makes two Adobe calls in sequence, i and then F.
     */
    override fun F() {
        adobeAnalyticsManager.i()
        adobeAnalyticsManager.F()
    }

    override fun B() {
        adobeAnalyticsManager.j()
    }

    override fun C() {
        adobeAnalyticsManager.k()
    }

    override fun a(storeFinderSearchModel: StoreFinderSearchModel) {
        adobeAnalyticsManager.a(storeFinderSearchModel)
    }

    override fun D() {
        adobeAnalyticsManager.l()
    }

    /**
     * Calls F on every tracker, while F() above sends i and F only to Adobe.
     */
    override fun A() {
        trackers.forEach { tracker ->
            tracker.F()
        }
    }

    override fun s() {
        adobeAnalyticsManager.m()
    }

    override fun t() {
        adobeAnalyticsManager.n()
    }

    override fun u() {
        adobeAnalyticsManager.o()
    }

    override fun v() {
        adobeAnalyticsManager.p()
    }

    override fun w() {
        adobeAnalyticsManager.q()
    }

    override fun y() {
        adobeAnalyticsManager.s()
    }

    override fun z() {
        adobeAnalyticsManager.t()
    }

    override fun x() {
        adobeAnalyticsManager.r()
    }

    override fun b(productAnalyticModel: ProductAnalyticModel) {
        trackers.forEach { tracker ->
            tracker.c(productAnalyticModel)
        }
    }

    override fun a(model: BagAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.a(model)
        }
    }

    override fun a() {
        adobeAnalyticsManager.u()
    }

    /**
     * The letters cross over here: a calls b on each tracker, and b(productAnalyticModel) calls c.
     */
    override fun a(productAnalyticModel: ProductAnalyticModel) {
        trackers.forEach { tracker ->
            tracker.b(productAnalyticModel)
        }
    }

    override fun a(analyticsModel: PLPAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.a(analyticsModel)
        }
    }

    override fun a(savedItemTrackingModel: SavedItemTrackingModel) {
        firebaseAnalyticsManager.a(savedItemTrackingModel)
    }

    override fun b(pageViewAnalyticsModel: PageViewAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.b(pageViewAnalyticsModel)
        }
    }

    override fun e() {
        firebaseAnalyticsManager.d()
    }

    override fun c() {
        firebaseAnalyticsManager.c()
    }

    override fun d() {
        firebaseAnalyticsManager.b()
    }

    override fun b() {
        firebaseAnalyticsManager.a()
    }

    override fun a(model: PurchaseAnalyticModel) {
        firebaseAnalyticsManager.a(model)
    }

    override fun b(searchTerm: String) {
        firebaseAnalyticsManager.a(searchTerm)
    }

    override fun a(gender: Gender) {
        firebaseAnalyticsManager.a(gender)
    }

    /**
     * a(Int) and b(Int) go to Adobe, while c(Int) goes to Firebase's a.
     */
    override fun a(value: Int) {
        adobeAnalyticsManager.a(value)
    }

    override fun a(pageName: String) {
        adobeAnalyticsManager.a(pageName)
    }

    override fun c(productAnalyticModel: ProductAnalyticModel) {
        adobeAnalyticsManager.a(productAnalyticModel)
    }

    override fun a(pageViewAnalyticsModel: PageViewAnalyticsModel) {
        adobeAnalyticsManager.a(pageViewAnalyticsModel)
    }

    override fun a(addPromoCodeModel: PromoCodeModel) {
        adobeAnalyticsManager.a(addPromoCodeModel)
    }

    override fun f() {
        adobeAnalyticsManager.a()
    }

    override fun g() {
        adobeAnalyticsManager.b()
    }

    override fun h() {
        adobeAnalyticsManager.c()
    }

    override fun a(signInModel: SignInModel) {
        adobeAnalyticsManager.a(signInModel)
    }

    override fun i() {
        adobeAnalyticsManager.d()
    }

    override fun b(promoCodeModel: PromoCodeModel) {
        adobeAnalyticsManager.b(promoCodeModel)
    }

    override fun a(checkoutModel: CheckoutModel) {
        adobeAnalyticsManager.a(checkoutModel)
    }

    override fun a(productId: String, pageName: String) {
        adobeAnalyticsManager.a(productId, pageName)
    }

    override fun c(pageName: String) {
        adobeAnalyticsManager.b(pageName)
    }

    override fun a(model: CardInteraction) {
        adobeAnalyticsManager.a(model)
    }

    override fun j() {
        adobeAnalyticsManager.e()
    }

    override fun b(model: BagAnalyticsModel) {
        trackers.forEach { tracker ->
            tracker.b(model)
        }
    }

    override fun k() {
        firebaseAnalyticsManager.e()
    }

    /**
     * a(Boolean) goes to Firebase, unlike the b, c and d Boolean overloads, which go to Adobe.
     */
    override fun a(value: Boolean) {
        firebaseAnalyticsManager.a(value)
    }

    override fun l() {
        trackers.forEach { tracker ->
            tracker.C()
        }
    }

    override fun m() {
        trackers.forEach { tracker ->
            tracker.D()
        }
    }

    override fun o() {
        adobeAnalyticsManager.g()
    }

    override fun n() {
        adobeAnalyticsManager.f()
    }

    override fun p() {
        firebaseAnalyticsManager.f()
    }

    override fun q() {
        firebaseAnalyticsManager.g()
    }

    override fun r() {
        trackers.forEach { tracker ->
            tracker.E()
        }
    }

    override fun b(value: Int) {
        adobeAnalyticsManager.b(value)
    }

    override fun K() {
        adobeAnalyticsManager.z()
    }

    override fun c(value: Int) {
        firebaseAnalyticsManager.a(value)
    }

    override fun L() {
        firebaseAnalyticsManager.h()
    }

    override fun M() {
        firebaseAnalyticsManager.i()
    }

    /**
     * N calls G on each tracker, and O calls N, so these letters do not match one to one.
     */
    override fun N() {
        trackers.forEach { tracker ->
            tracker.G()
        }
    }

    override fun O() {
        trackers.forEach { tracker ->
            tracker.N()
        }
    }

    override fun P() {
        trackers.forEach { tracker ->
            tracker.H()
        }
    }

    override fun Q() {
        trackers.forEach { tracker ->
            tracker.I()
        }
    }

    override fun R() {
        trackers.forEach { tracker ->
            tracker.J()
        }
    }

    override fun S() {
        trackers.forEach { tracker ->
            tracker.K()
        }
    }

    override fun T() {
        trackers.forEach { tracker ->
            tracker.L()
        }
    }

    override fun U() {
        trackers.forEach { tracker ->
            tracker.M()
        }
    }

    /**
     * Boolean overloads shift one letter on the Adobe side: b calls a, c calls b, d calls c.
     */
    override fun b(value: Boolean) {
        adobeAnalyticsManager.a(value)
    }

    override fun c(value: Boolean) {
        adobeAnalyticsManager.b(value)
    }

    override fun d(value: Boolean) {
        adobeAnalyticsManager.c(value)
    }

    override fun V() {
        adobeAnalyticsManager.A()
    }

    override fun W() {
        adobeAnalyticsManager.B()
    }
}
