/*
 * Three wrappers that carry muted items to MutedManager, each holding a quote, a plain word or a
 * stored entity.
 */
package com.velmerel.managers.muted

import com.velmerel.model.UserQuote
import supabase.entities.UserMutedWordEntity

sealed interface MutedContent {
    class MutedQuote(val userQuote: UserQuote) : MutedContent
    class MutedWord(val word: String) : MutedContent
    class MutedEntity(val entity: UserMutedWordEntity) : MutedContent
}
