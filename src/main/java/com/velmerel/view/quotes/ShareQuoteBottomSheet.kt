/*
 * Bottom sheet for choosing a background or font for a shared quote, with both lists built from
 * the currently selected theme. Tapping any item sends its `content` as the `"shareAction"`
 * fragment result and dismisses through the cancel path. The share button dismisses through the
 * confirm path. The host supplies callbacks through the setters, and they are cleared in
 * `onDestroy`.
 */
package com.velmerel.view.quotes

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velmerel.model.ShareItem
import ii.ShareBackgroundAdapter
import ii.ShareFontAdapter
import databinding.ShareQuoteBottomSheetBinding
import zf.ShareBackgrounds
import repository.ThemeRepository

/**
 * ShareQuoteBottomSheet
 * 
 * Bottom sheet for quote sharing configuration.
 */
class ShareQuoteBottomSheet : BottomSheetDialogFragment() {

    companion object

    // region Properties

    private var binding: ShareQuoteBottomSheetBinding? = null
    /**
     * Valid only from `onCreateView` until `onDestroy` clears `binding`.
     */
    private val viewBinding get() = binding!!

    // Callbacks
    private var confirmAction: (() -> Unit)? = null
    /**
     * Run from `dismissWithAction`, which is reached by the share button, by item selection and by
     * cancelling the sheet.
     */
    private var cancelAction: (() -> Unit)? = null
    private var resumeAction: (() -> Unit)? = null

    // endregion

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ShareQuoteBottomSheetBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        // Dropping the lambdas means the sheet no longer references whatever the host captured in
        // them once it is destroyed.
        binding = null
        resumeAction = null
        cancelAction = null
        confirmAction = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the background, not just the first show.
        resumeAction?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get selected theme
        val theme = ThemeRepository.selectedTheme()

        // Setup share button
        viewBinding.shareButton.setOnClickListener { onShareClick(it) }

        // Setup backgrounds adapter
        val selectAction: (ShareItem) -> Unit = { item: ShareItem ->
            setFragmentResult("shareAction", bundleOf("result" to item.content))
            dismissWithAction(confirm = false)
        }

        // Backgrounds and fonts share one `selectAction`, so the host cannot tell from the result
        // which list the item came from, only its `content`.
        val backgroundAdapter = ShareBackgroundAdapter(selectAction)
        viewBinding.backgroundList.adapter = backgroundAdapter
        // The items depend on `ThemeRepository.selectedTheme()` read when the view was created; a
        // later theme change is not reflected until the view is rebuilt.
        backgroundAdapter.setItems(ShareBackgrounds.backgrounds(requireContext(), theme))

        // Setup fonts adapter
        val fontAdapter = ShareFontAdapter(selectAction)
        viewBinding.fontList.adapter = fontAdapter
        fontAdapter.setItems(ShareBackgrounds.fonts(requireContext(), theme))
    }

    override fun onCancel(dialog: DialogInterface) {
        // Dismissing by back press or an outside tap runs `confirmAction`, the same callback the
        // share button uses.
        confirmAction?.invoke()
        super.onCancel(dialog)
    }

    // endregion

    // region Actions

    private fun onShareClick(view: View) {
        dismissWithAction(confirm = true)
    }

    private fun dismissWithAction(confirm: Boolean) {
        // Exactly one callback runs before `dismiss`, chosen by `confirm`.
        if (confirm) confirmAction?.invoke() else cancelAction?.invoke()
        dismiss()
    }

    // endregion

    // region Public API

    /**
     * Set action to invoke on confirm/cancel.
     */
    fun setConfirmAction(func: () -> Unit) {
        // This one callback serves the share button and cancellation alike.
        confirmAction = func
    }

    /**
     * Set action to invoke on resume.
     */
    fun setResumeAction(func: () -> Unit) {
        resumeAction = func
    }

    // endregion
}
