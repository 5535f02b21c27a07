/*
 * Builds a Compose settings screen from titled sections of menu items and a footer card that shows
 * the app name, version and a user id that can be copied. SettingsScreen gets its sections from
 * buildSections, which asks MenuItemFactory for each group in a fixed order, and draws each one
 * with tableViewMenu. The screen holds marketing consent in signedIn. The header action of one
 * section opens one of two dialogs that write consent through SettingsManager and switch
 * third-party tracking on or off. A lifecycle observer rebuilds the sections and rereads consent
 * on every resume. The footer crossfades to a "copied" message for one second after each copy.
 */
package app.settings

import android.content.ClipData
import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.menu.AppType
import app.menu.SettingsAction
import app.res.StringIds
import app.ui.tables.MarketingToggleOffDialog
import app.ui.tables.MarketingToggleOnDialog
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.tableViewMenu
import app.util.AppInstallChecker
import app.common.util.clipboardManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.EnvironmentManager
import com.velmerel.managers.MenuItemFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThirdPartySdkManager
import kotlinx.coroutines.delay
import ui.theme.AppTheme

/**
 * Confirmation shown in place of the identifier row after a copy; its size comes only from the
 * caller's modifier, which UserIdentifierItem sets to the last measured height of that row.
 */
@Composable
fun UserIdentifierCallback(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(StringIds.copied),
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Shows the identifier text, a divider and a copy button; the button passes userId to onCopy,
 * while taps elsewhere on the row only count toward copying the Android ID.
 */
@Composable
fun UserIdentifierInformation(
    text: String,
    version: String,
    userId: String,
    modifier: Modifier = Modifier,
    onCopy: (String) -> Unit
) {
    val context = LocalContext.current
    val integrated = "$text app - version $version"
    // For text "X" and version "1.0" this yields "X app - version 1.0" on the first line and the
    // user id label plus the id on the second; the Text below caps it at two lines with an
    // ellipsis.
    val information = "$integrated\n${stringResource(StringIds.userIdLabel)} $userId"
    // Tap count lives only while this composable is in composition, so it starts again from zero
    // once the parent crossfades to the confirmation and back.
    val androidIdTapCounterState = remember { mutableIntStateOf(0) }
    // Paired with indication = null below, so row taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Every 20th tap on the row copies the Android ID instead of the user id
    val interactionSourceModifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = {
            androidIdTapCounterState.intValue = androidIdTapCounterState.intValue + 1
            if (androidIdTapCounterState.intValue >= 20) {
                // Reset happens before the copy, so taps 1 to 19 do nothing, the 20th copies, and
                // the next copy again needs 20 more taps.
                androidIdTapCounterState.intValue = 0
                onCopy(EnvironmentManager.getAndroidId(context))
            }
        }
    )

    // IntrinsicSize.Min sizes the row to its content, so the divider's fillMaxHeight matches the
    // text height instead of growing to the maximum.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .wrapContentHeight()
            .then(interactionSourceModifier),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all the width left after the divider and button.
        Text(
            text = information,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = AppTheme.typography.caption,
        )

        VerticalDivider(
            modifier = Modifier
                .padding(vertical = 4.dp)
                .fillMaxHeight(),
            thickness = 1.dp,
            color = settingsFooterBorder()
        )

        // The button handles its own taps, so pressing it copies the user id without adding to the
        // row's tap count.
        IconButton(onClick = { onCopy(userId) }) {
            Icon(
                imageVector = Icons.Outlined.ContentCopy,
                contentDescription = null
            )
        }
    }
}

