/*
 * Keeps a remotely controlled holding page in sync while the app is in the foreground. After an
 * anonymous sign-in it listens to a Firestore flag document, and each server snapshot of that flag
 * restarts a listener on country-specific localized strings, which in turn restarts a listener on
 * image settings. Text and image settings are merged into one mutable storage model, and the image
 * settings decide which Firebase Storage files get download URLs. The model, the image URL and the
 * flag reach the UI through three main-thread streams, and whenever the flag is on, each activity
 * start opens the holding page.
 */
package com.zalmerix.app.base.ui.components

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.lifecycleobservers.AppLifecycleObserver
import com.zalmerix.app.ui.holdingpage.HoldingPageActivity
import com.zalmerix.app.ui.holdingpage.model.HoldingScreenStorageModel
import com.zalmerix.app.util.CountryResolver
import com.zalmerix.app.util.toHoldingPageModel
import com.zalmerix.logging.Logger
import com.zalmerix.data.holding.HoldingScreenStorageDto
import com.zalmerix.external.repository.ValueStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

class HoldingManager(
    private val context: Context,
    private val firebaseAuth: FirebaseAuth,
    private val firebaseFirestore: FirebaseFirestore,
    private val firebaseStorage: FirebaseStorage,
    private val countryUtils: CountryResolver,
    private val remoteConfigValues: RemoteConfig,
    holdingPreferences: ValueStore<HoldingScreenStorageDto>,
    private val imagePreferences: ValueStore<String>,
) : AppLifecycleObserver.LifecycleSubscriber {

    /**
     * Each registration is replaced on the next snapshot of its parent document, so at most one of
     * each is live; all three are removed on backgrounding.
     */
    private var holdingPageListener: ListenerRegistration? = null
    private var localizedStringsListener: ListenerRegistration? = null
    private var imageInfoListener: ListenerRegistration? = null

    /**
     * Last flag value read from the server; it survives backgrounding, so activity starts keep
     * launching the holding page until a later snapshot turns it off.
     */
    private var holdingPageEnabled = false

    /**
     * Filled field by field, in place, by the strings and image handlers, and then the same
     * instance is emitted again, so subscribers holding an earlier emission also see later
     * changes.
     */
    private var holdingStorageModel = HoldingScreenStorageModel()

    private val holdingPageEnableSubject = BehaviorSubject.create<Boolean>()
    private val holdingStoreModelSubject: BehaviorSubject<HoldingScreenStorageModel>
    private val imageUrlSubject: BehaviorSubject<String>

    /**
     * Seeds the subjects with values stored from an earlier run so subscribers get content at
     * once; with nothing stored, a subject stays empty until the first network result.
     * holdingPreferences is read only here.
     */
    init {
        val localizedString = holdingPreferences.get()
        val imageUrl = imagePreferences.get()
        holdingStoreModelSubject =
            if (localizedString != null) BehaviorSubject.createDefault(localizedString.toHoldingPageModel()) else
                BehaviorSubject.create()

        imageUrlSubject =
            if (imageUrl != null) BehaviorSubject.createDefault(imageUrl) else BehaviorSubject.create()
    }

    /**
     * All three streams replay their latest value to new subscribers and deliver on the main
     * thread.
     */
    fun observeHoldingStoreModel(): Observable<HoldingScreenStorageModel> =
        holdingStoreModelSubject.observeOn(AndroidSchedulers.mainThread())

    fun observeImageUrl(): Observable<String> =
        imageUrlSubject.observeOn(AndroidSchedulers.mainThread())

    fun observeHoldingPageEnabled(): Observable<Boolean> =
        holdingPageEnableSubject.observeOn(AndroidSchedulers.mainThread())

    /**
     * The holding listener is created only once anonymous sign-in succeeds; if sign-in fails,
     * nothing listens until the next foregrounding.
     */
    override fun onAppForegrounded2() {
        firebaseAuth.signInAnonymously().addOnSuccessListener {
            startHoldingListener(it)
        }
    }

    private fun startHoldingListener(authResult: AuthResult?) {
        holdingPageListener = createHoldingPageListener()
    }

    override fun onAppBackgrounded2() {
        holdingPageListener?.remove()
        localizedStringsListener?.remove()
        imageInfoListener?.remove()
    }

    /**
     * Runs on every activity start, so while the flag is on, the holding page is started again
     * each time an activity becomes visible.
     */
    override fun onActivityStarted2(activity: Activity) {
        if (holdingPageEnabled) {
            launchHoldingPageActivity()
        }
    }

    private fun launchHoldingPageActivity() {
        HoldingPageActivity.start(
            context,
            remoteConfigValues.isHoldingPageRedirectLinkEnabled,
            remoteConfigValues.holdingPageRedirectLink
        )
    }

    //region HoldingDocument
    private fun createHoldingPageListener(): ListenerRegistration {
        // MetadataChanges.INCLUDE also fires when only snapshot metadata changes, for example when
        // a cached snapshot is confirmed by the server, which matters because the handler ignores
        // cache snapshots.
        return firebaseFirestore.document(HOLDING_ASSETS_PATH).
        addSnapshotListener(MetadataChanges.INCLUDE) { documentSnapshot, exception -> handleHoldingDocument(documentSnapshot, exception) }
    }

    private fun handleHoldingDocument(documentSnapshot: DocumentSnapshot?, exception: FirebaseFirestoreException?) {
        documentSnapshot?.data?.let { snapshotData ->
            if (documentSnapshot.metadata.isFromCache) return@let
            // An empty document leaves the previous flag value in place.
            if (snapshotData.isNotEmpty()) holdingPageEnabled = snapshotData["holdingPageEnabled"] as Boolean
            if (holdingPageEnabled)launchHoldingPageActivity()
            // Removing first keeps only one strings listener alive when the flag document changes
            // again.
            localizedStringsListener?.remove()
            localizedStringsListener = createLocalizedStringsListener()
            holdingPageEnableSubject.onNext(holdingPageEnabled)
        }
        exception?.let { Logger.w("HoldingManager", it, "Error fetching Holding Screen flag") }
    }

    //endregion


    //region LocalizedStringsDocument
    private fun createLocalizedStringsListener(): ListenerRegistration {
        // With country code "GB" this yields "holdingPage/androidAssets/GB/localizedStrings/".
        val fullPath = "$HOLDING_ASSETS_PATH${countryUtils.getCountryCode()}/localizedStrings/"

        return firebaseFirestore.document(fullPath).addSnapshotListener { documentSnapshot, exception ->
            handleLocalizedStrings(documentSnapshot, exception)
        }
    }

    private fun handleLocalizedStrings(documentSnapshot: DocumentSnapshot?, exception: FirebaseFirestoreException?) {
        // Only a document with data updates the model and restarts the image settings listener;
        // errors are only logged.
        documentSnapshot?.data?.let { snapshotData ->
            updateHoldingStorageModel(snapshotData)
            imageInfoListener?.remove()
            imageInfoListener = createImageInfoListener()
        }
        exception?.let { Logger.w("HoldingManager", it, "Error fetching Holding Screen data") }
    }
    //endregion


    //region ImageInfoListener
    private fun createImageInfoListener(): ListenerRegistration =
        firebaseFirestore.document(HOLDING_ASSETS_PATH)
            .collection(IMAGE_INFO_PATH).addSnapshotListener { querySnapshot, firebaseFirestoreException ->
                handleImageInfo(querySnapshot, firebaseFirestoreException)
            }

    private fun handleImageInfo(querySnapshot: QuerySnapshot?, exception: FirebaseFirestoreException?) {
        // Keys other than the three below are ignored; with several documents, a later document's
        // value overwrites an earlier one.
        querySnapshot?.documents?.forEach { snapshot ->
            snapshot.data?.entries?.forEach { doc ->
                when (doc.key) {
                    "screenVariant" -> holdingStorageModel.screenVariant = doc.value.toString()
                    "imageFormat" -> holdingStorageModel.imageFormat = doc.value.toString()
                    "imageParameter" -> holdingStorageModel.imageParameter = doc.value.toString()
                }
            }
            Logger.d(
                "HoldingManager",
                "imageFormat: ${holdingStorageModel.imageFormat} \n imageParameter: ${holdingStorageModel.imageParameter} \n screenVariant: ${holdingStorageModel.screenVariant}"
            )
        }
        // Runs for any non-null snapshot, even one with no documents, so the image list is fetched
        // with whatever image parameter the model already holds.
        if (querySnapshot != null) fetchImageList(holdingStorageModel)
        exception?.let { Logger.w("HoldingManager", it, "Error fetching Holding Screen image data") }
    }
    //endregion

    private fun updateHoldingStorageModel(strings: Map<String, Any>) {
        // Only these four keys are copied; other keys are ignored, and missing keys keep their
        // earlier values.
        strings.entries.forEach {
            if (it.key == "title") holdingStorageModel.title = it.value.toString()
            if (it.key == "link") holdingStorageModel.link = it.value.toString()
            if (it.key == "instructionsWithCta") holdingStorageModel.instructionsWithCta =
                it.value.toString()
            if (it.key == "instructionsWithNoCta") holdingStorageModel.instructionsWithNoCta =
                it.value.toString()
        }

        // The image list is also fetched here, before the image settings listener has reported,
        // using the image parameter left by any earlier image snapshot.
        fetchImageList(holdingStorageModel)
        holdingStoreModelSubject.onNext(holdingStorageModel)
    }

    private fun fetchImageList(holdingScreenStoreModel: HoldingScreenStorageModel) {
        firebaseStorage.reference
            .child(ANDROID_HOLDING_PAGE_ASSETS)
            .listAll().addOnSuccessListener {
            for (item in it.items) {
                // Matching is a substring test: parameter "abc" selects both "img_abc.png" and
                // "abcd.png", and every match starts its own URL fetch.
                if (item.name.contains(holdingScreenStoreModel.imageParameter.toString())) fetchDownloadUrl(item)
            }
        }.addOnFailureListener {
            Logger.w("HoldingManager", it, "Error getting list")
        }
    }

    private fun fetchDownloadUrl(storageReference: StorageReference?) {
        storageReference?.downloadUrl
            ?.addOnSuccessListener {
                storeImageUrl(it)
            }?.addOnFailureListener {
                Logger.w("HoldingManager", it, "Error fetching image")
            }
    }

    /**
     * Each fetched URL is persisted and emitted, so with several matches, the one whose fetch
     * finishes last is the one that stays stored.
     */
    private fun storeImageUrl(uri: Uri) {
        imagePreferences.set(uri.toString())
        imageUrlSubject.onNext(uri.toString())
    }

    override fun onActivityCreated2(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityResumed2(activity: Activity) {
    }

    override fun onActivitySaveInstanceState2(activity: Activity, outState: Bundle) {
    }

    override fun onActivityPaused2(activity: Activity) {
    }

    override fun onActivityStopped2(activity: Activity) {
    }

    override fun onActivityDestroyed2(activity: Activity) {
    }

    companion object {
        /**
         * The flag document sits at this path, and the strings path appends the country code to
         * it.
         */
        const val HOLDING_ASSETS_PATH = "holdingPage/androidAssets/"
        const val ANDROID_HOLDING_PAGE_ASSETS = "android_holding_page_assets/"
        const val IMAGE_INFO_PATH = "imageInfo"
    }
}
