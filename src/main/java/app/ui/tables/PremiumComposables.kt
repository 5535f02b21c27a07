/*
 * Holds fixed composable content blocks as private top-level lambda values. Each block passes
 * hard-coded text, prices, sizes and theme colors into premium-screen composables.
 * PremiumComposables hands out five of these lambdas through getter functions. Some lambdas nest
 * others: largeBoxLambda passes halfOffBadgeLambda as its content, and the two banner lambdas pass
 * mascot lambdas as their illustration. Theme and spacing values are read inside the lambda
 * bodies, so they resolve at composition time, not when the vals are created.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resource.ids.R
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import ui.theme.LocalizedString
import ui.theme.colorsFor

/**
 * The ColumnScope receiver means this block can only be invoked inside a Column-like scope; the
 * click handler does nothing.
 */
private val previewColumnLambda: @Composable ColumnScope.() -> Unit = {
    CardPremium(
        onClick = { }
    )
}

/**
 * Forwards its two colors unchanged as primary and secondary to DockIllustration in a fixed 100 dp
 * square; PremiumComposables.smallBox returns it.
 */
private val smallBoxLambda: @Composable (start: Color, end: Color) -> Unit = { start, end ->
    DockIllustration(
        modifier = Modifier.size(100.dp),
        primary = start,
        secondary = end
    )
}

/**
 * Same color forwarding as smallBoxLambda, but to DrawSparkles in a 90 dp square;
 * PremiumComposables.sizedBox returns it.
 */
private val sizedBoxLambda: @Composable (start: Color, end: Color) -> Unit = { start, end ->
    DrawSparkles(
        modifier = Modifier.size(90.dp),
        primary = start,
        secondary = end
    )
}

/**
 * halfOffBadgeLambda is declared further down, but it is read only when this body runs, which is
 * after all top-level vals are initialized.
 */
private val largeBoxLambda: @Composable () -> Unit = {
    PremiumBadgeBox(
        modifier = Modifier.size(width = 360.dp, height = 280.dp),
        content = halfOffBadgeLambda,
    )
}

/**
 * Stacks three banners on the primary background with 12 dp between them; every onClick is empty.
 */
private val unlockAllSectionLambda: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .background(AppTheme.colors.primary)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        CategoriesMotivationPremiumBanner(
            title = "Go Premium",
            subtitle = "Unlock everything",
            onClick = { },
        )
        themesMotivationPremiumBanner(
            title = "Unlock all themes",
            subtitle = "Get access to every look",
            onClick = { },
        )
        CategoriesUnlockBanner(
            title = "Unlock all categories",
            subtitle = "Every topic, every quote",
            onClick = { },
        )
    }
}

/**
 * Calls renderSpacer0f without an argument, unlike spacerSectionLambda, which passes the section
 * spacing.
 */
private val zeroSpacerLambda: @Composable () -> Unit = {
    renderSpacer0f()
}

/**
 * Passing mascotLambda makes the banner's illustration a MascotStill whose height is the current
 * section spacing.
 */
private val goPremiumTextLambda : @Composable () -> Unit = {
    GoPremiumBanner(
        title = "Go Premium",
        subtitle = "Unlock every topic and learn the words you need",
        buttonText = "Unlock all",
        onClick = { },
        modifier = Modifier.padding(16.dp),
        illustration = mascotLambda,
    )
}

/**
 * Emits no UI, so emptySection gives callers a slot value that draws nothing.
 */
private val emptySectionLambda: @Composable () -> Unit = { }

private val premiumIconLambda: @Composable () -> Unit = {
    MascotOfferHero(modifier = Modifier.size(220.dp))
}

private val mascotLambda: @Composable () -> Unit = {
    MascotStill(modifier = Modifier.height(AppSpacing.current.section))
}

/**
 * Uses footerMascotLambda, so the mascot height here comes from footerMascotHeight rather than
 * from section spacing.
 */
private val goPremiumWordsLambda: @Composable () -> Unit = {
    MeadowPremiumFooter(
        title = "Go Premium",
        subtitle = "Unlock every word and game",
        onClick = { },
        modifier = Modifier.padding(16.dp),
        illustration = footerMascotLambda,
    )
}

/**
 * drawables and paletteList are parallel lists matched by index. For example, Sky at index 1 pairs
 * with check_sky. A palette entry without a drawable at the same index would make drawables[index]
 * throw.
 */
