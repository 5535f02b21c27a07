package com.velmerel.managers

import app.sharing.ShareMedia

/** A share that is no quote's (an advent day's image): to the app named by [type], with its [info] text. */
data class ShareRequest(val type: String, val content: ShareMedia, val isPremium: Boolean, val info: String?)
