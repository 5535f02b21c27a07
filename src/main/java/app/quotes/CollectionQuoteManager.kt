/*
 * Toggles a quote's saved state. saveQuote checks whether any collection already holds the quote,
 * then either adds it to the current collection or removes it from the single collection that
 * holds it. Writes go local or remote depending on whether Supabase is enabled. Both paths reset
 * the feed, and the caller gets a QuoteResult.
 */
package app.quotes

import app.auth4.SupabaseSessionManager
import app.collections.CollectionsManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import goals.GoalType
import goals.GoalsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CollectionQuoteManager(
    private val collectionsManager: CollectionsManager = CollectionsManager,
    private val feedManager: FeedManager = FeedManager,
    private val settingsManager: SettingsManager = SettingsManager,
    private val goalsManager: GoalsManager = GoalsManager
) {

    /**
     * Membership decides the direction, so repeated calls alternate between adding and removing.
     */
    suspend fun saveQuote(quote: UserQuote): QuoteResult {
        val savedInCollection = withContext(Dispatchers.IO) {
            collectionsManager.containsQuote(quote)
        }
        if (!savedInCollection) return addQuoteToCollections(quote)
        return removeQuoteFromCollections(quote)
    }

    private suspend fun addQuoteToCollections(quote: UserQuote): QuoteResult {
        val hasCollections = withContext(Dispatchers.IO) {
            collectionsManager.getAllCollections().isNotEmpty()
        }
        // With no collections, nothing is written and NoCollections is returned.
        if (!hasCollections) return QuoteResult.NoCollections

        val currentCollection = withContext(Dispatchers.IO) {
            collectionsManager.getCurrentCollection()
        }

        // The current collection is re-read by id so the stored copy is extended; an unset or
        // unresolvable current collection falls back to the default.
        val currentFromDb = if (currentCollection == null) {
            collectionsManager.getDefaultCollection()
        } else {
            withContext(Dispatchers.IO) {
                collectionsManager.getCollectionById(currentCollection.id)
            } ?: collectionsManager.getDefaultCollection()
        }

        // Locally, the copy with the quote is stored and returned; with Supabase, the remote call
        // writes and the pre-call collection is returned. Both branches record its name as the
        // default.
        val updatedCollection =
            if (!SupabaseSessionManager.isSupabaseEnabled()) {
                withContext(Dispatchers.IO) {
                    val updated = currentFromDb.plusQuote(quote)
                    collectionsManager.updateCollection(updated, false)
                    CollectionsManager.setDefaultCollectionName(currentFromDb.name)
                    updated
                }
            } else {
                withContext(Dispatchers.IO) {
                    CollectionsManager.addQuoteToCollectionRemote(quote, currentFromDb)
                    CollectionsManager.setDefaultCollectionName(currentFromDb.name)
                }
                currentFromDb
            }

        feedManager.resetFeed()
        // Only adding bumps this counter and the Collections goal.
        settingsManager.setSavedInCollections(settingsManager.getSavedInCollections() + 1)

        goalsManager.registerProgress(GoalType.Collections)
        return QuoteResult.Added(updatedCollection)
    }

    private suspend fun removeQuoteFromCollections(quote: UserQuote): QuoteResult {
        val savedInCollections = withContext(Dispatchers.IO) {
            collectionsManager.getCollectionsContaining(quote)
        }
        // Two or more matches skip removal; zero matches yield SingleCollection(null).
        if (savedInCollections.size > 1) return QuoteResult.MultipleCollections
        if (savedInCollections.size != 1) return QuoteResult.SingleCollection(null)

        val updated =
            if (!SupabaseSessionManager.isSupabaseEnabled()) {
                val updatedCollection = savedInCollections.first().remove(quote)
                withContext(Dispatchers.IO) {
                    collectionsManager.updateCollection(updatedCollection, false)
                }
                updatedCollection
            } else {
                val collection = savedInCollections.first()
                withContext(Dispatchers.IO) {
                    CollectionsManager.removeQuoteFromCollection(quote, collection)
                }
                collection
            }
        feedManager.resetFeed()
        return QuoteResult.SingleCollection(updated)
    }
}
