/*
 * Holds the composable pieces of a batch "move to" collection picker: a small decorative icon and
 * a bottom sheet whose content is a picker list built from fixed sample collections. The sheet
 * lambda hands the list lambda to DefaultBottomSheetContent, and the list feeds PickerContent the
 * MoveTo action with callbacks that ignore their input.
 */
package app.contentlist

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.ui.tables.DefaultBottomSheetContent
import com.velmerel.model.Collection
import ui.theme.AppTheme

internal object GameMascotStyle {

    /**
     * The description is null, so accessibility services treat the 24dp icon as decorative.
     */
    val ComposeMenuIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DrawableResources.moveTo),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colorScheme.iconSecondary,
        )
    }

    /**
     * ComposePickerList is declared below, but it is only read when this lambda runs, after the
     * object has been initialized.
     */
    private val ComposePickerSheet: @Composable () -> Unit = {
        DefaultBottomSheetContent(
            content = ComposePickerList,
        )
    }

    /**
     * Fixed sample data with two collections and no-op callbacks, so selecting an entry or submitting
     * a typed name changes nothing.
     */
    private val ComposePickerList: @Composable () -> Unit = {
        PickerContent(
            action = BatchAction.MoveTo,
            collections = listOf(
                Collection("1", "Morning"),
                Collection("2", "Work"),
            ),
            onCollectionClicked = { _ -> },
            onSubmitted = { _ -> },
        )
    }
}
