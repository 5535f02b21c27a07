package an

/**
 * The sale paywall's experiment creatives; the id is the one deep links, tests and analytics ("Paywall
 * Id") name. Each fills a creative slot of the sale rotation, counted from 1; slot 0 is the default
 * sale content.
 */
enum class CreativeType(val id: String) {
    Scratch("scratch"),
    GiantPrice("giant_price"),
    GiantPriceNoBullets("giant_price_no_bullets"),
    Aspirational("aspirational");

    val creativeSlot: Int get() = ordinal + 1

    companion object {
        fun fromId(id: String): CreativeType? = entries.firstOrNull { it.id == id }

        /** The creative of a slot; null for slot 0 (the default content) or a slot out of range. */
        fun forCreativeSlot(slot: Int): CreativeType? = entries.getOrNull(slot - 1)
    }
}
