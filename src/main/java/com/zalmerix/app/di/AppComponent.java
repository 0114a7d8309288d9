/*
 * Declares the app-wide Dagger graph. The listed modules supply bindings in the @Singleton scope,
 * and the nested Builder takes the two module instances passed in by hand before build() yields
 * the component. Once built, the component serves three kinds of callers. Void inject methods fill
 * the fields of objects it did not create, no-argument accessors hand out single bindings, and
 * methods that take a module or factory argument create child components that see every binding
 * here plus their own. The component must be built before any of these are called.
 */
package com.zalmerix.app.di;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalmerix.app.NewLookApplication;
import com.zalmerix.app.di2.AnalyticsModule;
import com.zalmerix.app.di2.AppModule;
import com.zalmerix.app.di2.AppModule2;
import com.zalmerix.app.di2.NotificationsModule;
import com.zalmerix.di.RepositoryModule;
import com.zalmerix.di.SchedulerProviderModule;
import com.zalmerix.app.base.ui.presenter.BaseNavigator;
import com.zalmerix.app.notifications.CustomNotificationsService;
import com.zalmerix.app.ui.forceupdate.ForceUpdateComponent;
import com.zalmerix.app.ui.holdingpage.HoldingPageComponent;
import com.zalmerix.app.ui.login.LoginComponent;
import com.zalmerix.app.ui.login.forgotpassword.ForgotPasswordModule;
import com.zalmerix.app.ui.login.registration.RegistrationComponent;
import com.zalmerix.app.ui.login.signin.SignInToCheckOutDialog;
import com.zalmerix.app.ui.onboarding.OnBoardingComponent;
import com.zalmerix.app.ui.productdetail.ProductDetailComponent;
import com.zalmerix.app.ui.promocode.PromoCodeComponent;
import com.zalmerix.app.ui.settings.inject.SettingsActivityComponent;
import com.zalmerix.app.ui.settings.inject.SettingsComponent;
import com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsComponent;
import com.zalmerix.app.ui.startup.StartupComponent;
import com.zalmerix.app.ui.storefinder.StoreFinderComponent2;
import com.zalmerix.app.ui.storefinder.expandingbanner.ExpandingStoreFinderLayout;
import com.zalmerix.app.ui.tabhost.activity.TabActivityModule;
import com.zalmerix.app.ui.tabhost.activity.TabHostComponent;
import com.zalmerix.app.ui.tabhost.bag.BagComponent;
import com.zalmerix.app.ui.tabhost.bag.BagComponent2;
import com.zalmerix.app.ui.tabhost.categories.CategoriesComponent;
import com.zalmerix.app.ui.tabhost.checkout.CheckoutComponent;
import com.zalmerix.app.ui.tabhost.explore.ExploreTabContract;
import com.zalmerix.app.ui.tabhost.mergedbag.MergedBagInjector;
import com.zalmerix.app.ui.tabhost.newhomepage.HomepageComponent;
import com.zalmerix.app.ui.tabhost.productlist.FacetListInjector;
import com.zalmerix.app.ui.tabhost.productlist.ProductListComponent;
import com.zalmerix.app.ui.tabhost.productlist.ProductListItemInjector;
import com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchModule;
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsComponent;
import com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemIndicatorComponent;
import com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemCardContract;
import com.zalmerix.app.ui.visualsearch.VisualSearchCameraInjector2;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.common.ConnectivityMonitor;
import com.zalmerix.external.common.LocaleProvider;
import com.zalmerix.external.common.NetworkStateMonitor;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {AppModule2.class, AppModule.class, AnalyticsModule.class, RepositoryModule.class,
        NotificationsModule.class, com.zalmerix.app.di2.PreferencesModule.class,
        com.zalmerix.di.PreferencesModule.class, SchedulerProviderModule.class})
public interface AppComponent {

    /**
     * The Application hands in the two modules that take arguments; the others are built by the
     * component.
     */
    @Component.Builder
    interface Builder {
        /**
         * Dagger uses the passed AppModule2 object itself, so any state given to its constructor
         * shapes every binding it provides. A later call replaces an earlier one, and a null
         * argument fails at once in the generated builder.
         */
        Builder appModule(AppModule2 module);

        /**
         * Same contract for RepositoryModule. Dagger matches the setter by parameter type, so the
         * name coreModule has no effect on wiring.
         */
        Builder coreModule(RepositoryModule module);

        /**
         * If a module that Dagger cannot construct by itself was never set, this throws
         * IllegalStateException instead of returning a component.
         */
        AppComponent build();
    }

    // Members injection fills the @Inject fields and methods of an instance created elsewhere. It
    // must run before those fields are first read, or they are still null.
    void inject(NewLookApplication application);

    // Dagger injects by the declared parameter type. Passing a subclass fills only the members
    // these types declare, not @Inject members added in the subclass.
    void inject(CustomNotificationsService customNotificationsService);

    void inject(SignInToCheckOutDialog signInToCheckOutDialog);

