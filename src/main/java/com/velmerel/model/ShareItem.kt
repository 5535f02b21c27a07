package com.velmerel.model

/** One choice of the share sheet's background or font lists: the value it shows and hands on. */
data class ShareItem(val content: String)
