/*
 * Shows a Google native ad in a vertical, centred layout built from NativeAdBinding. bind copies
 * each asset the ad supplies into its view, registers the views on the SDK's ad view, then hands
 * the ad over. Attaching to a window records a shown ad, resets the quotes-read-since-ad counter
 * and wires root clicks to onRootClick. Touches on the ad view itself are tracked through
 * nativeAddListener.
 */
package app.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.FirebaseAd
import app.ui.binding.NativeAdBinding
import app.common.util.hide
import app.common.util.logWithTag
import app.common.util.show

class NativeAdView2 @JvmOverloads constructor(
    context: Context,
) : LinearLayout(context) {
    private val binding = NativeAdBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Called on root clicks; it does nothing by default, and the listener forwarding to it is only
     * installed once the view is attached.
     */
    var onRootClick: () -> Unit = {}

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    fun bind(nativeAd: NativeAd, ad: FirebaseAd) {
        binding.run {
            overlay.hide()

            // An asset view is shown and filled only when the ad supplies that asset, so a missing
            // asset leaves its view exactly as it already was.
            if (nativeAd.headline != null) {
                advertiser.text = nativeAd.headline
            }
            if (nativeAd.body != null) {
                adBodyBig.show()
                adBodyBig.text = nativeAd.body
            }
            if (nativeAd.callToAction != null) {
                adCallToActionBig.show()
                adCallToActionBig.text = nativeAd.callToAction
            }
            if (nativeAd.icon != null) {
                adAppIconBig.show()
                adAppIconBig.setImageDrawable(nativeAd.icon!!.drawable)
            }
            if (nativeAd.starRating != null) {
                adStarsBig.show()
                adStarsBig.rating = nativeAd.starRating!!.toFloat()
            }
            if (nativeAd.adChoicesInfo != null) {
                viewAdChoiceBig.show()
                // Only the first AdChoices image is used, and only when the list is non-empty.
                if (nativeAd.adChoicesInfo!!.images.isNotEmpty() && nativeAd.adChoicesInfo!!.images[0] != null) {
                    adIcon.setImageDrawable(nativeAd.adChoicesInfo!!.images[0].drawable)
                }
            }

            // All asset views are registered before setNativeAd so the SDK can tie clicks and
            // impressions to them.
            adView.mediaView = media
            adView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            adView.headlineView = advertiser
            adView.bodyView = adBodyBig
            adView.callToActionView = adCallToActionBig
            adView.iconView = adAppIconBig
            adView.starRatingView = adStarsBig
            adView.advertiserView = headline
            adView.setNativeAd(nativeAd)
            adView.setOnClickListener(nativeAddListener)
        }
    }

    /**
     * Because this is a public var read when bind runs, replacing it before bind changes which
     * listener the ad view gets.
     */
    var nativeAddListener = OnClickListener {
        onNativeAdTouched()
    }

    private fun onNativeAdTouched() {
        AnalyticsManager.trackEvent("Native Ad Touched")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logWithTag("AdView", "onAttachedToWindow $this")
        AnalyticsManager.trackEvent("Show Ad")
        // Every attach counts as one ad shown, so the quotes-read counter restarts at zero.
        SettingsManager.setQuotesReadSinceAd(0)
        // invokeRootClick reads onRootClick at click time, so a callback assigned after attach
        // still takes effect.
        bindRootClick()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        logWithTag("AdView", "onDetachedFromWindow $this")
    }

    private fun bindRootClick() {
        binding.root.setOnClickListener(::invokeRootClick)
    }

    private fun invokeRootClick(view: View) {
        onRootClick()
    }

    companion object
}
