package an

/** The creative the sale paywall shows: one set by hand, or one picked at random. */
object ForcedCreative {
    var creative: CreativeType? = null
        private set

    fun setCreative(type: CreativeType?) {
        creative = type
    }

    fun useRandomCreative() {
        creative = CreativeType.entries.random()
    }
}
