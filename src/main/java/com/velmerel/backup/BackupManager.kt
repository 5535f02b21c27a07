/*
 * Backs up and restores the user's own quotes, favorites, read history, collections and profile
 * data, either through a server endpoint or through a file chosen by URI. collectBackupData
 * gathers everything into a BackupRequestBody, which backupNow posts and exportBackup writes as
 * JSON. restoreBackup fetches such a body and importBackup reads one, and both hand it to
 * applyBackup, which writes it inside one Room transaction. Every path serializes with createGson,
 * so server and file JSON share one shape. Shared preferences hold the auto-backup flag and the
 * time of the last successful server backup.
 */
package com.velmerel.backup

import android.net.Uri
import androidx.core.content.edit
import androidx.room.withTransaction
import app.network.ApiRoute
import app.network.buildUrl
import auth.AuthException
import app.collections.CollectionsManager
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UsernameManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import app.backup.convert.FileBackupEnabledUsers
import app.backup.convert.toCollection
import app.backup.convert.toCollectionBackupItem
import app.backup.convert.toFavoriteBackupItem
import app.backup.convert.toOwnBackupItem
import app.backup.convert.toReadBackupItem
import app.backup.convert.toUserQuote
import app.base.RoomProvider
import net.quameren.toJsonRequestBody
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import okhttp3.Request
import app.profile2.GenderPreferences
import quotetext.containsPlaceholder
import app.serialization.JsonConfig
import app.serialization.getDefaultGson
import app.serialization.getDefaultJson
import app.util.AppInstallChecker
import app.common.util.logFailure
import app.common.util.logWithTag
import app.common.util.parseDate
import app.common.util.writeText

object BackupManager {

    /**
     * Built once when the object is first used and shared by backupNow and restoreBackup.
     */
    private val client = ServiceLocator.createAuthHttpClient()
    /**
     * A getter, so the preferences are looked up again on every access.
     */
    private val preferences get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    /**
     * requiresLogin is true only when the failure was an AuthException; the file export and import
     * paths always report false.
     */
    sealed class BackupResult {
        object Success : BackupResult()
        data class BackupError(val requiresLogin: Boolean) : BackupResult()
    }

    fun setAutoBackupEnabled(enabled: Boolean) = preferences.edit {
        putBoolean("auto_backup_enabled", enabled)
    }

    /**
     * Any failure, such as a missing or empty remote value or JSON that cannot be parsed, is
     * logged and falls back to a default-constructed FileBackupEnabledUsers. The result is true
     * only if one of its ids equals the current Mixpanel distinct id.
     */
    val isFileBackupEnabled: Boolean get() {
        // The remote config value lists the users that may back up to and restore from files
        val result = runCatching {
            requireNotNull(RemoteConfigHelper.getString("enabled_file_backup_and_restore").takeIf { it.isNotEmpty() })
        }.mapCatching { json ->
            if (FileBackupEnabledUsers::class.java.annotations.any { it is Serializable }) {
                getDefaultJson().decodeFromString<FileBackupEnabledUsers>(json)
            } else {
                getDefaultGson().fromJson(json, FileBackupEnabledUsers::class.java)
            }
        }
        if (result.exceptionOrNull() != null) {
            logWithTag(
                "RemoteConfigManager",
                "Cannot deserialize string to ${FileBackupEnabledUsers::class.simpleName} with key: enabled_file_backup_and_restore"
            )
        }
        val enabledUsers = result.getOrElse { FileBackupEnabledUsers() }
        return enabledUsers.ids.any { it == SettingsManager.getMixpanelDistinctId() }
    }

    val isAutoBackupEnabled: Boolean get() = preferences.getBoolean("auto_backup_enabled", false)

    /**
     * A stored 0 is the default for a missing key, so a backup that never succeeded gives null.
     */
    val lastBackupDate: Date? get() {
        val time = preferences.getLong("last_backup_date", 0)
        return if (time == 0L) null else Date(time)
    }

