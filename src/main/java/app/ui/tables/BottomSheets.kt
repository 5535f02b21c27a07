package app.ui.tables

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AiVoicesTracker
import com.velmerel.managers.BottomSheetManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.Job
import logging.logDebug
import mascot.Clock
import app.scene.MascotMood
import app.scene.MascotState2
import motion.isReducedMotion
import premium.ConditionType
import resources.R
import sale.discountPercent
import ui.theme.AppTheme
import voice.VoiceItem

private val SheetMascotHeight = 176.dp
private val MascotHeight = 177.dp
private val IconSize = 88.dp
private val SheetSpacingLarge = 12.dp
private val SheetSpacingSmall = 6.dp
private val SheetMascotWidth = 200.dp
private val buttonHeight = 62.dp
/**
 * Worked value: 176 × 0.86 − 62 − 20 − 24 = 151.36 − 106 = 45.36 dp, the space left for content
 * once the button and both gaps are taken from 86% of the sheet mascot height.
 */
private val contentHeight = SheetMascotHeight * 0.86f - buttonHeight - 20.dp - 24.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiVoicesBottomSheet(
    metadata: List<VoiceItem>,
    onRequestClose: () -> Unit,
    onPremiumRequested: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Read once on first composition. Later changes made elsewhere in SettingsManager are not
    // picked up while this sheet stays composed.
    var selectedVoice by remember { mutableStateOf(SettingsManager.getSelectedAiVoice()) }
    val voiceBeingPlayed = remember { mutableStateOf("") }
    val playbackJob = remember { mutableStateOf<Job?>(null) }

    ModalBottomSheet(onDismissRequest = onRequestClose) {
        metadata.forEachIndexed { idx, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        AiVoicesTracker.logEvent("Ai Voices Bottom Sheet - Cell Voice Tapped", metadata[idx])
                        // A locked voice for a non-premium user only opens the premium flow.
                        // Selection, persistence and playback are left untouched.
                        if (!SettingsManager.isPremium() && !item.isFree) {
                            AiVoicesTracker.logEvent("Ai Voices Bottom Sheet- Premium Screen Launched", metadata[idx])
                            onPremiumRequested()
                        } else {
                            // Local state is updated before persisting, so the row indicators
                            // redraw with the new choice. Playback starts only after the voice is
                            // saved.
                            selectedVoice = metadata[idx].id
                            SettingsManager.setSelectedAiVoice(selectedVoice)
                            logDebug("Voice") { metadata[idx].id }
                            toggleVoicePlayback(scope, metadata, context, voiceBeingPlayed, playbackJob, idx)
                        }
                    }
                    .padding(vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(text = item.id)
                // Locked voices show a lock unless already selected; otherwise the selection indicator
                if (!SettingsManager.isPremium() && !item.isFree && item.id != selectedVoice) {
                    Icon(
                        painter = painterResource(R.drawable.ic_lock),
                        contentDescription = "Lock",
                        modifier = Modifier.size(26.dp),
                        tint = AppTheme.colors.iconTint
                    )
                } else {
                    // A locked voice that is already selected still shows the selection indicator
                    // instead of the lock.
                    SelectionIndicator(item.id == selectedVoice, Modifier.size(26.dp))
                }
            }
        }
    }
}

@Composable
fun DefaultBottomSheetContent(
    header: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    title: String? = null,
    text: String? = null,
    primaryAction: Pair<String, () -> Unit>? = null,
    secondaryAction: Pair<String, () -> Unit>? = null,
    onClose: (() -> Unit)? = null,
    closeAlignment: Alignment.Horizontal = Alignment.End,
    backgroundColor: Color = AppTheme.colors.sheetBackground,
    addContentSpacing: Boolean = true
) {
    Column(
        modifier = Modifier
            .background(backgroundColor, AppTheme.shapes.bottomSheet)
            .padding(horizontal = 24.dp, vertical = 24.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (onClose != null) {
            // BottomSheetManager is notified before the caller's onClose runs. The button appears
            // only when onClose is given.
            IconButton(
                onClick = {
                    BottomSheetManager.onCloseClicked()
                    onClose()
                },
                modifier = Modifier.align(closeAlignment)
            ) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
            Spacer(modifier = Modifier.height(20.dp))
        }
        if (header != null) {
            header()
            Spacer(modifier = Modifier.height(8.dp))
        }
        if (title != null) {
            Text(
                text = title,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
        if (text != null) {
            Text(
                text = text,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
        if (content != null) {
            content()
            // The gap after content appears only when content is present and the flag is true. The
            // sale sheet turns it off.
            if (addContentSpacing) {
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (primaryAction != null) {
                PrimaryButton(
                    primaryAction.first,
                    Modifier.fillMaxWidth(),
                    onClick = { primaryAction.second() }
                )
            }
            if (secondaryAction != null) {
                SecondaryButton(
                    secondaryAction.first,
                    Modifier.fillMaxWidth(),
                    onClick = { secondaryAction.second() }
                )
            }
            // This trailing gap is always added, even when neither action is given.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun PracticeSheetMascot() {
    val reduceMotion = isReducedMotion()
    val mTime = remember { Clock.now() }
    // With reduced motion the mascot stays idle. mTime is remembered so the happy mood keeps the
    // same start time across recompositions.
    val mood = if (reduceMotion) MascotState2.Idle else MascotState2.Feeling(MascotMood.Happy, mTime)
    MascotStill(
        mood,
        190.dp,
        Modifier
            .padding(top = 10.dp)
            .clearAndSetSemantics { }
    )
}

@Composable
fun SalePremiumBottomSheet(
    onDismissSalePremiumBottomSheet: () -> Unit,
    onPurchaseClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    state: ConditionType,
    fullScreen: Boolean = false
) {
    val context: Context = LocalContext.current
    // The full-screen variant returns early, so the headline is never computed for it.
    if (fullScreen) {
        SalePremiumFullScreenSheet(
            onDismissSalePremiumBottomSheet,
            onPurchaseClicked,
            onRestoreClicked,
            onTermsClicked,
            onOthersClicked,
            state
        )
        return
    }
    // Keyed on both product ids, so the headline is rebuilt only when either product changes. The
    // context is not a key. A 30 discount gives "30%" in the discount title, and a null percent
    // falls back to the plain sale title.
    val headlineState = remember(state.product.id, state.saleProduct.id) {
        val pct = discountPercent(state)
        if (pct != null) context.getString(R.string.sale_discount_title, "$pct%") else context.getString(R.string.sale_title)
    }
    CustomBottomSheet(
        header = { SalePremiumHeader(state) },
        content = {
            SalePremiumSheetBody(
                state,
                context,
                onPurchaseClicked,
                onRestoreClicked,
                onOthersClicked,
                onTermsClicked
            )
        },
        title = headlineState,
        primaryAction = null,
        onDismissRequest = onDismissSalePremiumBottomSheet,
        onClose = onDismissSalePremiumBottomSheet,
        closeAlignment = Alignment.Start,
        addContentSpacing = false
    )
}
