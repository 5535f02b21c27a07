/*
 * Hosts the subscription cancel flow and decides which screen is on top. In normal mode it listens
 * for the reason chosen in the options fragment, then swaps in CancelReasonDetailFragment under
 * the cancel_reasons tag and adds it to the back stack. Back and the close icon both go through
 * updateFragmentVisibility, which pops the detail when it is present and closes the screen
 * otherwise. Each logs a screen event that depends on which of the two triggered it. The upgrade
 * action skips the reason list and opens the detail for Expensive straight away.
 */
package com.velmerel.view.menu.subscription

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import app.base.BaseActivity
import com.velmerel.motivation.R
import extensions.applyAnimations
import extensions.trackScreenView
import extensions.trackScreenViewWithParams
import extensions.trackSubscriptionExit
import databinding.ActivityCancelSubscriptionReasonsBinding
import model.CancelReasonsItem

class CancelSubscriptionReasonsActivity : BaseActivity() {

    /**
     * The binding is lazy, so it is inflated on first use, which is setContentView in onCreate.
     */
    private val binding: ActivityCancelSubscriptionReasonsBinding by lazy {
        ActivityCancelSubscriptionReasonsBinding.inflate(layoutInflater)
    }
    private var selectedReason: CancelReasonsItem? = null

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // This branch registers no result listener, no close listener and no back callback.
        if (intent.action == "com.velmerel.view.subscription.ACTION_UPGRADE") {
            selectedReason = CancelReasonsItem.Expensive

            binding.imageClose.setImageResource(R.drawable.ic_close)
            binding.textTitle.text = "Upgrade Subscription"
            showReasonDetailFragment()
        } else {

            // Passing this as the lifecycle owner ties the listener to the activity, so results
            // arrive only while it is at least started.
            supportFragmentManager.setFragmentResultListener(
                "request_reason",
                this
            ) { s, b -> onFragmentResult(s, b) }

            binding.imageClose.setOnClickListener { onCloseClicked(it) }
            // This callback replaces the default back handling. Back counts as a return to the
            // list (showReasonsList true), while the close icon counts as leaving (false).
            onBackPressedDispatcher.addCallback { updateFragmentVisibility(true) }
        }
    }

    private fun onFragmentResult(requestKey: String, result: Bundle) {
        // The key result matches the bundle that the options fragment sets.
        val reason = result.getSerializable("result") as CancelReasonsItem
        setSelectedReason(reason)
    }

    private fun onCloseClicked(view: View) {
        updateFragmentVisibility(false)
    }

    private fun setSelectedReason(reason: CancelReasonsItem) {
        this.selectedReason = reason
        showReasonDetailFragment()
    }

    private fun showReasonDetailFragment() {
        // The fragment manager builds the detail from its class and the bundle. param_reason must
        // match what CancelReasonDetailFragment reads, and the tag lets updateFragmentVisibility
        // find it.
        supportFragmentManager
            .beginTransaction()
            .applyAnimations(this)
            .replace(
                R.id.fragment_container,
                CancelReasonDetailFragment::class.java,
                bundleOf("param_reason" to selectedReason),
                "cancel_reasons"
            )
            .addToBackStack(CancelReasonDetailFragment::class.java.simpleName)
            .commit()
    }

    private fun updateFragmentVisibility(showReasonsList: Boolean) {
        // A non-null lookup means the detail is showing, so the first step is to go back to the
        // list.
        val hasDetail = supportFragmentManager.findFragmentByTag("cancel_reasons") != null
        trackScreen(showReasonsList, hasDetail)

        if (hasDetail) {
            supportFragmentManager.popBackStack()
        } else {
            closeScreen()
        }
    }

    /**
     * There are four cases. Back on the detail logs the feedback screen, close on the detail logs
     * it with the reason name, back on the list calls trackScreenView with no name, and close on
     * the list logs an exit.
     */
    private fun trackScreen(showReasonsList: Boolean, hasDetail: Boolean) {
        when {
            showReasonsList && hasDetail -> {
                trackScreenView("Cancel Subscription Feedback Screen")
            }
            !showReasonsList && hasDetail -> {
                trackScreenViewWithParams(
                    "Cancel Subscription Feedback Screen",
                    mapOf(
                        "reason" to selectedReason?.name
                    )
                )
            }
            showReasonsList && !hasDetail -> {
                trackScreenView()
            }
            else -> {
                trackSubscriptionExit()
            }
        }
    }
}
