package sale

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import an.ForcedCreative
import an.CreativeType
import com.velmerel.managers.ServiceLocator

/**
 * The sale paywall's creatives in turn: each impression of the sale screen takes the next creative
 * slot, the default sale content (slot 0) and then each CreativeType, and starts over.
 * A creative set by hand (ForcedCreative) stands instead, and then no impression is counted.
 */
object SaleRotation {

    /** One showing of the sale screen: its creative (null for the default content) and its number, from 1. */
    class Impression(val paywall: CreativeType?, val impressionIndex: Int)

    private val prefs: SharedPreferences by lazy {
        ServiceLocator.context.getSharedPreferences("sale_rotation", Context.MODE_PRIVATE)
    }

    /** The creative set by hand, if any. */
    fun defaultPaywall(): CreativeType? = ForcedCreative.creative

    /** Counts one more impression and gives its creative; null while a creative is set by hand. */
    fun nextImpression(): Impression? {
        if (defaultPaywall() != null) return null
        val index = prefs.getInt("impressions", 0) + 1
        prefs.edit { putInt("impressions", index) }
        return Impression(CreativeType.forCreativeSlot(index % (CreativeType.entries.size + 1)), index)
    }
}
