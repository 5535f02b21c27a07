/*
 * Renders an examples row from the word information's example preview, passing the quote's word
 * along with it.
 */
package app.view.components

import androidx.compose.runtime.Composable
import app.content.WordInformation
import com.velmerel.model.Quote

class WordInformationHeader(
    private val wordInformation: WordInformation,
    private val quote: Quote
) {
    @Composable
    fun render() {
        ExamplesWordRow(wordInformation.examplePreview, quote.word)
    }
}
