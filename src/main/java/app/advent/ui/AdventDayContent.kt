/*
 * Two stateless composables for one advent day. AdventDayScene draws the day's texts centred over
 * a palette chosen from the scene. AdventDayContent lays the controls over it. The favourite,
 * revealed and image-saved flags and the share targets all come in as parameters, and every action
 * goes out through a callback. The caller must update those values for the UI to change.
 * ShareTargetItem carries an icon either as a drawable resource id or as an installed app's
 * Drawable, and the Drawable wins when present.
 */
package app.advent.ui

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import app.res.DrawableResources
import app.res.StringIds
import app.resources.AppDrawables
import app.theme.AppTheme
import com.velmerel.advent.AdventDay
import com.velmerel.advent.DimoSceneConfig
import com.velmerel.advent.ShareTarget
import com.velmerel.view.components.CloseNavigationIcon
import ui.theme.ColorSchemeKind

/** A share target as the day screen lists it: its [label], its [icon] or the app's own [appIcon]. */
data class ShareTargetItem(
    val target: ShareTarget,
    val label: String,
    val icon: Int,
    val appIcon: Drawable? = null,
    val isExternalApp: Boolean,
)

/** The day's picture: [dateTitle], the [verse] and its [reference] over the scene's colour. */
@Composable
internal fun AdventDayScene(scene: DimoSceneConfig, verse: String, reference: String, dateTitle: String, modifier: Modifier = Modifier) {
    /**
     * The palette kind is chosen from the scene's hashCode. The same scene value maps to the same
     * kind only while its hashCode is stable.
     */
    val kinds = ColorSchemeKind.entries
    /**
     * floorMod keeps the index in range for negative hash codes: with 4 kinds, a hash of -7 gives
     * index 1, where % would give -3.
     */
    val palette = AppTheme.colorScheme.palette(kinds[Math.floorMod(scene.scene.hashCode(), kinds.size)])
    /**
     * Padding comes after background, so the palette fill covers the padded margin too.
     */
    Column(
        modifier = modifier.fillMaxSize().background(palette.fill).padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // All three texts use the palette's content colour, so they contrast with its fill.
        Text(text = dateTitle, color = palette.content, style = AppTheme.typography.caption)
        Text(text = verse, color = palette.content, textAlign = TextAlign.Center, style = AppTheme.typography.titleLarge)
        Text(text = reference, color = palette.content, style = AppTheme.typography.body)
    }
}

/**
 * The day's controls over its picture: close, favourite (a double tap on the verse also marks it)
 * and share, with the share targets below. The verse shows at once: the reveal starts and settles
 * when the day is first shown.
 */
@Composable
internal fun AdventDayContent(
    content: AdventDay,
    revealed: Boolean,
    favorite: Boolean,
    isImageSaved: Boolean,
    doubleTapCount: Int,
    shareTargets: List<ShareTargetItem>,
    onVerseRevealStarted: () -> Unit,
    onSettled: () -> Unit,
    onShare: () -> Unit,
    onShareTarget: (ShareTarget) -> Unit,
    onFavorite: () -> Unit,
    onDoubleTap: () -> Unit,
    onClose: () -> Unit,
) {
    // Keyed on the day, so the effect runs on first composition and again whenever the day
    // changes, not on other recompositions.
    LaunchedEffect(content.day) {
        // revealed is the value seen when the effect launches. A day already revealed skips the
        // reveal callback.
        if (!revealed) onVerseRevealStarted()
        // onSettled runs every time the effect runs, whether or not the reveal started.
        onSettled()
    }
    // The key restarts the gesture detector when the day changes. The detector covers the whole
    // box, so a double tap anywhere that no child consumes reaches onDoubleTap.
    Box(Modifier.fillMaxSize().pointerInput(content.day) { detectTapGestures(onDoubleTap = { onDoubleTap() }) }) {
        // statusBarsPadding comes first, so the 8dp sits below the status bar.
        CloseNavigationIcon(Modifier.align(Alignment.TopStart).statusBarsPadding().padding(8.dp), onClick = onClose)
        // The controls are anchored to the bottom and kept above the navigation bar.
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onFavorite) {
                    // The icon follows the favorite flag passed in; tapping only reports through
                    // onFavorite.
                    Icon(painterResource(if (favorite) AppDrawables.icFavoriteFilled else AppDrawables.icFavorite), contentDescription = null)
                }
                // The share button only reports through onShare; the targets below call
                // onShareTarget directly.
                IconButton(onClick = onShare) { Icon(painterResource(DrawableResources.icShare), contentDescription = null) }
                // The saved note sits beside the buttons while the caller passes true.
                if (isImageSaved) Text(text = stringResource(StringIds.imageSaved), color = AppTheme.colorScheme.textPrimary)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Targets are shown in the order given, each as an icon over its label, and the
                // whole column is the tap target.
                shareTargets.forEach { item ->
                    Column(
                        modifier = Modifier.clickable { onShareTarget(item.target) },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // An app's own Drawable takes priority. It is converted to a bitmap on
                        // every recomposition.
                        val appIcon = item.appIcon
                        if (appIcon != null) Image(appIcon.toBitmap().asImageBitmap(), contentDescription = null, modifier = Modifier.size(40.dp))
                        else Icon(painterResource(item.icon), contentDescription = null, modifier = Modifier.size(40.dp))
                        // The label sits under the icon in caption style.
                        Text(text = item.label, color = AppTheme.colorScheme.textPrimary, style = AppTheme.typography.caption)
                    }
                }
            }
        }
    }
}
