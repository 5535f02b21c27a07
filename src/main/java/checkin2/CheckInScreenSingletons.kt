/*
 * Holds ready-made composable lambdas that render the check-in flow screen in fixed states for
 * previews. Every callback in these previews is wired to a no-op, so taps and input change
 * nothing. The previews differ only in the screen that createPreviewScreen builds for them: its
 * answer type, option count and surface string.
 */
package checkin2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import checkin.AnswerType
import ui.theme.AppTheme

object CheckInScreenSingletons {
    /**
     * Only this preview passes just an answer type, so it relies on createPreviewScreen's default
     * option count and surface.
     */
    val SingleChipPreviewContent = @Composable {
        CheckInFlowScreen(
            uiState = CheckInUiState(flowScreen = createPreviewScreen(AnswerType.Single)),
            onInputChange = { _, _ -> },
            onProofSelected = {},
            onProofManualInput = { _, _ -> },
            onPush = {},
            onTextInputContinue = {},
            onMicroButtonClick = {},
            onSubmitCheckIn = {}
        )
    }

    /**
     * An Info answer with zero options, which leaves the converge surface string as the
     * distinguishing input.
     */
    val ConvergeChipPreviewContent = @Composable {
        CheckInFlowScreen(
            uiState = CheckInUiState(flowScreen = createPreviewScreen(AnswerType.Info, optionCount = 0, surface = "converge")),
            onInputChange = { _, _ -> },
            onProofSelected = {},
            onProofManualInput = { _, _ -> },
            onPush = {},
            onTextInputContinue = {},
            onMicroButtonClick = {},
            onSubmitCheckIn = {}
        )
    }

    /**
     * Eight options give the Chips answer type a populated list to lay out.
     */
    val ChipsPreviewContent = @Composable {
        CheckInFlowScreen(
            uiState = CheckInUiState(flowScreen = createPreviewScreen(AnswerType.Chips, optionCount = 8)),
            onInputChange = { _, _ -> },
            onProofSelected = {},
            onProofManualInput = { _, _ -> },
            onPush = {},
            onTextInputContinue = {},
            onMicroButtonClick = {},
            onSubmitCheckIn = {}
        )
    }

    /**
     * Typed as a RowScope extension so it fits content slots that lay children out in a row, such
     * as Material buttons. The label comes from a string resource and takes the theme's primary
     * color and labelLarge style.
     */
    val TextButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.go),
            color = AppTheme.colorScheme.primary,
            style = AppTheme.typography.labelLarge
        )
    }

    /**
     * Uses the same Info and zero-option setup as the converge preview and changes only the
     * surface string.
     */
    val UpdatedNoticePreviewContent = @Composable {
        CheckInFlowScreen(
            uiState = CheckInUiState(flowScreen = createPreviewScreen(AnswerType.Info, optionCount = 0, surface = "il-checkin-updated")),
            onInputChange = { _, _ -> },
            onProofSelected = {},
            onProofManualInput = { _, _ -> },
            onPush = {},
            onTextInputContinue = {},
            onMicroButtonClick = {},
            onSubmitCheckIn = {}
        )
    }
}
