/*
 * Keeps button and dialog label content as composable lambdas in one object, so callers pass
 * ready-made slots instead of writing Text calls inline. Labels with a RowScope receiver fit
 * button content slots and read their text from string resources. The dialog labels show fixed
 * English strings through one private helper. All labels take their color and text style from
 * AppTheme when they are composed.
 */
package app.menu.own

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.resources.ResourceIds
import app.theme.AppTheme
import com.velmerel.model.UserQuote

/**
 * As object properties, each lambda is built once on first access, and the same instance is
 * returned on every read, so a composable that receives it sees an unchanged parameter.
 */
internal object OwnScreenComposables {
  // Shared composable instances used by the own-quotes screen.

  val shareTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = ResourceIds.share),
      color = AppTheme.colors.buttonText,
      textAlign = TextAlign.Center,
      style = AppTheme.typography.button)
  }

  val settingsTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = ResourceIds.settings),
      color = AppTheme.colors.buttonText,
      textAlign = TextAlign.Center,
      style = AppTheme.typography.button)
  }

  val backTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = ResourceIds.back),
      color = AppTheme.colors.buttonText,
      textAlign = TextAlign.Center,
      style = AppTheme.typography.button)
  }

  private val emptyContentLambda: @Composable () -> Unit = { SortActionsDialog({}, {}) }

  /**
   * Unlike the other resource-backed labels it passes no textAlign, so Text's default alignment
   * applies.
   */
  val confirmTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = ResourceIds.confirm),
      color = AppTheme.colors.buttonText,
      style = AppTheme.typography.button)
  }

  val cancelTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(id = ResourceIds.cancel),
      color = AppTheme.colors.buttonText,
      textAlign = TextAlign.Center,
      style = AppTheme.typography.button)
  }

  private val quoteContentLambda: @Composable () -> Unit = {
    val quote = UserQuote("Hello this is a quote")
    QuoteActionsDialog(quote, {}, {}, {})
  }

  // Labels of the quote actions and sort dialogs, in the order the dialogs list them.
  val editButtonLabel: @Composable () -> Unit = { DialogLabel("Edit") }
  val deleteButtonLabel: @Composable () -> Unit = { DialogLabel("Delete") }
  val firstSortOptionLabel: @Composable () -> Unit = { DialogLabel("Newest first") }
  val secondSortOptionLabel: @Composable () -> Unit = { DialogLabel("Oldest first") }
  val thirdSortOptionLabel: @Composable () -> Unit = { DialogLabel("Alphabetical") }

  /**
   * Renders the text as given rather than from a string resource, so these labels read the same
   * whatever the device locale.
   */
  @Composable
  private fun DialogLabel(text: String) {
    Text(
      text = text,
      color = AppTheme.colors.buttonText,
      style = AppTheme.typography.button)
  }
}
