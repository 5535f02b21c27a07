/*
 * Chains transforms in list order, each receiving the previous result; with no transforms the
 * input comes back unchanged.
 */
package app.feed2

fun List<QuotePageState>.applyDecorators(
    decorator: List<ListTransform>
): List<QuotePageState> {
    var result = this
    for(transform in decorator) {
        @Suppress("UNCHECKED_CAST")
        result = transform.transform(result) as List<QuotePageState>
    }
    return result
}
