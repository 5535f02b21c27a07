/*
 * Shows the reverse-trial premium screen, which either starts the trial or, once the trial is
 * over, switches to an upgrade layout. onCreate registers a purchase callback with BillingManager.
 * setupStartScreen then fills the days-left badge and a three-page pager, and either records a
 * start date or calls setupFinishScreen. setupListeners wires the upgrade button to an
 * annual-product purchase, and wires close and back to finishWithResult. A successful purchase
 * marks the trial as used and closes the screen with RESULT_OK; a failed one is only logged.
 */
package com.velmerel.view.premium

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager.widget.ViewPager

import adapters.ReverseTrialPagerAdapter

import app.base.BaseActivity

import billing.PurchaseCallback
import billing.PurchaseResult

import com.velmerel.managers.BillingManager
import com.velmerel.motivation.R
import com.velmerel.utils.hide
import com.velmerel.utils.show

import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.BillingProvider as PaymentProvider
import com.velmerel.managers.PurchaseEventParams as PurchaseEvent

import databinding.ActivityPremiumReverseTrialBinding

import jg.ActivityExitHelper
import app.util.Logger2 as AppLogger

import java.text.SimpleDateFormat
import java.util.Date

import trial.ReverseTrialManager

class PremiumReverseTrial : BaseActivity() {
    private val binding by lazy { ActivityPremiumReverseTrialBinding.inflate(layoutInflater) }
    /**
     * Handles both purchase outcomes. On success, onPurchaseCompleted runs once per entry in
     * purchases, so an empty list leaves the screen open. On error, the screen stays open and only
     * an analytics error is logged.
     */
    private val purchaseListener = object : PurchaseCallback {
        override fun onPurchaseResult(purchaseResult: PurchaseResult) {
            when (purchaseResult) {
                is PurchaseResult.Success -> {
                    purchaseResult.purchases.forEach { purchase ->
                        onPurchaseCompleted()
                    }
                }
                is PurchaseResult.Error -> {
                    // Only the RevenueCat provider gets its own text; every other provider falls
                    // through to the Google Play message.
                    val message = when (purchaseResult.provider) {
                        PaymentProvider.RevenueCat -> "Error RevenueCat purchase product"
                        else -> "Error Google Play purchase product"
                    }
                    Analytics.logError(
                        message,
                        purchaseResult.message,
                        PremiumReverseTrial::class.java.simpleName,
                        emptyMap()
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        configureWindow()
        configureSystemBars()
        // The callback is registered before setupListeners wires btnContinue, so a purchase can
        // never be launched without a listener in place.
        registerPurchaseListener()
        setupStartScreen()
        setupListeners()
    }

    private fun onPurchaseCompleted() {
        ActivityExitHelper.showToast(
            this@PremiumReverseTrial,
            getString(R.string.premium_purchased),
            Toast.LENGTH_SHORT
        )
        // Overwrites whatever state was stored, including a recorded start date, with the used
        // marker.
        AppSettings.setReverseTrialState("reverseTrialUsed")
        setResult(Activity.RESULT_OK, Intent())
        closeScreen()
    }

    private fun registerPurchaseListener() {
        BillingManager.registerPurchaserListener(this, purchaseListener)
    }

    private fun setupStartScreen() {
        val localBinding = binding
        // The returned day count is formatted straight into the badge string resource.
        val daysLeft = ReverseTrialManager.daysLeft()

        localBinding.textDaysLeft.text = getString(R.string.reverse_trial_days_left, daysLeft)
        localBinding.badgeDaysLeft.show()

        val listPage = listOf(
            getString(R.string.reverse_trial_title_page_1),
            getString(R.string.reverse_trial_title_page_2),
            getString(R.string.reverse_trial_title_page_3)
        )
        localBinding.viewPager.adapter = ReverseTrialPagerAdapter(listPage, this)
        // With three pages, a limit equal to the list size keeps every page alive instead of
        // recreating pages while swiping.
        localBinding.viewPager.offscreenPageLimit = listPage.size
        localBinding.tabLayout.setupWithViewPager(localBinding.viewPager)

        // Pushes the top bar below the status bar by setting its top margin to the system-bar
        // inset. Returning CONSUMED stops child views from also applying these insets.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val topMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            (binding.relativeBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.topMargin = topMargin
                binding.relativeBar.layoutParams = this
            }
            WindowInsetsCompat.CONSUMED
        }

        // ViewCompat keeps one insets listener per view, so on the finish path the listener
        // installed just above is replaced by setupFinishScreen's own.
        if (ReverseTrialManager.isTrialOver()) {
            setupFinishScreen()
        } else {
            // Formats today's date as an eight-digit year-month-day string, using the default
            // locale and time zone, and stores it as the trial state.
            val reverseTrialStart = SimpleDateFormat("yyyyMMdd").format(Date())
            AppSettings.setReverseTrialState(reverseTrialStart)
            AppLogger.debug("TestReverseTrial", "Start Reverse Trial -> ${AppSettings.getReverseTrialState()}")
            Analytics.trackOriginEvent(
                "Reverse Trial Start Screen - Viewed",
                "Reverse Trial",
                null,
                null,
                null,
                "Premium Screen - Reverse Trial",
                null
            )
        }
    }

    /**
     * Expression body on with(binding), so the view references below resolve against the binding.
     */
    private fun setupListeners() = with(binding) {
        btnContinue.setOnClickListener {
            Analytics.sendEvent(
                "Reverse Trial Upgrade Button - Tapped",
                "Source Screen" to "Premium Screen - Reverse Trial"
            )
            BillingManager.launchPurchase(
                productId = getString(R.string.premium_annual),
                activity = this@PremiumReverseTrial,
                purchaseEvent = PurchaseEvent(
                    "Premium Purchased",
                    "Reverse Trial",
                    null,
                    null,
                    null,
                    "Premium Screen - Reverse Trial"
                ),
            )
        }
        viewPager.addOnPageChangeListener(PageChangeListener(binding))
        btnClose.setOnClickListener {
            this@PremiumReverseTrial.logScreenAction()
            finishWithResult()
        }
        // Registered without a lifecycle owner. Back is routed through the same finishWithResult
        // as the close button, so it also reports RESULT_OK.
        onBackPressedDispatcher.addCallback {
            this@PremiumReverseTrial.logScreenEvent()
            finishWithResult()
        }
    }

    private fun setupFinishScreen() = with(binding) {
        Analytics.trackOriginEvent(
            "Reverse Trial Finish Screen - Viewed",
            "Reverse Trial",
            null,
            null,
            null,
            "Premium Screen - Reverse Trial",
            null
        )

        // Sides 4 and 3 of the content block (bottom and top)
        ConstraintSet().apply {
            // Copies the root's current constraints so that only the two cleared anchors differ
            // when the set is reapplied; without applyTo the cleared set would have no effect on
            // the layout.
            clone(binding.constraintsRoot)
            clear(R.id.constraintsContent, ConstraintSet.BOTTOM)
            clear(R.id.constraintsContent, ConstraintSet.TOP)
            applyTo(binding.constraintsRoot)
        }
        textTitle.text = getString(R.string.reverse_trial_end_title)
        textMessage.text = getString(R.string.reverse_trial_end_message)
        btnContinue.text = getString(R.string.reverse_trial_upgrade)
        btnContinue.show()
        imgHeader.hide()

        // Replaces the start-screen listener. It keeps the same bar margin and also pads layoutTop
        // by the system-bar top inset, preserving its other three paddings.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val topMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            (binding.relativeBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.topMargin = topMargin
                binding.relativeBar.layoutParams = this
            }
            binding.layoutTop.setPadding(
                binding.layoutTop.paddingLeft,
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                binding.layoutTop.paddingRight,
                binding.layoutTop.paddingBottom
            )
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Uses the same result code as a completed purchase, so the caller cannot tell closing from
     * buying by the code alone.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent())
        closeScreen()
    }

    /**
     * Holds the activity's binding to read the pager's current item when a slide changes.
     */
    class PageChangeListener(private val binding: ActivityPremiumReverseTrialBinding) : ViewPager.OnPageChangeListener {
        /**
         * Empty overrides that the OnPageChangeListener interface requires.
         */
        override fun onPageScrollStateChanged(value: Int) {}
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {}

        override fun onPageSelected(value: Int) {
            // Picks the event name from the day count at the moment of the swipe: 0 days reports a
            // finish-screen slide, and any other value reports a start-screen slide.
            if (ReverseTrialManager.daysLeft() == 0) {
                Analytics.sendEvent(
                    "Reverse Trial Finish Screen - Slide Changed",
                    "Slide" to binding.viewPager.currentItem
                )
            } else {
                Analytics.sendEvent(
                    "Reverse Trial Start Screen - Slide Changed",
                    "Slide" to binding.viewPager.currentItem
                )
            }
        }
    }
}
