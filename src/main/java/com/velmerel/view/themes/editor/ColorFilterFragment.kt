/*
 * Lets the user pick the background color of the theme being edited, either by snapping a
 * horizontal list of color options or by opening a color picker dialog through the search button.
 * The theme is read from the activity-scoped ThemeEditorViewModel on every access, so this
 * fragment and its host work on the same object. Both selection paths write the serialized color
 * into the theme, set backgroundSource to "Color", log an analytics event and call onThemeChanged
 * on the host. The host must be an EditThemeActivityV2, or the cast throws.
 */
package com.velmerel.view.themes.editor

import adapters.ColorPickerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.SnapHelper
import colors.ColorOrigin
import com.velmerel.model.Theme
import app.common.util.ColorSpec as ColorValue
import app.common.util.serialize
import com.velmerel.utils.setTintFromAttr
import databinding.FragmentColorFilterBinding
import com.velmerel.managers.Analytics
import helpers.DialogHelper
import picker.ColorPickerHelper
import picker.ColorPickerScrollListener
import picker.ColorPickerSnapHelper
import picker.ColorPickerSpacing
import picker.SearchButtonScrollListener
import themeeditor.ThemeEditorViewModel
import tracking.ThemeEditorEvent
import tracking.ThemeEditorTracker

class ColorFilterFragment : Fragment() {

    private val viewModel by activityViewModels<ThemeEditorViewModel>()
    private val theme: Theme get() = viewModel.currentTheme()

    private val binding by lazy {  FragmentColorFilterBinding.inflate(layoutInflater) }
    private val pickerHelper: SnapHelper by lazy { ColorPickerSnapHelper() }

    /**
     * The index is counted among ColorOption items only, and is -1 when no option's serialized
     * color equals the theme's current background.
     */
    private fun findSelectedColorIndex(): Int {
        val selectedColor = theme.getBackgroundColorValue()?.serialize()

        return adapter.items()
            .filterIsInstance<ThemeEditorDetailOption.ColorOption>()
            .indexOfFirst { it.color.serialize() == selectedColor }
    }

    /**
     * Called back from the picker dialog with a custom color. The options are rebuilt from the
     * updated theme before the selection index is recomputed, because that index is looked up in
     * the new items.
     */
    private fun applyColor(color: ColorValue) {
        theme.setBackgroundColor(color.serialize())
        theme.backgroundSource = "Color"
        trackColorSelected(color = color, origin = ColorOrigin.Picker)
        adapter.submit(ThemeEditorOptions.create(requireContext(), theme))
        adapter.setSelectedIndex(findSelectedColorIndex())
        // Reattaching after the resubmit lets the snap helper position the list on the new
        // selection.
        ColorPickerHelper.attach(
            pickerHelper,
            binding.controllerPicker,
            adapter.options()
        )
        (activity as EditThemeActivityV2).onThemeChanged()
    }

    /**
     * A tap on an item does not change the theme directly. It asks the snap helper to scroll that
     * view into place, and the scroll listener then calls selectColorOption.
     */
    private val adapter by lazy {
        ColorPickerAdapter { view, _, _ ->
            ColorPickerHelper.select(
                pickerHelper = pickerHelper,
                recyclerView = binding.controllerPicker,
                view = view
            )
        }
    }

    /**
     * The index must point at a ColorOption, or the cast throws ClassCastException. Unlike
     * applyColor, this path leaves the option list as it is.
     */
    private fun selectColorOption(index: Int) {
        val selected = adapter.items()[index] as ThemeEditorDetailOption.ColorOption
        trackColorSelected(color = selected.color, origin = ColorOrigin.Editor)
        theme.setBackgroundColor(selected.color.serialize())
        theme.backgroundSource = "Color"
        (activity as EditThemeActivityV2).onThemeChanged()
    }

    /**
     * Reports the item the snap helper settles on. It is added as a scroll listener, not as an
     * item decoration.
     */
    private val decoration by lazy {
        ColorPickerScrollListener(
            helper = pickerHelper,
            onColorSelected = { _, index -> selectColorOption(index) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated lazily once per fragment instance, so later view creations
        // return the same root.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with (binding.controllerPicker) {
            addItemDecoration(ColorPickerSpacing())

            // The snap helper is attached before the adapter and listeners, so snapping is in
            // effect from the first scroll.
            pickerHelper.attachToRecyclerView(binding.controllerPicker)

            adapter = this@ColorFilterFragment.adapter

            addOnScrollListener(decoration)

            addOnScrollListener(
                SearchButtonScrollListener(
                    searchButton = binding.searchButton.root,
                    dropShadow = binding.dropShadow
                )
            )
        }

        binding.searchButton.icon.setTintFromAttr(android.R.attr.colorControlNormal)

        binding.searchButton.root.setOnClickListener(::onSearchClicked)

        // Same submit, select, attach order as in applyColor, for the initial state.
        adapter.submit(ThemeEditorOptions.create(requireContext(), theme))
        adapter.setSelectedIndex(findSelectedColorIndex())
        ColorPickerHelper.attach(
            pickerHelper,
            binding.controllerPicker,
            adapter.options()
        )
    }

    private fun onSearchClicked(view: View) {
        ThemeEditorTracker.track(
            Analytics,
            event = ThemeEditorEvent.BackgroundColor
        )
        DialogHelper.showColorPicker(
            fragment = this,
            callback = ::applyColor
        )
    }

    /**
     * The origin's enum name separates list selections (Editor) from dialog picks (Picker) in the
     * logged event.
     */
    private fun trackColorSelected(color: ColorValue, origin: ColorOrigin) {
        Analytics.logEvent(
            event = "Theme Editor - Background color selected",
            params = mapOf(
                "Color" to color.serialize(),
                "Origin" to origin.name
            )
        )
    }
}
