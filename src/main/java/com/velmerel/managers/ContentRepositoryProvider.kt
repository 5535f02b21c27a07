/*
 * Gets the ContentRepository from ServiceLocator on first use, caches it, and uses it to look up
 * the ipa of a word.
 */
package com.velmerel.managers

import app.content2.ContentRepository

/**
 * Cached provider for [ContentRepository] instances.
 */
object ContentRepositoryProvider {

    @Volatile
    private var cachedRepository: ContentRepository? = null
    private fun getRepository(): ContentRepository {
        // The cast throws when the locator has no ContentRepository provider.
        return cachedRepository ?: run {
            (ServiceLocator.getProviders()[ContentRepository::class]?.value as ContentRepository).also { cachedRepository = it }
        }
    }

    fun lookupWord(word: String): String? {
        val quote = getRepository().getQuoteSettings(word)
        // Null when the repository has no quote settings for the word.
        return quote?.ipa
    }

}