@Composable
fun UserIdentifierItem(
    text: String,
    version: String,
    userId: String,
    modifier: Modifier = Modifier,
    onCopy: (String) -> Unit
) {
    // True while the confirmation is showing; set by any copy, cleared by the effect below.
    val cross = remember { mutableStateOf(false) }
    // Last measured pixel size of the information row, 0 by 0 until it is first measured, so a
    // confirmation shown before that would have zero height.
    val requiredSize = remember { mutableStateOf(IntSize(0, 0)) }

    // Shows the copy confirmation for one second
    LaunchedEffect(key1 = cross.value) {
        // The effect restarts on every change of cross.value: after it turns true it waits 1000 ms
        // and clears it; when it is false, including the first run, clearing it again changes
        // nothing.
        delay(1000)
        cross.value = false
    }

    Box(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .border(BorderStroke(1.dp, settingsFooterBorder()), AppTheme.shapes.medium)
            .padding(8.dp)
    ) {
        // Switches between the information row and the confirmation with a fade, keyed on
        // cross.value.
        Crossfade(
            targetState = cross.value,
            label = "cross_state"
        ) { targetCross ->
            if (!targetCross) {
                UserIdentifierInformation(
                    text = text,
                    version = version,
                    userId = userId,
                    modifier = Modifier.onSizeChanged {
                        // Updated on every size change so the confirmation can copy the current
                        // height, converted from pixels to dp through LocalDensity.
                        requiredSize.value = it
                    },
                    onCopy = {
                        onCopy(it)
                        cross.value = true
                    }
                )
            } else {
                // Keeps the height of the information it replaces
                UserIdentifierCallback(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(with(LocalDensity.current) { requiredSize.value.height.toDp() })
                )
            }
        }
    }
}

/**
 * Uses the theme's border colour, or the divider colour when the border is Color.Unspecified.
 */
@Composable
private fun settingsFooterBorder(): Color {
    val resolved = AppTheme.colorScheme.border
    return if (resolved == Color.Unspecified) AppTheme.colorScheme.divider else resolved
}

/**
 * Maps a menu type to an icon asset path; several types share one path, and any type not listed
 * gets null.
 */
private fun settingsIcon(type: AppType): String? = when (type) {
    AppType.ManageSubscription -> "settings/crown"
    AppType.Username -> "settings/ic-edit-name"
    AppType.Gender -> "settings/ic-gender"
    AppType.Age -> "settings/ic-alarm"
    AppType.Level -> "settings/More"
    AppType.Mute -> "settings/ic-muted-words"
    AppType.Language, AppType.MyLanguage, AppType.LanguageToLearn -> "settings/ic-language"
    AppType.Sounds -> "settings/ic-sound-settings"
    AppType.Mode -> "settings/ic-mode"
    AppType.Account, AppType.Login -> "settings/ic-account"
    AppType.ShareApp -> "settings/Share"
    AppType.Review -> "settings/ReviewApp"
    AppType.Help -> "settings/Faq"
    AppType.Instagram -> "settings/instagram-settings"
    AppType.TikTok -> "settings/ic-tik-tok"
    AppType.Facebook -> "settings/facebook-settings"
    AppType.Twitter -> "settings/twitter-settings"
    else -> null
}

