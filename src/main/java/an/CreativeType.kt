package an

/** The sale paywall's experiment creatives; the id is the one deep links and tests name. */
enum class CreativeType(val id: String) {
    Scratch("scratch"),
    GiantPrice("giant_price"),
    GiantPriceNoBullets("giant_price_no_bullets"),
    Aspirational("aspirational");

    companion object {
        fun fromId(id: String): CreativeType? = entries.firstOrNull { it.id == id }
    }
}
