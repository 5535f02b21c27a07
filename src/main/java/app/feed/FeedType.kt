/*
 * Models the feed kinds, each with a key and a category list; onboarding has no categories.
 */
package app.feed

sealed class FeedType(
    val key:String,
    val categories: List<String>,
) {

    class MainFeed(
        categories: List<String>
    ): FeedType("mainFeed", categories)

    data object Onboarding: FeedType("onboarding", emptyList())

}
