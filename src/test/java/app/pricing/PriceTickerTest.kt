package app.pricing

import org.junit.Assert.assertEquals
import org.junit.Test

class PriceTickerTest {

    /** The sale sheet counts down from the regular price to the sale price, written as the store writes it. */
    @Test
    fun theCountdownGoesFromTheRegularPriceToTheSalePrice() {
        assertEquals(
            listOf("US$ 9,99", "US$ 7,49", "US$ 4,99"),
            PriceTicker.priceSteps(9_990_000L, 4_990_000L, "US$ 4,99", count = 3),
        )
    }

    /** No countdown when the sale price is not below the regular one. */
    @Test
    fun noCountdownWithoutADiscount() {
        assertEquals(listOf("4.99 €"), PriceTicker.priceSteps(4_990_000L, 4_990_000L, "4.99 €"))
    }
}
