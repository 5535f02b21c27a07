/*
 * Shows a follow-up screen for one cancellation reason and lets the user either send feedback or
 * go ahead and cancel. onCreate reads the reason from the fragment arguments into selectedReason
 * and logs a viewed event. onViewCreated then picks one of five show methods, which fill the
 * emoji, title, body and both button labels, and wires the two buttons. Each button handler logs
 * an event, calls SubscriptionHelper and asks the hosting activity to finish, so this screen ends
 * the whole flow instead of going back to the reason list.
 */
package com.velmerel.view.menu.subscription

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velmerel.motivation.R
import com.velmerel.managers.Analytics
import managers.SubscriptionHelper
import extensions.getColorAttribute
import extensions.getTextFromResources
import databinding.FragmentCancelReasonDetailBinding
import model.CancelReasonsItem

class CancelReasonDetailFragment: Fragment() {

    /**
     * Backing field for the view binding, set in onCreateView. The binding getter throws through
     * !! if it is read before then, so the show methods and listeners must only run from
     * onViewCreated onward.
     */
    private var _binding: FragmentCancelReasonDetailBinding? = null
    private val binding: FragmentCancelReasonDetailBinding
        get() = _binding!!

    /**
     * Every handler below checks this for null before using it.
     */
    private var selectedReason: CancelReasonsItem? = null

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key must match the one CancelSubscriptionReasonsActivity puts into bundleOf when it
        // creates this fragment.
        selectedReason = arguments?.getSerializable("param_reason") as CancelReasonsItem

        // The reason's enum name is sent as the Reason parameter, so views can be split by reason.
        selectedReason?.let {
            Analytics.logEvent(
                event = "Cancel Subscription Feedback Screen - Viewed",
                params = mapOf(
                    "Reason" to it.name
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = FragmentCancelReasonDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The null branch keeps the when exhaustive over the nullable enum and leaves the layout's
        // own defaults in place.
        when (selectedReason) {
            CancelReasonsItem.Content -> showContentState()
            CancelReasonsItem.Expensive -> showPriceState()
            CancelReasonsItem.Features -> showFeaturesState()
            CancelReasonsItem.Glitchy -> showIssuesState()
            CancelReasonsItem.Others -> showOtherState()
            null -> Unit
        }

        // Both buttons are wired for every reason; only their labels change between states.
        binding.textSendRequest.setOnClickListener { onSendClicked(it) }
        binding.textCancel.setOnClickListener { onCancelClicked(it) }
    }

    private fun showContentState() {
        binding.imageEmoji.setImageResource(R.drawable.ic_emoji_question)
        // Only the content state tints the emoji, using the theme's primary text colour; the other
        // states keep the drawable's own colours.
        binding.imageEmoji.imageTintList = ColorStateList.valueOf(
            requireContext().getColorAttribute(android.R.attr.textColorPrimary)
        )
        binding.textTitle.text = getString(R.string.cancel_reason_content_title)
        // Three string ids are passed with a two-newline separator: the shared header, the
        // reason-specific body and the shared ending. The five states differ only in that middle
        // body and in the title.
        binding.textDetail.text = requireContext().getTextFromResources(
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_content_body,
            R.string.cancel_reason_body_generic_ending
        )

        binding.textSendRequest.text = getString(R.string.request_content)
        // The second button shows the same cancel label in all five states.
        binding.textCancel.text = getString(R.string.cancel_subscription)
    }

    private fun showFeaturesState() {
        binding.imageEmoji.setImageResource(R.drawable.ic_emoji_new)
        binding.textTitle.text = getString(R.string.cancel_reason_features_title)
        binding.textDetail.text = requireContext().getTextFromResources(
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_features_body,
            R.string.cancel_reason_body_generic_ending
        )

        binding.textSendRequest.text = getString(R.string.request_features)
        binding.textCancel.text = getString(R.string.cancel_subscription)
    }

    /**
     * Used for the Glitchy reason, although the method and its string ids say issues.
     */
    private fun showIssuesState() {
        binding.imageEmoji.setImageResource(R.drawable.ic_emoji_tools)
        binding.textTitle.text = getString(R.string.cancel_reason_issues_title)
        binding.textDetail.text = requireContext().getTextFromResources(
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_issues_body,
            R.string.cancel_reason_body_generic_ending
        )

        binding.textSendRequest.text = getString(R.string.send_issues)
        binding.textCancel.text = getString(R.string.cancel_subscription)
    }

    private fun showPriceState() {
        binding.imageEmoji.setImageResource(R.drawable.ic_emoji_present)
        binding.textTitle.text = getString(R.string.cancel_reason_price_title)
        binding.textDetail.text = requireContext().getTextFromResources(
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_price_body,
            R.string.cancel_reason_body_generic_ending
        )

        binding.textSendRequest.text = getString(R.string.request_lower_price)
        binding.textCancel.text = getString(R.string.cancel_subscription)
    }

    private fun showOtherState() {
        binding.imageEmoji.setImageResource(R.drawable.ic_emoji_think)
        binding.textTitle.text = getString(R.string.cancel_reason_other_title)
        binding.textDetail.text = requireContext().getTextFromResources(
            "\n\n",
            R.string.cancel_reason_body_generic_header,
            R.string.cancel_reason_others_body,
            R.string.cancel_reason_body_generic_ending
        )

        binding.textSendRequest.text = getString(R.string.tell_reasons)
        binding.textCancel.text = getString(R.string.cancel_subscription)
    }

    private fun onSendClicked(view: View) {
        // With no reason nothing happens and the screen stays open.
        selectedReason?.let { reason ->
            Analytics.logEvent(
                event = "Cancel Subscription Feedback Screen - Send Button Tapped",
                params = mapOf(
                    "Reason" to reason.name
                )
            )

            // The feedback is sent before the activity is asked to finish.
            SubscriptionHelper.sendReasonFeedback(requireContext(), reason)
            requireActivity().finish()
        }
    }

    private fun onCancelClicked(view: View) {
        // Only the log depends on selectedReason; the cancellation and finish below run even when
        // it is null.
        selectedReason?.let { reason ->
            Analytics.logEvent(
                event = "Cancel Subscription Feedback Screen - Cancel Button Tapped",
                params = mapOf(
                    "Reason" to reason.name
                )
            )
        }

        // The cancellation call is given the activity, whereas sendReasonFeedback gets only a
        // context.
        SubscriptionHelper.cancelSubscription(requireActivity())
        requireActivity().finish()
    }

}
