package com.zalmerix.external.repository.taggstar

import com.zalmerix.logging.Logger
import com.zalmerix.data.taggstar.requests.Client
import com.zalmerix.data.taggstar.requests.Experience
import com.zalmerix.data.taggstar.requests.Product
import com.zalmerix.data.taggstar.requests.ProductVisitBody
import com.zalmerix.data.taggstar.requests.ProductsOfCategoryBody
import com.zalmerix.data.taggstar.requests.TaggStarSessionDto
import com.zalmerix.data.taggstar.requests.Visitor
import com.zalmerix.data.taggstar.responses.Message
import com.zalmerix.data.taggstar.responses.ProductVisitResponse
import com.zalmerix.external.api.ProductVisitEndpoint
import com.zalmerix.external.repository.ValueStore
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Maps to and from taggstar endpoints.
 */
class TaggStarRepository(
    private val taggStarUrlProvider: TaggStarUrlProvider,
    private val taggStarEndpoint: ProductVisitEndpoint,
    private val preferences: ValueStore<TaggStarSessionDto>,
    private val ioScheduler: Scheduler
) {

    /**
     * Requests taggstar product messages.
     *
     * @param userId The users id or guid.
     * @param productId The product id.
     * @param locale The user locale.
     * @param browseHistoryAvailable Whether or not this user's browse history is currently available.
     */
    fun getProductVisitMessages(
            userId: String,
            productId: String,
            locale: String,
            browseHistoryAvailable: Boolean
    ): Single<List<ProductMessageData>> {
        val product = Product(productId)
        val client = Client(locale)
        val experience = Experience(taggStarUrlProvider.getProductVisitExperienceId(browseHistoryAvailable))
        // Each refreshSessionId call also saves a new timestamp, so building a request extends the
        // session.
        val visitor = Visitor(userId, refreshSessionId())

        val visitBody = ProductVisitBody(product, client, visitor, experience)

        // This refreshes the session again, which rewrites the timestamp. The id logged matches
        // the one sent, because the call before it has just renewed the session.
        Logger.info("Taggstar", "Using session id: ${refreshSessionId()} for visitor: $userId")

        return taggStarEndpoint.postProductVisit(taggStarUrlProvider.getProductVisitUrl(), visitBody)
            .subscribeOn(ioScheduler)
            .map { mapProductVisit(it) }
    }

    private fun mapProductVisit(productVisitResponse: ProductVisitResponse): List<ProductMessageData> {
        return productVisitResponse.toProductVisitMessages()
    }

    /**
     * Requests taggstar product messages of a users products of particular category.
     *
     * @param userId The users id or guid.
     * @param productIds The product ids to request messages for.
     * @param productCategory The category itself.
     * @param locale The user locale.
     * @param browseHistoryAvailable Whether or not this user's browse history is currently available.
     */
    fun getProductsOfCategory(
            userId: String,
            productIds: List<String>,
            productCategory: String,
            locale: String,
            browseHistoryAvailable: Boolean
    ): Single<List<ProductMessages>> {
        val client = Client(locale)
        val experience = Experience(taggStarUrlProvider.getProductsOfCategoryExperienceId(browseHistoryAvailable))
        val visitor = Visitor(userId, refreshSessionId())

        val visitBody = ProductsOfCategoryBody(productIds, productCategory, client, visitor, experience)

        return taggStarEndpoint.postProductsOfCategoryVisit(taggStarUrlProvider.getProductsOfCategoryUrl(), visitBody)
            .subscribeOn(ioScheduler)
            .map { mapProductsOfCategory(it) }
    }

    private fun mapProductsOfCategory(productOfCategoryResponse: ProductVisitResponse): List<ProductMessages> {
        return productOfCategoryResponse.toProductMessageGroups()
    }

    private fun ProductVisitResponse.toProductVisitMessages(): List<ProductMessageData> {
        // Only the first socialProof entry is used. An empty list makes first() throw
        // NoSuchElementException, which reaches the subscriber as an error.
        return socialProof.first().messages.toMessageDataList()
    }

    /**
     * Products with no messages are dropped, and the socialProof order is kept.
     */
    private fun ProductVisitResponse.toProductMessageGroups(): List<ProductMessages> {
        val groups = mutableListOf<ProductMessages>()
        socialProof.forEach {
            val group = ProductMessages(it.product.id, it.messages.toMessageDataList())
            if (group.productMessageDataList.isNotEmpty()) {
                groups.add(group)
            }
        }
        return groups.toList()
    }

    private fun List<Message>.toMessageDataList(): List<ProductMessageData> {
        val messageDataList = mutableListOf<ProductMessageData>()
        forEach { messageDataList.add(it.toMessageData()) }
        return messageDataList.toList()
    }

    private fun Message.toMessageData(): ProductMessageData {
        // A message splits into title and text only when it holds exactly one '|'. "A|B" gives
        // title "A" and text "B"; "AB" or "A|B|C" gives an empty title with the whole message as
        // text.
        val parts = message.split('|')

        val (title, text) = if (parts.size == 2) {
            parts[0] to parts[1]
        } else {
            "" to message
        }

        return ProductMessageData(title, text, data, category, code)
    }

    /**
     * Either generate a new session id or retrieve the current one (if in time). Expire the current
     * session id if over 30 mins.
     *
     * @return The newly generated or retrieved session id.
     */
    private fun refreshSessionId(): String {
        val now = Calendar.getInstance().timeInMillis
        // With nothing stored, a new id is made with timestamp now, so the expiry check below
        // keeps it.
        val sessionDto = preferences.get() ?: TaggStarSessionDto(
            now,
            UUID.randomUUID().toString()
        )

        // This is a sliding window: every call renews the timestamp, so the id changes only after
        // more than 30 minutes (1,800,000 ms) with no calls.
        if (now - sessionDto.timestamp > TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES)) {
            sessionDto.timestamp = now
            sessionDto.sessionId = UUID.randomUUID().toString()
        } else {
            sessionDto.timestamp = now
        }

        // Saved on every call, so the next call measures idle time from now.
        preferences.set(sessionDto)

        return sessionDto.sessionId
    }

}
