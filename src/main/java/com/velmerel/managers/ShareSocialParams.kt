/*
 * Holds the share type, media, theme and quote that are passed together for one social share.
 */
package com.velmerel.managers

import com.velmerel.model.UserQuote
import app.sharing.ShareMedia
import theme.ThemeDetail

data class ShareSocialParams(
    val shareType: String,
    val resource: ShareMedia,
    val theme: ThemeDetail,
    val quote: UserQuote,
)
