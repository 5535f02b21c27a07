/*
 * Renders ad pages in Compose. AdContentPage reports the ad's type through onAdVisible, then picks
 * a layout by type: an AdMob native ad looked up in AdsManager.loadedAds, or a promoted-app card
 * built from a PromotedApp entry. NativeAdContent hosts the classic NativeAdView2 through
 * AndroidView with a remove-ads button below it. NativeAppAd stacks an optional icon, title and
 * subtitle above a download button. AdTitleText and AdSubtitleText are the centered, full-width
 * text helpers these layouts share.
 */
package app.view.components

import app.ui.tables.PrimaryButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.content.AdType
import app.resources.ResourceIds
import app.theme.AppTheme
import app.ui.NativeAdView2
import ads.AdsManager
import com.google.android.gms.ads.nativead.NativeAd
import com.velmerel.model.FirebaseAd
import java.util.Locale

@Composable
fun AdTitleText(
    text: String,
    style: TextStyle = AppTheme.typography.headline
) {
    // Lowercases the whole string, then capitalizes only its first character, so "BEST APP EVER"
    // becomes "Best app ever"; an empty string stays empty because replaceFirstChar finds nothing
    // to change.
    val processedText = text.lowercase()
        .replaceFirstChar { it.uppercase(Locale.ROOT) }
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = processedText,
        textAlign = TextAlign.Center,
        color = AppTheme.colors.textPrimary,
        style = style
    )
}

@Composable
fun NativeAdContent(
    nativeAd: NativeAd,
    firebaseAd: FirebaseAd,
    onRemoveAdsClick: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // factory builds the view once; update runs after that and again on recomposition with new
        // nativeAd or firebaseAd values, rebinding the same view instead of recreating it.
        AndroidView(
            factory = { context ->
                NativeAdView2(context)
            },
            modifier = Modifier.fillMaxWidth(),
            update = { view ->
                view.bind(nativeAd, firebaseAd)
            }
        )
        // The label comes from a string resource; a tap only forwards to onRemoveAdsClick, which
        // the caller decides how to handle.
        PrimaryButton(
            text = stringResource(ResourceIds.pf),
            onClick = onRemoveAdsClick,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

@Composable
fun NativeAppAd(
    appAd: PromotedApp,
    onDownloadClick: () -> Unit
) {
    // 30dp corners and the surface color at 60% alpha let the page background show through the
    // card.
    Card(
        shape = RoundedCornerShape(30.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = AppTheme.colors.surface.copy(alpha = 0.6f)
        )
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A resource id of 0 means no resource, so that element is skipped. Each optional
            // element brings its own spacer, so a missing icon leaves no 30dp gap either.
            if (appAd.iconRes != 0) {
                Spacer(modifier = Modifier.height(30.dp))
                Image(
                    painter = painterResource(id = appAd.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(90.dp)
                )
            }
            if (appAd.titleRes != 0) {
                Spacer(modifier = Modifier.height(16.dp))
                AdTitleText(
                    text = stringResource(id = appAd.titleRes),
                    style = AppTheme.typography.title
                )
            }
            if (appAd.subtitleRes != 0) {
                Spacer(modifier = Modifier.height(8.dp))
                AdSubtitleText(text = stringResource(id = appAd.subtitleRes))
            }
            // This 48dp gap is always added, even when icon, title and subtitle are all absent.
            Spacer(modifier = Modifier.height(48.dp))
            // Joins two string resources with a space, the second being the app's name. nameRes is
            // not checked for 0, so every PromotedApp needs a valid one.
            PrimaryButton(
                text = "${stringResource(ResourceIds.v2)} ${stringResource(appAd.nameRes)}",
                onClick = onDownloadClick,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
fun AdSubtitleText(
    text: String,
    style: TextStyle = AppTheme.typography.body
) {
    // Same layout as AdTitleText, but the text is shown exactly as given, with no case change.
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = text,
        textAlign = TextAlign.Center,
        color = AppTheme.colors.textPrimary,
        style = style
    )
}

@Composable
fun AdContentPage(
    firebaseAd: FirebaseAd,
    onAppClicked: (PromotedApp) -> Unit,
    onPremiumClick: (String) -> Unit,
    onAdVisible: (AdType) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // Called in the composition body, before the type is checked, so it runs again on each
        // recomposition of this Box and also reports types that render nothing.
        onAdVisible(firebaseAd.type)
        // Types with no branch fall to the empty else and leave the Box blank.
        when (firebaseAd.type) {
            AdType.admob -> {
                // Only a loaded, ready native ad with the matching unit id can be shown
                val adUnitId = firebaseAd.adUnitId ?: ""
                // Takes the first loaded entry with this unit id; a later entry with the same id
                // is never considered, even if the first is not ready.
                val loadedAd = AdsManager.loadedAds.firstOrNull {
                    it.adUnitId == adUnitId
                }
                // If any of the three checks fails, readyAd is null and nothing is drawn for this
                // page.
                val readyAd = if (loadedAd == null || !loadedAd.isReadyToShow || loadedAd.ad !is NativeAd) {
                    null
                } else {
                    loadedAd.ad
                }
                // The is-check above guarantees this cast succeeds.
                if (readyAd != null) NativeAdContent(
                    nativeAd = readyAd as NativeAd,
                    firebaseAd = firebaseAd,
                    onRemoveAdsClick = { onPremiumClick.invoke("Ad Remove Ads") }
                )
            }

            // Each promo type maps to its matching PromotedApp, which is used for the card and
            // also passed back through onAppClicked so the caller knows which app was tapped.
            AdType.vocabulary -> {
                NativeAppAd(
                    appAd = PromotedApp.Vocabulary,
                    onDownloadClick = { onAppClicked(PromotedApp.Vocabulary) }
                )
            }

            AdType.barber -> {
                NativeAppAd(
                    appAd = PromotedApp.Barber,
                    onDownloadClick = { onAppClicked(PromotedApp.Barber) }
                )
            }

            AdType.bible -> {
                NativeAppAd(
                    appAd = PromotedApp.Bible,
                    onDownloadClick = { onAppClicked(PromotedApp.Bible) }
                )
            }

            AdType.motivation -> {
                NativeAppAd(
                    appAd = PromotedApp.Motivation,
                    onDownloadClick = { onAppClicked(PromotedApp.Motivation) }
                )
            }

            AdType.iam -> {
                NativeAppAd(
                    appAd = PromotedApp.Iam,
                    onDownloadClick = { onAppClicked(PromotedApp.Iam) }
                )
            }

            AdType.facts -> {
                NativeAppAd(
                    appAd = PromotedApp.Facts,
                    onDownloadClick = { onAppClicked(PromotedApp.Facts) }
                )
            }

            AdType.lovingKindness -> {
                NativeAppAd(
                    appAd = PromotedApp.LovingKindness,
                    onDownloadClick = { onAppClicked(PromotedApp.LovingKindness) }
                )
            }

            else -> {}
        }
    }
}
