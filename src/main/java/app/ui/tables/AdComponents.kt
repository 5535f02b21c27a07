/*
 * Renders ad pages in Compose: AdContentPage reports the ad's type through onAdVisible, then picks
 * a layout by that type. An admob type looks up a ready NativeAd in AdRepository by its ad unit id
 * and shows it in a ConditionType view with a remove-ads button. Each app type instead shows a
 * card built from an AppAd's resources with a download button. Click handlers come from the
 * caller, and the two text helpers give titles and subtitles a shared centered style.
 */
package app.ui.tables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import ads.AdRepository
import app.res.StringIds
import com.google.android.gms.ads.nativead.NativeAd
import com.velmerel.model.FirebaseAd
import app.content.AdType
import ui.theme.AppTheme
import views.ConditionType

@Composable
fun NativeAdContent(nativeAd: NativeAd, firebaseAd: FirebaseAd, onRemoveAdsClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The factory builds the ConditionType view once for this slot, and update calls bind with
        // the current ad and FirebaseAd after creation and again on recomposition.
        AndroidView(
            modifier = Modifier.fillMaxWidth(),
            factory = { context -> ConditionType(context) },
            update = { it.bind(nativeAd, firebaseAd) }
        )
        // The trailing lambda is the button's click handler, which forwards to onRemoveAdsClick.
        PrimaryButton(stringResource(StringIds.removeAds), Modifier.fillMaxWidth())
        { onRemoveAdsClick() }
    }
}

@Composable
fun NativeAppAd(appAd: AppAd, onDownloadClick: () -> Unit) {
    Card(
        shape = RoundedCornerShape(30.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = AppTheme.colorScheme.cardBackground.copy(alpha = 0.6f)
        )
    ) {
        Column(
            modifier = Modifier.padding(vertical = 18.dp, horizontal = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A resource id of 0 hides the section together with its leading spacer, so no gap is
            // left behind. With all three ids set, the spacers add up to 30 + 16 + 8 + 48 dp; with
            // only a title, 16 + 48 dp.
            if (appAd.imageRes != 0) {
                Spacer(modifier = Modifier.height(30.dp))
                Image(
                    painter = painterResource(appAd.imageRes),
                    contentDescription = null,
                    modifier = Modifier.size(90.dp)
                )
            }
            if (appAd.titleRes != 0) {
                Spacer(modifier = Modifier.height(16.dp))
                // Passes the headline style, which overrides AdTitleText's default title style.
                AdTitleText(stringResource(appAd.titleRes), AppTheme.typography.headline)
            }
            if (appAd.subtitleRes != 0) {
                Spacer(modifier = Modifier.height(8.dp))
                AdSubtitleText(stringResource(appAd.subtitleRes))
            }
            Spacer(modifier = Modifier.height(48.dp))
            // The label joins the download string and the app name with one space.
            PrimaryButton(
                text = "${stringResource(StringIds.download)} ${stringResource(appAd.appNameRes)}",
                modifier = Modifier.fillMaxWidth()
            ) {
                onDownloadClick()
            }
        }
    }
}

@Composable
fun AdContentPage(
    firebaseAd: FirebaseAd,
    onAppClicked: (AppAd) -> Unit,
    onPremiumClick: (String) -> Unit,
    onAdVisible: (AdType) -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Called in the composable body rather than in an effect, so it runs on every composition
        // of this page, including recompositions, and also for types the when below does not draw.
        onAdVisible(firebaseAd.type)
        when (firebaseAd.type) {
            AdType.admob -> {
                val adUnitId = firebaseAd.adUnitId ?: ""
                val nativeAd =
                    AdRepository.ads
                        .find { it.adUnitId == adUnitId }
                        ?.takeIf { it.isReady }
                        ?.ad as? NativeAd
                // Shown only when the repository entry with this ad unit id is ready and holds a
                // NativeAd. Otherwise `nativeAd` is null and the page is left without the ad.
                if (nativeAd != null) NativeAdContent(nativeAd, firebaseAd) { onPremiumClick("Ad Remove Ads") }
            }

            AdType.vocabulary -> {
                NativeAppAd(AppAd.Vocabulary) { onAppClicked(AppAd.Vocabulary) }
            }

            AdType.barber -> {
                NativeAppAd(AppAd.Barber) { onAppClicked(AppAd.Barber) }
            }

            AdType.bible -> {
                NativeAppAd(AppAd.Bible) { onAppClicked(AppAd.Bible) }
            }

            AdType.motivation -> {
                NativeAppAd(AppAd.Motivation) { onAppClicked(AppAd.Motivation) }
            }

            AdType.iam -> {
                NativeAppAd(AppAd.Iam) { onAppClicked(AppAd.Iam) }
            }

            AdType.facts -> {
                NativeAppAd(AppAd.Facts) { onAppClicked(AppAd.Facts) }
            }

            else -> {}
        }
    }
}

@Composable
fun AdTitleText(
    text: String,
    style: TextStyle = AppTheme.typography.title
) {
    // Lowercases the whole text and then capitalizes only its first character, so "NEW Words"
    // becomes "New words".
    Text(
        text = text.lowercase().replaceFirstChar { it.uppercase() },
        modifier = Modifier.fillMaxWidth(), color = AppTheme.colorScheme.textPrimary,
        textAlign = TextAlign.Center,
        style = style
    )
}

@Composable
fun AdSubtitleText(
    text: String,
    style: TextStyle = AppTheme.typography.subtitle
) {
    // Unlike AdTitleText, the subtitle keeps the text's casing as given.
    Text(
        text = text, modifier = Modifier.fillMaxWidth(), color = AppTheme.colorScheme.textPrimary,
        textAlign = TextAlign.Center,
        style = style
    )
}