    void inject(ExpandingStoreFinderLayout expandingStoreFinderLayout);

    // A method that takes a module and returns a type is a subcomponent factory to Dagger. Each
    // call creates a new child that can use every AppComponent binding, and objects scoped to the
    // child live only as long as that child instance.
    HomepageComponent homepageComponent(HomepageComponent.HomepageModule module);

    /**
     * Accessors let code outside injection reach shared bindings. The return type decides which
     * binding comes back, not the name.
     */
    FirebaseAuth firebaseAuth();

    SettingsStore settingsStore();

    com.zalmerix.app.service.BagService bagService();

    BaseNavigator baseNavigator();

    FirebaseRemoteConfig remoteConfig();

    // The return type carries no qualifier annotation, so this resolves the unqualified Context
    // binding from the modules.
    Context context();

    NetworkStateMonitor networkStateMonitor();

    LocaleProvider localeProvider();

    OnBoardingComponent onBoardingComponent(OnBoardingComponent.OnBoardingModule module);

    ConnectivityMonitor connectivityMonitor();

    LoginComponent loginComponent(LoginComponent.LoginModule module);

    // ForgotPasswordModule here, and TabActivityModule and RecentSearchModule below, follow the
    // same shape: they take an argument and return a type. Dagger therefore treats them as child
    // components whatever their names say.
    ForgotPasswordModule forgotPasswordModule(ForgotPasswordModule.ForgotPasswordProvider provider);

    ProductDetailComponent productDetailComponent(ProductDetailComponent.ProductDetailModule module);

    StartupComponent startupComponent(StartupComponent.StartupModule module);

    RegistrationComponent registrationComponent(RegistrationComponent.RegistrationModule module);

    ForceUpdateComponent forceUpdateComponent(ForceUpdateComponent.ForceUpdateModule module);

    HoldingPageComponent holdingPageComponent(HoldingPageComponent.HoldingPageModule module);

    MergedBagInjector mergedBagInjector(MergedBagInjector.MergedBagModule module);

    SettingsActivityComponent settingsActivityComponent(SettingsActivityComponent.SettingsActivityModule module);

    SettingsComponent settingsComponent(SettingsComponent.SettingsModule module);

    VisualSearchSettingsComponent visualSearchSettingsComponent(VisualSearchSettingsComponent.VisualSearchSettingsModule module);

    // BagComponent and the BagComponent2 from bagItemSubcomponent are separate child types built
    // from different argument types. Creating one does not create or share state with the other
    // unless both read it from this graph.
    BagComponent bagSubcomponent(BagComponent.BagFactory factory);

    CategoriesComponent categoriesComponent(CategoriesComponent.CategoriesModule categoriesModule);

    PromoCodeComponent promoCodeComponent(PromoCodeComponent.PromoCodePresenterFactory presenterFactory);

    ExploreTabContract exploreTabContract(ExploreTabContract.ExplorePresenterFactory explorePresenterFactory);

    SavedItemCardContract savedItemCardContract(SavedItemCardContract.SavedItemPresenterFactory factory);

    SavedItemIndicatorComponent savedItemIndicatorComponent(SavedItemIndicatorComponent.IndicatorPresenterFactory presenterFactory);

    StoreFinderComponent2 storeFinderComponent(StoreFinderComponent2.StoreFinderModule storeFinderModule);

    /**
     * savedItemsRootComponent returns savedItems.SavedItemsComponent, while savedItemsComponent
     * returns savedItems.di.SavedItemsComponent; pick by the type you need, not the name.
     */
    SavedItemsComponent savedItemsRootComponent(SavedItemsComponent.SavedItemsModule savedItemsModule);

    TabActivityModule tabActivityModule(TabActivityModule.TabActivityModuleProvider tabActivityModule);

    FacetListInjector facetListInjector(FacetListInjector.FacetListModule module);

    ProductListComponent productListComponent(ProductListComponent.ProductListModule module);

    com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemsComponent savedItemsComponent(
            com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemsComponent.SavedItemsPresenterFactory factory);

    RecentSearchModule recentSearchModule(RecentSearchModule.Provider provider);

    ProductListItemInjector productListItemInjector(ProductListItemInjector.ProductListProvider product);

    VisualSearchCameraInjector2 visualSearchCameraInjector2(VisualSearchCameraInjector2.VisualSearchCameraInjectorModule module);

    CheckoutComponent checkoutComponent(CheckoutComponent.PresenterFactory factory);

    // Two TabHostComponent types exist. This one is the imported tabhost.activity type taking
    // TabHostComponent.Module, while moreTabHostComponent returns the tabhost.more type.
    TabHostComponent tabHostComponent(TabHostComponent.Module module);

    com.zalmerix.app.ui.tabhost.more.TabHostComponent moreTabHostComponent(
            com.zalmerix.app.ui.tabhost.more.TabHostComponent.TabHostModule tabHostModule);

    BagComponent2 bagItemSubcomponent(BagComponent2.BagModule module);
}