    /**
     * An empty body returns before any transaction is opened. Otherwise every manager write and
     * the profile update run in one transaction, so if any step throws, all of them are rolled
     * back.
     */
    private suspend fun applyBackup(body: BackupRequestBody) {
        logWithTag("BackupManager", body)
        if (body.isEmpty()) return

        RoomProvider.userDatabase.withTransaction {
            FavoriteQuoteManager.addFavorites(body.favorites.map { item ->
                item.toUserQuote()
            })
            // Favorites go to addFavorites, while read quotes go to replaceReadQuotes.
            QuoteActionsManager.replaceReadQuotes(body.readQuotes.map { item -> item.toUserQuote() })
            CollectionsManager.saveCollections(body.collections.map { item -> item.toCollection() })
            OwnQuotesManager.saveQuotes(body.ownQuotes.map { item -> item.toUserQuote() })

            // A null gender or name leaves the stored value as it is, but the language is always
            // overwritten.
            body.userData?.let {
                val newGender = it.gender
                if (newGender != null) {
                    GenderPreferences.setGender(newGender)
                }

                val newName = it.name
                if (newName != null) {
                    UsernameManager.saveUsername(newName)
                }

                SettingsManager.setLanguage(it.language)
            }
        }
    }

    private suspend fun collectBackupData(): BackupRequestBody = withContext(Dispatchers.IO) {
        // Own quotes with an empty id get a random UUID in the backup copy only; the stored quotes
        // are not changed.
        val ownQuotes = OwnQuotesManager.getAllQuotes().map { it.copy(id = it.id.ifEmpty { UUID.randomUUID().toString() }) }
        val ownQuotesBackup = ownQuotes.map { it.toOwnBackupItem() }

        val favorites = FavoriteQuoteManager.getFavorites()
        val favoritesBackup = favorites.map { favorite ->
            favorite.toFavoriteBackupItem()
        }

        // Read quotes are stored as "quote %% read date"
        val readQuotes = QuoteActionsManager.getReadQuotes().map { readQuote ->
            val markerRegex = """(\*\[|]\*)""".toRegex()
            // Captures the first bracketed value, for example "Hi *[X]*" yields the match "*[X]*".
            val placeHolderRegex = """\*\[(.*?)]\*""".toRegex()
            // Only the first piece is used as the quote. A date is parsed from the last piece only
            // when a separator exists; otherwise the date is null and becomes 0.
            val quotePieces = readQuote.split(" %% ")
            val date = if (quotePieces.size > 1) {
                // Parsed with the locale of the currently selected language, so text written in
                // another language may fail to parse.
                quotePieces.last().parseDate("EEE, d MMMM yyyy", LanguageManager.getLocale(SettingsManager.getLanguage()))
            } else {
                null
            }
            val quotePart = quotePieces.first()
            val placeholderName = ""

            if (placeHolderRegex.containsMatchIn(quotePart)) {
                val foundMatch = placeHolderRegex.find(quotePart)?.value ?: ""
                val hiddenName = "*name*"
                val quote = quotePart.replace(foundMatch, hiddenName)
                val value  = foundMatch.replace(markerRegex, "")
                UserQuote(quote, listOf(Placeholder(hiddenName, value)), date = date?.time ?: 0)
            } else if (quotePart.containsPlaceholder()) {
                UserQuote(quotePart, if (placeholderName.isNotEmpty()) listOf(Placeholder("*name*", placeholderName)) else listOf(), date = date?.time ?: 0)
            } else {
                UserQuote(quotePart, date = date?.time ?: 0)
            }
        }
        val readQuotesBackup = readQuotes.map { it.toReadBackupItem() }

        val collections = CollectionsManager.getAllCollections()
        val collectionsBackup = collections.map { it.toCollectionBackupItem() }

        // The sound volume is truncated to an Int.
        val userPreferencesBackup = UserPreferencesBackup(
            volume = SettingsManager.getThemeSoundVolume().toInt(),
            appIcon = AppIconManager.selectedIconName,
        )

        val userPropertiesBackup = UserPropertiesBackup(
            name = UsernameManager.getStoredUsername(),
            gender = GenderPreferences.getGender(),
            language = SettingsManager.getLanguage(),
        )

        return@withContext BackupRequestBody(
            version = "1",
            ownQuotes = ownQuotesBackup,
            favorites = favoritesBackup,
            readQuotes = readQuotesBackup,
            collections = collectionsBackup,
            otherPreferences = userPreferencesBackup,
            userData = userPropertiesBackup
        )
    }

