/*
 * Turns local edits into queued sync operations and rebuilds Supabase entities from the stored
 * payloads. Each public action reads the Supabase login status and enqueues an operation kind, a
 * target table, an entity id and a JSON payload built by the private serializers, but only while
 * the user is LOGGED_ACTIVE. The parse functions do the reverse: they read the same payload keys
 * back into entity objects and stamp each one with the current UTC time rather than the time of
 * the edit. A serializer and its parser must agree on key names, since a missing or renamed key
 * makes the parser throw IllegalArgumentException.
 */
package app.sync2

import app.auth4.LoginState
import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import app.content.toUniqueId
import app.items.PendingOperationRepository
import app.sync.SyncOperation
import app.sync.SyncTable
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import org.json.JSONObject
import supabase.entities.UserCollectionEntity
import supabase.entities.UserMutedWordEntity
import supabase.entities.UserOwnQuoteCollectionEntity
import supabase.entities.UserOwnQuoteEntity
import supabase.entities.UserQuoteCollectionEntity
import supabase.entities.UserQuoteEntity
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID

/**
 * Holds no state of its own besides the repository; the login status is read from the
 * SupabaseSessionManager singleton on every call, so actions taken while logged out are dropped,
 * not held back for later.
 */
class PendingOperationRecorder(
    private val repository: PendingOperationRepository
) {

    // Funciones auxiliares para convertir entidades a JSON
    private fun collectionToJson(collection: Collection): String {
        // The id is written without quotes, so parseOwnQuoteCollection and parseQuoteCollection
        // can read it with getLong only when its text is numeric; an id of 42 gives
        // {"collectionId":42}.
        return "{\"collectionId\":${collection.id}}"
    }

    private fun collectionEntityToJson(collectionEntity: UserCollectionEntity): String {
        // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so a
        // name such as a"b still yields valid JSON; the collection id travels separately as the
        // entity id.
        return "{\"name\":${JSONObject.quote(collectionEntity.name)}}"
    }

    private fun quoteToJson(quote: UserQuote): String {
        // The two ids are placed inside literal quotes without escaping, while the free text goes
        // through JSONObject.quote; parseQuote later requires quoteId to be valid UUID text.
        return "{\"id\":\"${quote.id}\"," +
            "\"quoteId\":\"${quote.idQuote()}\"," +
            "\"content\":${JSONObject.quote(quote.quote)}}"
    }

    private fun mutedWordToJson(entity: UserMutedWordEntity): String {
        return "{\"id\":\"${entity.id}\"," +
            "\"content\":${JSONObject.quote(entity.content)}," +
            "\"type\":${JSONObject.quote(entity.type)}," +
            "\"source\":${JSONObject.quote(entity.source ?: "")}," +
            "\"user_app_id\":${entity.userAppId}}"
    }

    private fun ownQuoteToJson(quote: UserQuote): String {
        // Carries exactly the id and content keys that parseOwnQuote reads; the id must be UUID
        // text for that parse to succeed.
        return "{\"id\":\"${quote.id}\",\"content\":${JSONObject.quote(quote.quote)}}"
    }

    // region PUBLIC ACTIONS --------------------------------------
    fun deleteOwnQuoteFromCollection(userQuote: UserQuote, collection: Collection) {
        // Any status other than LOGGED_ACTIVE makes this call, and every similar action below,
        // return without enqueuing anything.
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            // The quote id is the entity id and the collection goes in the payload, so removing
            // one quote from two collections yields two operations that differ only by payload.
            repository.enqueue(
                SyncOperation.DELETE,
                SyncTable.USER_OWN_QUOTE_COLLECTION,
                userQuote.id,
                collectionToJson(collection)
            )
        }
    }

    fun deleteQuoteFromCollection(userQuote: UserQuote, collection: Collection) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.DELETE,
                SyncTable.USER_QUOTE_COLLECTION,
                userQuote.id,
                collectionToJson(collection)
            )
        }
    }

    fun updateCollection(collectionEntity: UserCollectionEntity) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            // Only the name is sent; the numeric local id goes as text so that
            // parseCollectionUpdate can turn it back with toLong.
            repository.enqueue(
                SyncOperation.UPDATE,
                SyncTable.COLLECTION,
                collectionEntity.id.toString(),
                collectionEntityToJson(collectionEntity)
            )
        }
    }

    fun updateOwnQuote(userQuote: UserQuote) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.UPDATE,
                SyncTable.USER_OWN_QUOTE,
                userQuote.id,
                ownQuoteToJson(userQuote)
            )
        }
    }

    /**
     * Unlike the other actions this has no login check and runs whenever it is called; being
     * suspend, it needs a coroutine.
     */
    suspend fun remapCollectionId(oldId: Long, newId: Long) {
        repository.remapCollectionId(oldId, newId)
    }

    fun createOwnQuoteFavorite(userQuote: UserQuote) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            // A favorite row is identified by the quote id alone, so the payload is an empty JSON
            // object.
            repository.enqueue(
                SyncOperation.CREATE,
                SyncTable.USER_OWN_QUOTE_FAVORITE,
                userQuote.id,
                "{}" // No payload necesario
            )
        }
    }

    fun createQuoteFavorite(userQuote: UserQuote) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.CREATE,
                SyncTable.USER_QUOTE_FAVORITE,
                userQuote.id,
                "{}" // No payload necesario
            )
        }
    }

    fun createOwnQuoteInCollection(userQuote: UserQuote, collection: Collection) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.CREATE,
                SyncTable.USER_OWN_QUOTE_COLLECTION,
                userQuote.id,
                collectionToJson(collection)
            )
        }
    }

    fun createQuoteInCollection(userQuote: UserQuote, collection: Collection) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.CREATE,
                SyncTable.USER_QUOTE_COLLECTION,
                userQuote.id,
                collectionToJson(collection)
            )
        }
    }

    fun createCollection(collectionEntity: UserCollectionEntity) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            // Same payload as updateCollection; parseCollection ignores any id and sets 0, so the
            // entity id passed here is the only place the local id is kept.
            repository.enqueue(
                SyncOperation.CREATE,
                SyncTable.COLLECTION,
                collectionEntity.id.toString(),
                collectionEntityToJson(collectionEntity)
            )
        }
    }

    fun createMutedWord(mutedWordEntity: UserMutedWordEntity) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            // The UUID appears twice, as the entity id text and again under "id" in the payload.
            repository.enqueue(
                SyncOperation.CREATE,
                SyncTable.USER_MUTED_CONTENT,
                mutedWordEntity.id.toString(),
                mutedWordToJson(mutedWordEntity)
            )
        }
    }

    fun createOwnQuote(userQuote: UserQuote) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.CREATE,
                SyncTable.USER_OWN_QUOTE,
                userQuote.id,
                ownQuoteToJson(userQuote)
            )
        }
    }

    fun createQuote(quote: UserQuote) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.CREATE,
                SyncTable.USER_QUOTE,
                quote.id,
                quoteToJson(quote)
            )
        }
    }

    fun deleteCollection(collection: Collection) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            // Uses collection.id directly as the entity id, whereas createCollection and
            // updateCollection pass the entity id through toString.
            repository.enqueue(
                SyncOperation.DELETE,
                SyncTable.COLLECTION,
                collection.id,
                "{}"
            )
        }
    }

    fun deleteMutedWord(mutedId: String) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            // The given id is enqueued as is, with no format check.
            repository.enqueue(
                SyncOperation.DELETE,
                SyncTable.USER_MUTED_CONTENT,
                mutedId,
                "{}"
            )
        }
    }

    fun deleteOwnQuote(userQuote: UserQuote) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.DELETE,
                SyncTable.USER_OWN_QUOTE,
                userQuote.id,
                "{}"
            )
        }
    }

    fun deleteOwnQuoteFavorite(userQuote: UserQuote) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.DELETE,
                SyncTable.USER_OWN_QUOTE_FAVORITE,
                userQuote.id,
                "{}"
            )
        }
    }

    fun deleteQuoteFavorite(userQuote: UserQuote) {
        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE) {
            repository.enqueue(
                SyncOperation.DELETE,
                SyncTable.USER_QUOTE_FAVORITE,
                userQuote.id,
                "{}"
            )
        }
    }

    /**
     * Builds a new, unsaved collection: id 0, status "synced", and userAppId taken from the
     * session, falling back to 0 when no user id is set. A missing "name" key or malformed JSON is
     * logged and rethrown as IllegalArgumentException carrying the raw payload.
     */
    fun parseCollection(json :String): UserCollectionEntity{
        try {
            // Parsear los parámetros JSON
            val parameters = JSONObject(json)
            val entity = UserCollectionEntity(
                id = 0L,
                name = parameters.getString("name"),
                createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                syncStatus = "synced",
                userAppId = SupabaseSessionManager.supabaseUserAppId
                    ?: 0L
            )
            return entity
        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error parseando UserCollection parámetros: ${e.message}")
            // The original exception is not attached as the cause, so only the logged message
            // shows which key or value failed.
            throw IllegalArgumentException("Parámetros inválidos: $json")
        }
    }

    /**
     * entityId must be numeric text, so "17" becomes id 17; a value like "abc" throws
     * NumberFormatException inside the try and comes out as IllegalArgumentException.
     */
    fun parseCollectionUpdate(json :String, entityId : String): UserCollectionEntity {
        try {
            // Parsear los parámetros JSON
            val parameters = JSONObject(json)
            val entity = UserCollectionEntity(
                name = parameters.getString("name"),
                id = entityId.toLong(),
                createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                syncStatus = "synced",
                userAppId = SupabaseSessionManager.supabaseUserAppId ?: 0L
            )
            return entity
        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error parseando UserCollection UPDATE parámetros: ${e.message}")
            throw IllegalArgumentException("Parámetros inválidos: $json")
        }
    }

    /**
     * Unlike the other parsers, userAppId comes from the payload's user_app_id rather than the
     * session, so the stored value is used even if the current session differs.
     */
    fun parseMutedWord(json :String): UserMutedWordEntity{
        try {
            // Parsear los parámetros JSON
            val parameters = JSONObject(json)
            val entity = UserMutedWordEntity(
                id = UUID.fromString(parameters.getString("id")),
                content = parameters.getString("content"),
                type = parameters.getString("type"),
                source = parameters.optString("source", ""),
                createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                userAppId = parameters.getLong("user_app_id"),
                syncStatus = "synced"
            )
            return entity
        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error parseando UserMutedWord parámetros: ${e.message}")
            throw IllegalArgumentException("Parámetros inválidos: $json")
        }
    }

    /**
     * The quote id comes from entityId and must be UUID text, while the collection id comes from
     * the payload; the link row gets id 0 and status "pending", where most other parsers set
     * "synced".
     */
    fun parseOwnQuoteCollection(json :String, entityId : String): UserOwnQuoteCollectionEntity{
        try {
            // Parsear los parámetros JSON
            val parameters = JSONObject(json)
            val entity = UserOwnQuoteCollectionEntity(
                id = 0L,
                collectionId = parameters.getLong("collectionId"),
                userOwnQuoteId = UUID.fromString(entityId),
                createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                syncStatus = "pending"
            )
            return entity
        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error parseando UserOwnQuoteCollection parámetros: ${e.message}")
            throw IllegalArgumentException("Parámetros inválidos: $json")
        }
    }

    fun parseOwnQuote(json :String): UserOwnQuoteEntity{
        try {
            // Parsear los parámetros JSON
            val parameters = JSONObject(json)
            val entity = UserOwnQuoteEntity(
                id = UUID.fromString(parameters.getString("id")),
                content = parameters.getString("content"),
                createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                syncStatus = "synced",
                userAppId = SupabaseSessionManager.supabaseUserAppId
                    ?: 0L
            )
            return entity
        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error parseando UserOwnQuote parámetros: ${e.message}")
            throw IllegalArgumentException("Parámetros inválidos: $json")
        }
    }

    /**
     * The whole body is one try expression, so the built entity is the result, and any failure in
     * toUniqueId or getLong is logged and rethrown in the same way as in the other parsers.
     */
    fun parseQuoteCollection(json :String, id : String): UserQuoteCollectionEntity= try {
        val params = JSONObject(json)
        UserQuoteCollectionEntity(
            id = 0L,
            collectionId = params.getLong("collectionId"),
            userQuoteId = id.toUniqueId(),
            createdAt = OffsetDateTime.now(ZoneOffset.UTC),
            syncStatus = "pending"
        )
    } catch (e: Exception) {
        logWithTag("SyncPendingOperationsWorker", "❌ Error parseando UserQuoteCollection parámetros: ${e.message}")
        throw IllegalArgumentException("Parámetros inválidos: $json")
    }

    /**
     * Reads the three keys written by quoteToJson: "id" goes through toUniqueId, "quoteId" must be
     * UUID text, and "content" is taken as is.
     */
    fun parseQuote(json :String): UserQuoteEntity{
        try {
            // Parsear los parámetros JSON
            val parameters = JSONObject(json)
            val entity = UserQuoteEntity(
                id = parameters.getString("id").toUniqueId(),
                quoteId = UUID.fromString(parameters.getString("quoteId")),
                content = parameters.getString("content"),
                createdAt = OffsetDateTime.now(ZoneOffset.UTC),
                syncStatus = "synced",
                userAppId = SupabaseSessionManager.supabaseUserAppId
                    ?: 0L
            )
            return entity
        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error parseando UserQuote parámetros: ${e.message}")
            throw IllegalArgumentException("Parámetros inválidos: $json")
        }


    }



}
