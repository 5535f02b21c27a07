/*
 * Tags a quote with one of six quiz stages. Every subclass only forwards its quote to the shared
 * quote property.
 */
package app.ui.tables

import em.QuoteItem

public sealed class QuizState(public val quote: QuoteItem) {
    public class Start(quote: QuoteItem): QuizState(quote)
    public class Answering(quote: QuoteItem): QuizState(quote)
    public class Correct(quote: QuoteItem): QuizState(quote)
    public class Wrong(quote: QuoteItem): QuizState(quote)
    public class Finished(quote: QuoteItem): QuizState(quote)
    public class Skipped(quote: QuoteItem): QuizState(quote)
}
