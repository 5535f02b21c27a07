/*
 * Shows a loading dialog that outside touches cannot close, downloads a theme's assets and reports
 * progress as a percentage. The Theme arrives in the arguments bundle built by newInstance, and
 * onCreate reads it back and starts collecting ThemeRepository.downloadThemeAssets. Each emitted
 * value updates the bar and label through the binding that onCreateDialog creates. When the flow
 * ends, the theme is posted as the "theme-assets-download" fragment result and the dialog is
 * dismissed.
 */
package com.velmerel.background

import android.app.Dialog
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated

import com.velmerel.model.Theme
import com.velmerel.motivation.R

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import databinding.LoadingDialogBinding

import repository.ThemeRepository

class BackgroundProgressFragment : DialogFragment() {

    /**
     * Set in onCreateDialog and cleared in onDestroyView, so progress that arrives after the view
     * is torn down is silently dropped.
     */
    private var binding: LoadingDialogBinding? = null

    /**
     * Each value is shown as a percent, for example 42 gives the label "42%" and bar progress 42.
     */
    private fun updateProgress(progress: Long) {
        binding?.let {
            it.loadingBar.isIndeterminate = false
            it.loadingPercentage.text = "$progress%"
            it.loadingBar.progress = progress.toInt()
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment holds no view references once its view is gone.
        binding = null
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AppCompatDialog(
            requireContext(),
            R.style.DialogStyleLoading
        )
        // Inflating with the dialog's own inflater applies the DialogStyleLoading theme to the
        // layout.
        val binding = LoadingDialogBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(false)
        // Starts in a definite 0% state so something sensible shows before the first emission.
        binding.loadingBar.isIndeterminate = false
        binding.loadingPercentage.text = "0%"
        this.binding = binding
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was built without a "theme" argument, so creation must go through
        // newInstance.
        val theme = requireArguments().getTheme()

        // lifecycleScope cancels this collection when the fragment is destroyed, which is the
        // cancellation case skipped below.
        lifecycleScope.launch {
            whenCreated {
                // Reports download progress and, once the flow ends, hands the theme back and closes the dialog.
                ThemeRepository.downloadThemeAssets(theme)
                    .onEach(::updateProgress)
                    .onCompletion { cause ->
                        // onCompletion also runs when the flow throws, so the result is sent and
                        // the dialog closed in that case too; on cancellation the fragment is going away.
                        if (cause is CancellationException) return@onCompletion
                        // A listener must use this request key and read the "theme" entry to
                        // receive the downloaded theme.
                        setFragmentResult(
                            "theme-assets-download",
                            bundleOf("theme" to theme)
                        )
                        dismiss()
                    }
                    .collect()
            }
        }
    }

    /**
     * API 33 and later use the typed getParcelable overload, and older versions use the untyped
     * one. Both throw on a missing value.
     */
    private fun Bundle.getTheme(): Theme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable("theme", Theme::class.java)!!
    } else {
        (getParcelable<Theme>("theme"))!!
    }

    companion object {

        /**
         * Arguments outlive fragment recreation, so onCreate can read the theme again after a
         * configuration change.
         */
        fun newInstance(theme: Theme): BackgroundProgressFragment {
            val fragment = BackgroundProgressFragment()
            fragment.arguments = bundleOf("theme" to theme)
            return fragment
        }
    }
}
