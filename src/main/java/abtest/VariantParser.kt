package abtest

/** Reads the variant name an A/B test gives (ABTestManager names them "A", "B"...). */
object VariantParser {
    /** "B" (or "variant") is the tested variant; "A", no name or any other name is the control. */
    @JvmStatic
    fun parse(raw: String?): ABTestVariant =
        when (raw?.trim()?.lowercase()) {
            "b", "variant" -> ABTestVariant.VARIANT
            else -> ABTestVariant.CONTROL
        }
}
