package com.velmerel

import com.velmerel.managers.FeedManager
import com.velmerel.managers.muted.MutedManager

/** Reloads the quote feed when the muted quotes or words change, so it leaves the muted ones out. */
class QuotesMutedListener(private val muted: MutedManager) : () -> Unit {
    override fun invoke() = FeedManager.reloadFeed()
}