private val checkmarkListLambda: @Composable () -> Unit = {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier
            .background(AppTheme.colors.primary)
            .padding(16.dp)
    ) {
        // DRAWING RESOURCES
        val drawables = listOf(
            R.drawable.check_mint,
            R.drawable.check_sky,
            R.drawable.check_lilac,
            R.drawable.check_butter
        )

        // COLOR PALETTES FOR ICONS
        val paletteList = listOf(
            ColorSchemeKind.Mint,
            ColorSchemeKind.Sky,
            ColorSchemeKind.Lilac,
            ColorSchemeKind.Butter
        )

        // Every icon shares the theme's primary and secondary colors. Only templateColor changes
        // per icon, taken from the container color of that icon's scheme.
        paletteList.forEachIndexed { index, kind ->
            PaletteIcon(
                materialResource = LocalizedString(
                    kind = kind,
                    regionalVariant = null,
                    name = "checkmark",
                ),
                library = painterResource(drawables[index]),
                primaryColor = AppTheme.colors.primary,
                secondaryColor = AppTheme.colors.secondary,
                templateColor = colorsFor(AppTheme.colors, kind).container,
                modifier = Modifier.size(PremiumSizes.icon),
            )
        }
    }
}

/**
 * Text color and surface both come from the Mint scheme. Because padding follows paletteSurface in
 * the chain, the 16 by 10 dp padding sits inside the rounded surface.
 */
private val halfOffBadgeLambda: @Composable () -> Unit = {
    Text(
        text = "50% OFF",
        style = AppTheme.typography.label,
        color = colorsFor(AppTheme.colors, ColorSchemeKind.Mint).content,
        modifier = Modifier
            .paletteSurface(colorsFor(AppTheme.colors, ColorSchemeKind.Mint), RoundedCornerShape(22.dp), 5.dp)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    )
}

private val footerMascotLambda: @Composable () -> Unit = {
    MascotStill(modifier = Modifier.height(footerMascotHeight))
}

/**
 * Passes AppSpacing.current.section, so the gap follows whatever spacing is provided at
 * composition.
 */
private val spacerSectionLambda: @Composable () -> Unit = {
    renderSpacer0f(AppSpacing.current.section)
}

/**
 * The selected option equals the first of the four entries, and the prices are shown without a
 * per-month label.
 */
private val priceOptionsLambda: @Composable () -> Unit = {
    PriceDisplay(
        priceOptions = listOf("€35.99", "€27.32", "€18.65", "€9.99"),
        selectedOption = "€35.99",
        perMonth = false,
        note = "Only €9.99/year"
    )
}

private val yearlyPriceLambda: @Composable () -> Unit = {
    PriceDisplay(
        priceOptions = listOf("Rp1.234.567,00"),
        selectedOption = "Rp2.469.134,00",
        perMonth = false,
        note = "Only Rp1.234.567,00/year",
        modifier = Modifier.padding(horizontal = 24.dp)
    )
}

/**
 * Three options with the first one selected; perMonth is true here, unlike the other price blocks.
 */
private val priceOptionsTwoLambda: @Composable () -> Unit = {
    PriceDisplay(
        priceOptions = listOf(
            "Rp2.469.134,00",
            "Rp1.851.850,50",
            "Rp1.234.567,00"
        ),
        selectedOption = "Rp2.469.134,00",
        perMonth = true,
        note = "Only Rp1.234.567,00/year",
        modifier = Modifier.padding(horizontal = 24.dp)
    )
}

/**
 * Takes the same arguments as yearlyPriceLambda.
 */
private val yearlyPriceSelectedLambda: @Composable () -> Unit = {
    PriceDisplay(
        priceOptions = listOf("Rp1.234.567,00"),
        selectedOption = "Rp2.469.134,00",
        perMonth = false,
        note = "Only Rp1.234.567,00/year",
        modifier = Modifier.padding(horizontal = 24.dp)
    )
}

/**
 * Each getter returns a stored val, so repeated calls yield the same lambda instance, and Compose
 * sees equal references across recompositions.
 */
object PremiumComposables {

    fun sizedBox(
    ): @Composable (start: Color, end: Color) -> Unit = sizedBoxLambda

    fun smallBox(
    ): @Composable (start: Color, end: Color) -> Unit = smallBoxLambda

    fun zeroSpacer(
    ): @Composable () -> Unit = zeroSpacerLambda

    /**
     * Returns the block that passes section spacing to renderSpacer0f.
     */
    fun spacerSection(): @Composable () -> Unit = spacerSectionLambda

    fun emptySection(): @Composable () -> Unit = emptySectionLambda
}
