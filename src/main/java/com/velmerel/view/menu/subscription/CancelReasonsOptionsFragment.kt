/*
 * Shows every cancellation reason as a selectable row and hands the chosen one back to the hosting
 * activity. A tap on a row stores its reason in selectedReason and rebuilds the full list, so the
 * selected flag moves to that row. ReasonDiffCallback lets the adapter redraw only the rows whose
 * reason or flag changed. Continue sends the reason, or Others when none was tapped, as a fragment
 * result under request_reason, which CancelSubscriptionReasonsActivity listens for.
 */
package com.velmerel.view.menu.subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.DiffUtil
import decoration.DividerDecoration
import decoration.SpacingDecoration
import databinding.FragmentCancelReasonsOptionsBinding
import reasons.ReasonAdapter
import reasons.ReasonItem
import com.velmerel.managers.Analytics
import model.CancelReasonsItem

class CancelReasonsOptionsFragment : Fragment() {

    private var _binding: FragmentCancelReasonsOptionsBinding? = null
    private val binding: FragmentCancelReasonsOptionsBinding
        get() = _binding!!

    private var adapter: ReasonAdapter? = null
    private var selectedReason: CancelReasonsItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.trackEvent("Cancel Subscription Reasons Screen - Viewed")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = FragmentCancelReasonsOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the binding getter throws, so no callback may touch the views once they are
        // gone.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The row's reason is cast back to CancelReasonsItem, and the list is resubmitted so the
        // selection mark moves.
        adapter = ReasonAdapter(ReasonDiffCallback()) { item ->
            selectedReason = item.reason as CancelReasonsItem

            submitReasons()
        }

        binding.recyclerView.addItemDecoration(SpacingDecoration(0))
        binding.recyclerView.addItemDecoration(DividerDecoration(requireContext(), 0))
        binding.recyclerView.adapter = adapter
        binding.buttonContinue.setOnClickListener { onContinueClicked(it) }

        // The first submission runs while selectedReason is still null, so no row starts selected.
        submitReasons()
    }

    private fun onContinueClicked(view: View) {
        // Continue works without any tap, and then it reports Others.
        val reason = selectedReason ?: CancelReasonsItem.Others
        Analytics.logEvent(
            event = "Cancel Subscription Reasons Screen - Continue Button Tapped",
            params = "Reason" to reason
        )

        // The request key and the result key must match the activity's listener and the key read
        // in its onFragmentResult.
        setFragmentResult("request_reason", bundleOf("result" to reason))
    }

    private fun submitReasons() {
        // Builds a fresh list from all enum values on each call. For example, moving the tap from
        // Content to Expensive flips isSelected on just those two rows, so only they count as
        // changed.
        adapter?.submitList(

            CancelReasonsItem.values().map { reason ->
                reason.toReasonItem(requireContext())
            }

        )
    }

    /**
     * isSelected is compared against selectedReason at the moment the list is built.
     */
    private fun CancelReasonsItem.toReasonItem(context: Context): ReasonItem {
        return ReasonItem(
            reason = this,
            text = context.getString(this.getTextResId()),
            isSelected = this == selectedReason
        )

    }

    class ReasonDiffCallback : DiffUtil.ItemCallback<ReasonItem>() {

        override fun areItemsTheSame(oldItem: ReasonItem, newItem: ReasonItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Contents compare only the reason and the selection, so a change in the row text alone
         * does not cause a rebind.
         */
        override fun areContentsTheSame(oldItem: ReasonItem, newItem: ReasonItem): Boolean {
            return oldItem.reason == newItem.reason && oldItem.isSelected == newItem.isSelected
        }

    }
}
