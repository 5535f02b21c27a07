/*
 * Defines the text roles a typography must provide and derives every other style name from them.
 * Only the fifteen abstract roles need an implementation. The remaining names are default getters
 * that either hand back one role's own instance or, for the bold variants, copy a role with a
 * heavier weight. Changing a role in an implementation therefore changes every alias that reads
 * it.
 */
package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * Read through AppTheme.typography. Each implementation must return a style for every role; the
 * other names that screens read stand for one of these roles.
 */
interface TextStyles {
    /**
     * The fifteen abstract roles must each be given; a missing one fails to compile in any
     * implementation.
     */
    val displayLarge: TextStyle
    val displayMedium: TextStyle
    val displaySmall: TextStyle
    val headlineLarge: TextStyle
    val headlineMedium: TextStyle
    val headlineSmall: TextStyle
    val titleLarge: TextStyle
    val titleMedium: TextStyle
    val titleSmall: TextStyle
    val bodyLarge: TextStyle
    val bodyMedium: TextStyle
    val bodySmall: TextStyle
    val labelLarge: TextStyle
    val labelMedium: TextStyle
    val labelSmall: TextStyle

    /**
     * These getters run on every read and return the role's own instance, so body and bodyLarge
     * are the same object unless an implementation overrides the alias.
     */
    val body: TextStyle get() = bodyLarge
    val bodyRegular: TextStyle get() = bodyLarge
    val bodyStyle: TextStyle get() = bodyLarge
    val bodyText: TextStyle get() = bodyLarge
    val paragraph: TextStyle get() = bodyLarge
    val quote: TextStyle get() = bodyLarge
    val quoteStyle: TextStyle get() = bodyLarge
    val fortuneCookie: TextStyle get() = bodyLarge
    val leadText: TextStyle get() = bodyLarge
    val callout: TextStyle get() = bodyLarge
    val description: TextStyle get() = bodyMedium
    val message: TextStyle get() = bodyMedium
    val listItem: TextStyle get() = bodyMedium
    val optionText: TextStyle get() = bodyMedium
    val cardMessage: TextStyle get() = bodyMedium
    val textDetailStyle: TextStyle get() = bodyMedium
    val caption: TextStyle get() = bodySmall
    val captionStyle: TextStyle get() = bodySmall
    val footnote: TextStyle get() = bodySmall
    val micro: TextStyle get() = labelSmall
    val smallLabel: TextStyle get() = labelSmall
    val badge: TextStyle get() = labelSmall
    val weekDayLabel: TextStyle get() = labelSmall
    val title: TextStyle get() = titleLarge
    val titleStyle: TextStyle get() = titleLarge
    val screenTitle: TextStyle get() = titleLarge
    val largeTitle: TextStyle get() = titleLarge
    val header: TextStyle get() = titleLarge
    val cardTitle: TextStyle get() = titleMedium
    val itemTitle: TextStyle get() = titleMedium
    val previewTitle: TextStyle get() = titleMedium
    val galleryTitle: TextStyle get() = titleMedium
    val wordTitle: TextStyle get() = titleMedium
    val quizQuestion: TextStyle get() = titleMedium
    val subtitle: TextStyle get() = titleMedium
    val subheading: TextStyle get() = titleMedium
    val sectionTitle: TextStyle get() = titleMedium
    val menuSectionHeader: TextStyle get() = titleMedium
    val headline: TextStyle get() = headlineMedium
    val headlines: TextStyle get() = headlineMedium
    val heading: TextStyle get() = headlineMedium
    val streakCount: TextStyle get() = headlineMedium
    val timeLarge: TextStyle get() = headlineMedium
    val display: TextStyle get() = displayMedium
    val giantPrice: TextStyle get() = displayMedium
    /**
     * The compact price steps down from displayMedium to displaySmall; with DefaultTextStyles that
     * is 45 sp against 36 sp.
     */
    val giantPriceCompact: TextStyle get() = displaySmall
    val label: TextStyle get() = labelLarge
    val labelStyle: TextStyle get() = labelLarge
    val labelText: TextStyle get() = labelLarge
    /**
     * copy builds a new TextStyle on every read. From DefaultTextStyles' labelLarge (14 sp, 20 sp
     * line, Medium) it gives 14 sp, 20 sp line, Bold.
     */
    val labelBold: TextStyle get() = labelLarge.copy(fontWeight = FontWeight.Bold)
    val button: TextStyle get() = labelLarge
    val buttonLabel: TextStyle get() = labelLarge
    val actionLabel: TextStyle get() = labelLarge
    val time: TextStyle get() = labelLarge
    val chipLabel: TextStyle get() = labelMedium
    val tabLabel: TextStyle get() = labelMedium
    val dockLabel: TextStyle get() = labelMedium
    /**
     * Like labelBold, this copies on each read and changes only the weight, so bodyLarge's size
     * and line height carry over.
     */
    val bodyEmphasis: TextStyle get() = bodyLarge.copy(fontWeight = FontWeight.Bold)
    val tooltipTitle: TextStyle get() = titleSmall
    val tooltipBody: TextStyle get() = bodyMedium
    /**
     * sectionHeader is labelLarge, while sectionTitle above is titleMedium; the two names are
     * different roles.
     */
    val sectionHeader: TextStyle get() = labelLarge
    /**
     * link is plain bodyMedium: no colour or underline is added here.
     */
    val link: TextStyle get() = bodyMedium
}
