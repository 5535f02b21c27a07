/*
 * Renders the synonyms of the given word information with the Synonyms composable.
 */
package app.view.components

import androidx.compose.runtime.Composable
import app.content.WordInformation

class WordInformationDetail(
    private val wordInformation: WordInformation
) {
    @Composable
    fun render() {
        Synonyms(wordInformation.synonyms)
    }
}
