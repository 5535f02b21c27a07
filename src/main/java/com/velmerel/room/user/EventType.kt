/*
 * Event categories, each paired with the lowercase string stored in serialized.
 */
package com.velmerel.room.user

import androidx.annotation.Keep

@Keep
enum class EventType(val serialized: String) {
    Favorite("favorite"), Own("own"), Read("read"), Collection("collection"), QuoteCollection("quote_collection"), Share("share")
}
