package app.feed2

fun List<QuotePageState>.applyDecorators(
    decorator: List<ListTransform>
): List<QuotePageState> {
    var result = this
    // Transforms apply in list order, each to the previous output.
    for(transform in decorator) {
        result = transform.transform(result)
    }
    return result
}
