/*
 * Defines a sealed set of request classes, each carrying a QuotePageState, an origin string, an ad
 * type or an appId. A when over ScreenRequest must therefore cover every class listed here.
 */
package app.view.components

import app.content.AdType
import app.feed2.QuotePageState

sealed interface ScreenRequest {
    class PageRequest(val page: QuotePageState) : ScreenRequest
    class PageOpenRequest(val page: QuotePageState) : ScreenRequest
    class PageAnimatedRequest(val page: QuotePageState, val animated: Boolean = false) : ScreenRequest
    class PageIndexRequest(val page: QuotePageState, val index: Int, val flag: Boolean) : ScreenRequest
    class PageOnlyRequest(val page: QuotePageState) : ScreenRequest
    class AnimatedPageRequest(val page: QuotePageState, val animated: Boolean = false) : ScreenRequest
    class OriginRequest(val origin: String) : ScreenRequest
    /**
     * firebaseAdType and flag are private, so a handler can match these classes by type but cannot
     * read those values from outside.
     */
    class FirebaseAdRequest(private val firebaseAdType: AdType) : ScreenRequest
    class PageFlagRequest(val page: QuotePageState, private val flag: Boolean) : ScreenRequest
    class AppIdRequest(val appId: String) : ScreenRequest
}