@Composable
fun SettingsScreen(
    onBackClicked: () -> Unit,
    onSectionClicked: (AppType) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember has no key, so these sections are built once on first composition and later
    // replaced only by the resume observer.
    var sections by remember { mutableStateOf(context.buildSections()) }
    // Consent as stored by SettingsManager; it drives both the section action and which dialog
    // opens.
    var signedIn by remember { mutableStateOf(SettingsManager.isMarketingGranted()) }
    var showLogoutDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    val manageSubscriptionTitle = stringResource(StringIds.privacySection)
    val loginTitle = stringResource(StringIds.marketingLabel)
    // Keyed on lifecycleOwner so the observer moves with it; onDispose removes it so a discarded
    // screen stops receiving resumes. Lifecycle sends onResume right after registration if the
    // owner is already resumed.
    DisposableEffect(lifecycleOwner) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                val updated = context.buildSections()
                // Compared with equals; sections is reassigned only when the rebuilt list differs,
                // and consent likewise only when the stored value changed, for example on another
                // screen.
                if (updated != sections) {
                    sections = updated
                }
                val current = SettingsManager.isMarketingGranted()
                if (current != signedIn) {
                    signedIn = current
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // testTagsAsResourceId exposes Compose test tags as resource ids for UI automation tools.
    Scaffold(
        modifier = Modifier.semantics { testTagsAsResourceId = true },
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.settingsTitle),
                navigationIcon = { BackNavigationIcon(onBackClicked) }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Only the section whose title equals the privacySection string gets an action; the
            // match is on the displayed text.
            sections.forEach { section ->
                val action = if (section.title == manageSubscriptionTitle) {
                    // isEditing mirrors signedIn; a click opens showLogoutDialog (consent off)
                    // when granted and showDeleteDialog (consent on) otherwise.
                    SettingsAction(
                        label = loginTitle,
                        isEditing = signedIn,
                        onClick = {
                            if (signedIn) {
                                showLogoutDialog = true
                            } else {
                                showDeleteDialog = true
                            }
                        }
                    )
                } else {
                    null
                }
                tableViewMenu(
                    headerTitle = section.title,
                    items = section.items,
                    onItemClick = { type -> onSectionClicked(type) },
                    action = action,
                    iconPath = ::settingsIcon
                )
            }
            // A missing id becomes an empty string, so the footer shows the label with nothing
            // after it and copying puts an empty clip on the clipboard.
            val userId = SettingsManager.getMixpanelDistinctId() ?: ""
            UserIdentifierItem(
                text = stringResource(StringIds.appName),
                version = "5.17.1",
                userId = userId,
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .fillMaxWidth(),
                onCopy = {
                    val clip = ClipData.newPlainText(
                        context.getString(StringIds.userIdLabel),
                        it
                    )
                    context.clipboardManager.setPrimaryClip(clip)
                }
            )
            Spacer(Modifier.height(48.dp))
        }
        // On confirm: store consent, send the analytics event, turn off third-party tracking, then
        // update local state and close; dismiss and cancel only close.
        if (showLogoutDialog) {
            MarketingToggleOffDialog(
                onDismissRequest = {
                    showLogoutDialog = false
                },
                onConfirm = {
                    SettingsManager.setMarketingGranted(false)
                    AnalyticsManager.MarketingConsentEvents.trackMarketingGranted()
                    ThirdPartySdkManager.disableTracking(context)
                    signedIn = false
                    showLogoutDialog = false
                },
                onCancel = {
                    showLogoutDialog = false
                }
            )
        }
        // Mirror of the dialog above, storing consent as granted and turning third-party tracking
        // on.
        if (showDeleteDialog) {
            MarketingToggleOnDialog(
                onDismissRequest = {
                    showDeleteDialog = false
                },
                onConfirm = {
                    SettingsManager.setMarketingGranted(true)
                    AnalyticsManager.MarketingConsentEvents.trackMarketingGranted()
                    ThirdPartySdkManager.enableTracking(context)
                    signedIn = true
                    showDeleteDialog = false
                },
                onCancel = {
                    showDeleteDialog = false
                }
            )
        }
    }
}

/**
 * Builds a fresh list on every call, which happens on first composition and on each resume;
 * sections appear in the numbered order below.
 */
private fun Context.buildSections(): List<SettingsSection> {
    val sections = mutableListOf<SettingsSection>()

    // 1. Subscription Section
    sections.add(SettingsSection(
        title = getString(StringIds.subscriptionSection),
        items = MenuItemFactory.getSubscriptionItems(this)
    ))

    // 2. Profile Section
    sections.add(SettingsSection(
        title = getString(StringIds.profileSection),
        items = MenuItemFactory.getProfileItems(this)
    ))

    // 3. Preferences Section
    sections.add(SettingsSection(
        title = getString(StringIds.preferencesSection),
        items = MenuItemFactory.getPreferenceItems(this)
    ))

    // 4. Account Section, left out for the listed apps
    if ("motivation" !in listOf("biblewidgets", "zalrovia")) {
        // The account section is added only when it has items, while every other section is added
        // even when its item list is empty.
        val account = MenuItemFactory.getAccountItems(this)
        if (account.isNotEmpty()) sections.add(SettingsSection(
            title = getString(StringIds.accountSection),
            items = account
        ))
    }

    // 5. Share App Section
    sections.add(SettingsSection(
        title = getString(StringIds.shareSection),
        items = MenuItemFactory.getShareAppItems(this)
    ))

    // 6. Help Section
    sections.add(SettingsSection(
        title = getString(StringIds.helpSection),
        items = MenuItemFactory.getHelpItems(this)
    ))

    // 7. Follow Section
    sections.add(SettingsSection(
        title = getString(StringIds.followSection),
        items = MenuItemFactory.getFollowItems(this)
    ))

    // 8. Privacy Section
    sections.add(SettingsSection(
        title = getString(StringIds.privacySection),
        items = MenuItemFactory.getPrivacyItems(this)
    ))

    // Returned as a read-only List, although the object is the mutable list built above.
    return sections
}
