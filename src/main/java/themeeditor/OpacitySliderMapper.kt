package themeeditor

/**
 * Maps the editor's opacity slider (0 to 1) onto text opacities from [MIN_OPACITY] to 1, so the text
 * never fades out entirely.
 */
class OpacitySliderMapper {

    fun toSliderValue(opacity: Float): Float =
        ((opacity - MIN_OPACITY) / (1f - MIN_OPACITY)).coerceIn(0f, 1f)

    fun fromSliderValue(value: Float): Float =
        MIN_OPACITY + value.coerceIn(0f, 1f) * (1f - MIN_OPACITY)

    private companion object {
        const val MIN_OPACITY = 0.2f
    }
}
