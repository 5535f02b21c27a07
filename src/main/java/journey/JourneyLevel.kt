/*
 * Models a Journey level as either a Normal level bound to one Mechanic or the single Boss level,
 * and derives its display data from that choice. Each property switches first on the level kind
 * and then on the mechanic. Because the interface is sealed and Mechanic is an enum, these when
 * expressions are exhaustive: a new Mechanic entry won't compile until every property gets a
 * branch for it.
 */
package journey

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.DrawableResources
import app.res.StringIds

sealed interface JourneyLevel {
    data class Normal(val mechanic: Mechanic) : JourneyLevel
    data object Boss : JourneyLevel

    companion object

    val isBoss: Boolean get() = this is Boss
    val type: String get() = if (isBoss) "boss" else "normal"
    /**
     * Null only for Boss, since every Normal level carries a mechanic.
     */
    val mechanicOrNull: Mechanic? get() = (this as? Normal)?.mechanic

    @get:DrawableRes
    val iconRes: Int
        get() = when (this) {
            is Normal -> when (mechanic) {
                Mechanic.GuessWord -> DrawableResources.journeyIconGuessWord
                Mechanic.MeaningMatch -> DrawableResources.journeyIconMeaningMatch
                Mechanic.SynonymMatch -> DrawableResources.journeyIconSynonymMatch
                Mechanic.FillGap -> DrawableResources.journeyIconFillGap
                Mechanic.CompleteWord -> DrawableResources.journeyIconCompleteWord
            }
            Boss -> DrawableResources.journeyIconBoss
        }

    @get:DrawableRes
    val colorRes: Int
        get() = when (this) {
            is Normal -> when (mechanic) {
                Mechanic.GuessWord    -> DrawableResources.journeyColorGuessWord
                Mechanic.MeaningMatch -> DrawableResources.journeyColorMeaningMatch
                Mechanic.SynonymMatch -> DrawableResources.journeyColorSynonymMatch
                // FillGap and CompleteWord share one color here, while the icon, title and
                // description keep them distinct.
                Mechanic.FillGap,
                Mechanic.CompleteWord -> DrawableResources.journeyColorFillOrComplete
            }
            Boss -> DrawableResources.journeyColorBoss
        }

    // Title
    @get:StringRes
    val titleRes: Int
        get() = when (this) {
            is Normal -> when (mechanic) {
                Mechanic.GuessWord -> StringIds.titleGuessWord
                Mechanic.MeaningMatch -> StringIds.titleMeaningMatch
                Mechanic.SynonymMatch -> StringIds.titleSynonymMatch
                Mechanic.FillGap -> StringIds.titleFillGap
                // Unlike Mechanic.titleRes, which is null for CompleteWord, this always yields a
                // title resource.
                Mechanic.CompleteWord -> StringIds.titleCompleteWord
            }
            Boss -> StringIds.titleBoss
        }

    // Description
    @get:StringRes
    val descriptionRes: Int
        get() = when (this) {
            is Normal -> when (mechanic) {
                Mechanic.GuessWord -> StringIds.descriptionGuessWord
                Mechanic.MeaningMatch -> StringIds.descriptionMeaningMatch
                Mechanic.SynonymMatch -> StringIds.descriptionSynonymMatch
                Mechanic.FillGap -> StringIds.descriptionFillGap
                Mechanic.CompleteWord -> StringIds.descriptionCompleteWord
            }
            Boss -> StringIds.descriptionBoss
        }

    val title: String
        get() = when (this) {
            is Normal -> mechanic.label
            // Boss has a fixed literal title. Normal levels reuse the mechanic's label, so FillGap
            // gives "Fill-in-the-gap".
            Boss -> "Journey-boss"
        }
}
