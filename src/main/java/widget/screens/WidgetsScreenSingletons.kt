/*
 * Holds composable lambdas as vals on one object, so every use of itemContent or of the preview
 * lambdas passes the same instance. itemContent draws the widget install header inside a lazy list
 * item through WidgetsHeaderItem. The two preview functions build WidgetScreenState by hand, with
 * fixed widget entries and no-op callbacks, and render it through WidgetScreenContent. One shows
 * all four widget types with standard selected, and the other shows two entries with reordering
 * turned on.
 */
package widget.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import app.ui.tables.WidgetInstallSteps
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.FortuneCookieWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.StreaksWidget
import app.content.ContentCategory as WidgetType

/**
 * Composable lambdas shared by the widgets screen and its previews.
 */
object WidgetsScreenSingletons {

    /**
     * It is typed as a LazyItemScope extension so it can be passed straight in as a lazy list
     * item's content.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        WidgetsHeaderItem()
    }

    private val previewAllContent: @Composable () -> Unit = {
        PreviewAllWidgets()
    }

    private val previewSelectedContent: @Composable () -> Unit = {
        PreviewSelectedWidgets()
    }

    @Composable
    private fun PreviewAllWidgets() {
        // Each entry pairs a WidgetType with a widget class, and isMultiSelect is false, so the
        // single selected type is standard.
        WidgetScreenContent(
            state =
                WidgetScreenState(
                    widgets =
                        listOf(
                            WidgetEntry(WidgetType.standard, QuotesWidget::class.java),
                            WidgetEntry(WidgetType.custom, CustomQuotesWidget::class.java),
                            WidgetEntry(WidgetType.streak, StreaksWidget::class.java),
                            WidgetEntry(WidgetType.fortuneCookie, FortuneCookieWidget::class.java),
                        ),
                    selectedWidgets = setOf(WidgetType.standard),
                    isMultiSelect = false,
                ),
            onAddClick = {},
            onItemClick = {},
        )
    }

    @Composable
    private fun PreviewSelectedWidgets() {
        // selectedWidgets is left to its default here, unlike in PreviewAllWidgets, and only
        // isReorderable is set.
        WidgetScreenContent(
            state =
                WidgetScreenState(
                    widgets =
                        listOf(
                            WidgetEntry(WidgetType.standard, QuotesWidget::class.java),
                            WidgetEntry(WidgetType.streak, StreaksWidget::class.java),
                        ),
                    isMultiSelect = false,
                    isReorderable = true,
                ),
            onAddClick = {},
            onItemClick = {},
        )
    }

    @Composable
    private fun LazyItemScope.WidgetsHeaderItem() {
        // Step three's text is formatted with a second string resource as its argument, so both
        // strings are resolved through stringResource.
        WidgetInstallSteps(
            title = stringResource(StringIds.widgetInstallTitle),
            steps =
                listOf(
                    stringResource(StringIds.widgetInstallStepOne),
                    stringResource(StringIds.widgetInstallStepTwo),
                    stringResource(StringIds.widgetInstallStepThree, stringResource(StringIds.widgetInstallStepThreeArgument)),
                ),
        )
    }
}
