/*
 * Bundles a QuotePageState, two flags, seven Function0 handlers, two k_2 callbacks and four
 * nullable QuoteStyle values into one object whose properties are all private.
 */
package app.ui.tables

import app.state.QuotePageState
import fw.k_2

/**
 * Any of the four styles may be null. The k_2 callbacks use star projections, so their argument
 * and result types are not fixed here.
 */
class QuotePageCallbacks(
    private val quotePageState: QuotePageState,
    private val isFavorite: Boolean,
    private val isCollected: Boolean,
    private val onFavoriteClick: kotlin.jvm.functions.Function0<Unit>,
    private val onCollectionClick: kotlin.jvm.functions.Function0<Unit>,
    private val onShareClick: kotlin.jvm.functions.Function0<Unit>,
    private val onSoundClick: kotlin.jvm.functions.Function0<Unit>,
    private val onInformationClick: kotlin.jvm.functions.Function0<Unit>,
    private val onLongPress: kotlin.jvm.functions.Function0<Unit>,
    private val onDoubleTap: kotlin.jvm.functions.Function0<Unit>,
    private val onFavoriteButtonPositioned: k_2<*, *>,
    private val onCollectionButtonPositioned: k_2<*, *>,
    private val primaryStyle: QuoteStyle?,
    private val secondaryStyle: QuoteStyle?,
    private val tertiaryStyle: QuoteStyle?,
    private val quaternaryStyle: QuoteStyle?,
)