    /**
     * serializeNulls makes null fields appear in the JSON. The date pattern ends in a literal 'Z'.
     * OwnBackupItem gets its own serializer.
     */
    private fun createGson(): Gson {
        return JsonConfig.titleGson.newBuilder()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            .registerTypeAdapter(OwnBackupItem::class.java, OwnQuotesSerializer())
            .create()
    }

    /**
     * Data is collected before any network call. Only a successful response closes the response
     * and records last_backup_date.
     */
    suspend fun backupNow(): BackupResult {
        val body = collectBackupData()
        logWithTag("BackupManager", createGson().toJson(body))
        val request = Request.Builder()
            .url(ApiRoute.BackupRoute.buildUrl())
            .post(body.toJsonRequestBody(createGson()))
            .build()

        return withContext(Dispatchers.IO) {
            runCatching {
                FirebasePerfOkHttpClient.execute(client.newCall(request))
            }.mapCatching { response ->
                if (!response.isSuccessful) {
                    // Throwing inside mapCatching turns an HTTP error into a failed Result, which
                    // is logged and mapped to BackupError.
                    throw Exception("Cannot create backup: (${response.code}) ${response.message} ${response.body?.string()}")
                }
                response.close()
                preferences.edit { putLong("last_backup_date", System.currentTimeMillis()) }
                BackupResult.Success
            }.logFailure().getOrElse {
                val requiresLogin = it is AuthException
                BackupResult.BackupError(requiresLogin = requiresLogin)
            }
        }
    }

    /**
     * A null output stream fails requireNotNull, and any write failure becomes BackupError(false).
     * A file export does not update last_backup_date.
     */
    suspend fun exportBackup(uri: Uri): BackupResult {
        val body = collectBackupData()
        logWithTag("BackupManager", createGson().toJson(body))
        val resolver = ServiceLocator.context.contentResolver
        return withContext(Dispatchers.IO) {
            runCatching {
                requireNotNull(resolver.openOutputStream(uri))
            }.mapCatching { outputStream ->
                outputStream.writeText(createGson().toJson(body))
            }.map {
                BackupResult.Success
            }.getOrElse {
                BackupResult.BackupError(requiresLogin = false)
            }
        }
    }

    /**
     * Reading runs on the caller's dispatcher. A null stream (through !!) or JSON that Gson parses
     * to null, such as empty text, gives BackupError.
     */
    suspend fun importBackup(uri: Uri): BackupResult {
        val resolver = ServiceLocator.context.contentResolver
        val result = runCatching {
            val inputStream = resolver.openInputStream(uri)!!
            val gson = createGson()
            val text = inputStream.bufferedReader().use { reader -> reader.readText() }
            requireNotNull(gson.fromJson(text, BackupRequestBody::class.java))
        }

        return if (result.isSuccess) {
            // applyBackup is outside runCatching, so exceptions while applying reach the caller
            // instead of becoming BackupError.
            applyBackup(result.getOrThrow())
            BackupResult.Success
        } else {
            BackupResult.BackupError(requiresLogin = false)
        }
    }

    /**
     * Sends a GET to the same route that backupNow posts to. Failures in fetching, parsing or
     * applyBackup are all caught and logged.
     */
    suspend fun restoreBackup(): BackupResult = withContext(Dispatchers.Default) {
        val request = Request.Builder().url(ApiRoute.BackupRoute.buildUrl()).build()
        return@withContext runCatching {
            FirebasePerfOkHttpClient.execute(client.newCall(request))
        }.mapCatching { response ->
            when {
                !response.isSuccessful -> {
                    throw Exception("Cannot restore backup: (${response.code}) ${response.message}")
                }

                // If the body text parses to null, for example empty text, the !! throws and the
                // restore is reported as BackupError.
                response.body != null -> {
                    val gson = createGson()
                    response.body?.string()?.let { gson.fromJson(it, BackupRequestBody::class.java) }!!
                }

                else -> BackupRequestBody.EMPTY
            }
        }.mapCatching { body ->
            applyBackup(body)
            BackupResult.Success
        }.logFailure().getOrElse {
            val requiresLogin = it is AuthException
            BackupResult.BackupError(requiresLogin = requiresLogin)
        }
    }

}
