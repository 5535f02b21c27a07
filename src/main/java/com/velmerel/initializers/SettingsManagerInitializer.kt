/*
 * Sets up the app's singleton managers at startup through App Startup and returns SettingsManager
 * as the component it provides. Service providers are registered first, and A/B dependencies are
 * set before SettingsManager reads premium state. The remote config service is installed with its
 * defaults already applied, and the quote, category and speech managers follow. A random unique
 * user id is then stored if none exists yet.
 */
package com.velmerel.initializers

import android.content.Context
import androidx.startup.Initializer
import app.abtest.parameters.ABTestManager
import app.remoteconfig.RemoteConfigProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SoundCacheManager
import com.velmerel.managers.TextToSpeechManager
import java.util.UUID

class SettingsManagerInitializer : Initializer<SettingsManager> {

    override fun create(context: Context): SettingsManager {
        // Runs first, so every later step in this method sees the registered providers.
        ServiceLocator.registerProviders(context)
        // SettingsManager.initialize reads the premium state, whose allowlist is an A/B parameter.
        ABTestManager.setDependencies()
        SettingsManager.initialize(context)
        AnalyticsManager2.init(context)
        SoundCacheManager.init(context)
        ContentManager.initialize(context)
        
        // Initialize remote config with service implementation
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // applyDefaults runs on the provider before RemoteConfigHelper receives it, so the service
        // is never handed over without defaults.
        RemoteConfigHelper.setRemoteConfigService(
            RemoteConfigProvider(firebaseRemoteConfig).apply { applyDefaults() }
        )

        FavoriteQuoteManager.init(context)
        FavoritesManager.initialize(context)
        PastQuotesManager.init(context)
        OwnQuotesManager.init(context)
        QuoteListRepository.init(context)
        CategoryManager.init(context)
        TextToSpeechManager.init(context)

        // An id is generated only when none is stored, so an existing id is never replaced.
        if (SettingsManager.getUniqueUserId() == null) {
            SettingsManager.setUniqueUserId(UUID.randomUUID().toString())
        }

        return SettingsManager
    }

    /**
     * The empty list means App Startup runs this initializer without waiting on any other
     * initializer.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
