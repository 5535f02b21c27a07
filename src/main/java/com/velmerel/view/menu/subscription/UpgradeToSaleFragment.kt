/*
 * Offers a user who gave price as the reason for cancelling an upgrade to a discounted annual
 * product instead. Once the view exists, it registers a purchase listener and fetches products,
 * both tied to the view lifecycle. The products callback picks out the annual sale product and
 * only then fills in the text and shows the main button. Tapping that button calls
 * BillingManager.upgradeSubscription, whose Result either finishes the activity or goes to
 * handleError. Tapping cancel opens store subscription settings and finishes the activity.
 */
package com.velmerel.view.menu.subscription

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.velmerel.managers.BillingManager
import com.velmerel.motivation.R
import com.velmerel.utils.fadeTo
import com.revenuecat.purchases.PurchasesErrorCode
import java.math.RoundingMode
import java.text.DecimalFormat
import jg.closeAfterPurchase
import jg.finishActivity
import jg.toast
import mf.ProductDetails
import mf.ProductsCallback
import mf.PurchaseCallback2
import mf.PurchaseResult2
import databinding.FragmentCancelReasonDetailBinding
import com.velmerel.managers.Analytics
import zf.PriceFormatter
import zf.PurchaseEvent
import zf.SubscriptionHelper
import zh.CancelReasonsItem
import zf.AlreadySubscribedError
import zf.PurchasesError

class UpgradeToSaleFragment : Fragment(R.layout.fragment_reasons_details) {

    /**
     * Set in onViewCreated and cleared in onDestroyView; binding throws if read outside that
     * window, which is why callbacks that touch it are tied to viewLifecycleOwner.
     */
    private var _binding: FragmentCancelReasonDetailBinding? = null
    private val binding get() = _binding!!
    /**
     * The same reason is sent with every analytics event from this screen.
     */
    private val reason = CancelReasonsItem.Expensive

    private val productsCallback = object : ProductsCallback {
        override fun onProductsFetched(products: ArrayList<ProductDetails>?) {
            // A null list is treated as empty and null entries are skipped; if no product has the
            // annual sale id, nothing is shown and the main button stays at alpha 0.
            val product = products.orEmpty().filterNotNull().firstOrNull {
                it.productId == getString(R.string.premium_annual_sale)
            }
            product?.let { showPriceReason(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent(
            "Cancel Subscription Feedback Screen - Viewed",
            mapOf("Reason" to reason.name)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentCancelReasonDetailBinding.bind(view)

        // Tied to viewLifecycleOwner so the listener goes away with the view; a successful
        // purchase closes the activity through closeAfterPurchase, while an error is only logged
        // to Analytics and the user sees no message.
        BillingManager.registerPurchaseListener(
            viewLifecycleOwner,
            object : PurchaseCallback2 {
                override fun onPurchaseResult(result: PurchaseResult2) {
                    when (result) {
                        is PurchaseResult2.Success -> {
                            result.details
                            requireActivity().closeAfterPurchase()
                        }

                        is PurchaseResult2.Error -> {
                            Analytics.logError(
                                "Error RevenueCat purchase product",
                                result.message,
                                UpgradeToSaleFragment::class.java.simpleName,
                                emptyMap()
                            )
                        }
                    }
                }
            }
        )

        // Invisible until showPriceReason runs, which is also where the button gets its click
        // listener, so a tap before a matching product arrives does nothing.
        binding.mainButton.alpha = 0f
        BillingManager.fetchAvailableProducts(
            lifecycleOwner = viewLifecycleOwner,
            callback = productsCallback,
            includeAcknowledged = true
        )
    }

    private fun showPriceReason(product: ProductDetails) {
        val price = PriceFormatter.format(product.productId)
        DecimalFormat("0.00").apply { roundingMode = RoundingMode.DOWN }

        binding.careImg.setImageResource(R.drawable.ic_emoji_present)
        binding.title.text = getString(R.string.cancel_reason_price_title)

        // The body is the generic header, the price line with the formatted price, a blank line,
        // then the generic ending, each followed by a newline.
        binding.body.text = buildString {
            append(getString(R.string.cancel_reason_body_generic_header))
            append('\n')
            append(getString(R.string.cancel_reason_price_body, price))
            append('\n')
            append('\n')
            append(getString(R.string.cancel_reason_body_generic_ending))
            append('\n')
        }

        binding.mainButton.setOnClickListener { sendFeedback(product) }
        // Cancel continues the cancellation in store settings and finishes the host activity,
        // which removes this fragment with it.
        binding.cancel.setOnClickListener {
            Analytics.logEvent(
                "Cancel Subscription Feedback Screen - Cancel Button Tapped",
                mapOf("Reason" to reason.name)
            )
            SubscriptionHelper.openSubscriptionSettings(requireActivity())
            requireActivity().finish()
        }

        binding.mainButton.text = getString(R.string.request_lower_price, price)

        // Reached only when a matching product was found, so the button is shown only with a real
        // price in its label.
        binding.mainButton.fadeTo(850L)

        binding.cancel.text = getString(R.string.cancel_subscription)
    }

    private fun sendFeedback(product: ProductDetails) {
        // Disabled while the upgrade runs so extra taps cannot start a second upgrade, and enabled
        // again when the result arrives, whether it succeeded or failed.
        binding.mainButton.isEnabled = false

        val event = PurchaseEvent(
            eventName = "Premium Purchased",
            screen = "Manage Subscription"
        )

        Analytics.logEvent(
            "Cancel Subscription Feedback Screen - Send Button Tapped",
            mapOf("Reason" to reason.name)
        )

        BillingManager.upgradeSubscription(
            activity = requireActivity(),
            lifecycleOwner = viewLifecycleOwner,
            productId = product.productId,
            event = event
        ) { result ->
            binding.mainButton.isEnabled = true

            // On success the upgraded toast is shown and the activity finishes; any failure is
            // passed to handleError.
            result
                .onSuccess {
                    toast(getString(R.string.premium_upgrded))
                    requireActivity().finishActivity()
                }
                .onFailure { error ->
                    handleError(error)
                }
        }
    }

    private fun handleError(error: Throwable) {
        // A Throwable that is neither AlreadySubscribedError nor PurchasesError shows no message.
        when (error) {
            is AlreadySubscribedError -> {
                toast("Already subscribed to this offer")
            }

            is PurchasesError -> {
                // A purchase cancelled by the user is not reported
                if (error.code == PurchasesErrorCode.PurchaseCancelledError.code) return
                toast("Error upgrading subscription")
            }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
