/*
 * Passes a UserQuote to one of two repositories and returns that repository's entity, or null,
 * unchanged.
 */
package app.quote

import app.items.UserOwnQuoteRepository
import app.items.UserQuoteRepository
import com.velmerel.model.UserQuote
import supabase.entities.UserOwnQuoteEntity
import supabase.entities.UserQuoteEntity

class UserQuoteSource(
    private val userQuoteRepository: UserQuoteRepository,
    private val userOwnQuoteRepository: UserOwnQuoteRepository
) {
    /**
     * The work is done by createQuote; this method adds no lookup of its own.
     */
    fun findOwnQuote(userQuote: UserQuote): UserOwnQuoteEntity? {
        return userOwnQuoteRepository.createQuote(userQuote)
    }
    
    fun findUserQuote(userQuote: UserQuote): UserQuoteEntity? {
        return userQuoteRepository.saveQuote(userQuote)
    }
}
