/*
 * Turns a plain sentence into an AnnotatedString in which each occurrence of the privacy and terms
 * labels becomes an underlined, colored clickable link that calls its own handler. Text is scanned
 * left to right: "Read Privacy and Terms" yields plain "Read ", a privacy link, plain " and ",
 * then a terms link.
 */
package app.view.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.style.TextDecoration

fun buildPrivacyTermsText(
    raw: String,
    privacyLabel: String,
    termsLabel: String,
    linkColor: Color,
    onPrivacyClick: () -> Unit,
    onTermsClick: () -> Unit
): AnnotatedString = buildAnnotatedString {
    val linkStyle = SpanStyle(
        color = linkColor,
        textDecoration = TextDecoration.Underline
    )
    val linkStyles = TextLinkStyles(style = linkStyle)

    var cursor = 0
    while (cursor < raw.length) {
        // Int.MAX_VALUE stands for not found, so minOf picks whichever label occurs first; if both
        // start at the same index, the privacy label wins.
        val privacyIndex =
            raw.indexOf(privacyLabel, cursor).let { if (it >= 0) it else Int.MAX_VALUE }
        val termsIndex = raw.indexOf(termsLabel, cursor).let { if (it >= 0) it else Int.MAX_VALUE }
        val nextIndex = minOf(privacyIndex, termsIndex)

        if (nextIndex == Int.MAX_VALUE) {
            append(raw.substring(cursor))
            break
        }

        append(raw.substring(cursor, nextIndex))

        val isPrivacy = nextIndex == privacyIndex
        val label = if (isPrivacy) privacyLabel else termsLabel
        val tag = if (isPrivacy) "privacy" else "terms"
        val onClick = if (isPrivacy) onPrivacyClick else onTermsClick

        val link = LinkAnnotation.Clickable(
            tag = tag,
            styles = linkStyles,
            linkInteractionListener = { onClick() }
        )
        withLink(link) {
            append(label)
        }

        // Moving the cursor past the label stops the same match from being found again.
        cursor = nextIndex + label.length
    }
}
