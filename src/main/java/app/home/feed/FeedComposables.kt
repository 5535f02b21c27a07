/*
 * Gathers the home feed's shared composable lambda singletons in one object, so callers and the
 * tooltip lambdas use the same instances.
 */
package app.home.feed

/**
 * The tooltip lambdas read their content from this object only when they are composed, after all
 * its fields are set, so declaration order here does not matter.
 */
object FeedComposables {
    val emptyLambda = EmptyLambda.instance
    val spacerLambda = SpacerAnimatedLambda.instance
    val placeholderLambda = PlaceholderLambda.instance
    val paddingLambda = PaddingAnimatedLambda.instance
    val subtitleLambda = SmartPracticeTextLambda.instance
    private val topCenterIconLambda = TopCenterIconLambda.instance
    val smartPracticeLambda = SmartPracticeLambda.instance
    private val topCenterLambda = TopCenterSmartPracticeLambda.instance
    val smartPracticeCountLambda = SmartPracticeCountLambda.instance
    val topCenterTitleLambda = TopCenterTitleLambda.instance
    val smartPracticeTitleLambda = SmartPracticeTitleLambda.instance
    private val topLeftLambda = TopLeftLambda.instance
    private val sheetLambda = SheetLambda.instance

}
