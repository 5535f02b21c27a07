/*
 * Shows a language picker for one CourseLanguageKind. The installed codes from CodeConverter
 * become labelled options for ProfileFieldScreen. Picking an option saves it, refreshes the local
 * selection state and logs an analytics event with the chosen code.
 */
package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.onboarding.localizedString
import com.velmerel.managers.Analytics

@Composable
fun CourseLanguageScreen(
    kind: CourseLanguageKind,
    onBackClicked: () -> Unit
) {
    val context = LocalContext.current
    // The stored code is read only when the screen first composes or when kind changes, so
    // switching kind starts from that kind's saved value.
    var selectedCode by remember(kind) {
        mutableStateOf(CodeConverter.getSelectedCode(kind))
    }

    // The options are rebuilt whenever kind or selectedCode changes, and each label comes from a
    // key built from the code: a code "de" looks up "onboarding_language_option_de".
    val items = remember(kind, selectedCode) {
        CodeConverter.mapInstalled(kind).map { code ->
            LanguageOption(
                value = code,
                label = localizedString("onboarding_language_option_$code", context)
            )
        }
    }

    // After saving, the selection is read back from CodeConverter instead of reusing option.value.
    // The highlight therefore shows the stored value.
    ProfileFieldScreen(
        title = localizedString(kind.titleKey, context),
        subtitle = localizedString(kind.subtitleKey, context),
        items = items,
        selectedCode = selectedCode,
        searchPlaceholder = kind.searchPlaceholderKey,
        emptySearchMessage = kind.emptySearchMessageKey,
        onSelectOption = { option ->
            CodeConverter.saveSelection(kind, option.value)
            selectedCode = CodeConverter.getSelectedCode(kind = kind)
            Analytics.logEvent(
                event = kind.analyticsEvent,
                "Language" to option.value
            )
        },
        onBackClicked = onBackClicked,
        horizontalPadding = 16.dp
    )
}
