/*
 * Closed set of quote actions, each carrying the QuoteState it targets, so one callback can
 * receive any action and branch on it with a when.
 */
package app.view.components

import app.content.QuoteState

sealed class QuoteAction(val quote: QuoteState) {
    class LikeAction(quote: QuoteState) : QuoteAction(quote)
    class ShareAction(quote: QuoteState) : QuoteAction(quote)
    class CopyAction(quote: QuoteState) : QuoteAction(quote)
    class DeleteAction(quote: QuoteState) : QuoteAction(quote)
    class ReportAction(quote: QuoteState) : QuoteAction(quote)
    class EditAction(quote: QuoteState) : QuoteAction(quote)
}
