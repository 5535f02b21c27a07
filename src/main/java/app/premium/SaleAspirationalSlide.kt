package app.premium

import androidx.annotation.StringRes
import app.ui.tables.Slot

/**
 * Один слайд аспирационной галереи.
 */
internal data class SaleAspirationalSlide(
    val slot: Slot,
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int
)
