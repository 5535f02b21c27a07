/*
 * Runs the text-mode page of the theme editor: a quote preview drawn over the theme background,
 * plus two horizontal pickers. The upper picker (optionsAdapter) lists the editable options that
 * ThemeOptions builds from the theme. The lower picker (controllerPickerAdapter) lists the detail
 * values of the selected option. Settling the upper picker reloads the lower one, and settling the
 * lower one writes a detail to the shared view model and redraws the preview, whose bitmap is
 * pushed to the host activity. Color and font pickers feed back through the view model and
 * themeOptions, then refreshOptions. loadThemeBackground must create themeOptions before
 * onViewCreated fills the adapters.
 */
package com.velmerel.view.themes.editor.text

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.content.MediaType2 as BackgroundType
import com.velmerel.model.Theme
import com.velmerel.motivation.R
import app.common.util.ColorSpec as ColorValue
import com.velmerel.utils.applyTheme
import com.velmerel.utils.hide
import com.velmerel.utils.setQuoteWithAuthor as setQuote
import com.velmerel.utils.setTintFromAttr
import com.velmerel.utils.show
import com.velmerel.view.themes.ThemeFontsActivity
import com.velmerel.view.themes.editor.EditThemeActivityV2
import com.velmerel.view.themes.editor.ThemeEditorDetailOption
import com.velmerel.view.themes.editor.ThemeEditorFactory
import com.velmerel.view.themes.editor.ThemeEditorOption
import com.velmerel.view.themes.editor.ThemeOptions
import app.common.util.IntentKeys
import databinding.FragmentModeTextBinding
import details.ControllerPickerAdapter
import tracking.ThemeEditorTracker as EditorAnalytics
import tracking.ThemeEditorEvent as EditorEvent
import com.velmerel.managers.Analytics
import helpers.DialogHelper
import com.velmerel.managers.FontsManager
import com.velmerel.managers.QuoteActionsManager as QuoteActions
import options.OptionsAdapter
import picker.ColorPickerSpacing as PickerItemDecoration
import picker.ColorPickerSnapHelper as PickerLayoutManager
import picker.PickerScroller
import picker.PickerSelectionDecorator
import picker.SearchButtonScrollListener as SearchButtonController
import themeeditor.OptionSource
import themeeditor.ThemeColors
import themeeditor.ThemeEditorViewModel

class ModeTextFragment: Fragment() {

    /**
     * Scoped to the activity, so the theme and quote edits made here live in the same view model
     * instance the host activity can obtain.
     */
    private val viewModel by activityViewModels<ThemeEditorViewModel>()
    /**
     * Inflated once per fragment instance, so a recreated view reuses this same binding and its
     * views.
     */
    private val binding by lazy { FragmentModeTextBinding.inflate(layoutInflater) }

    private val controllerPickerLayoutManager by lazy { PickerLayoutManager() }
    private val subControllerPickerLayoutManager by lazy { PickerLayoutManager() }
    /**
     * A tap only scrolls the upper picker to the item; the option is selected when
     * controllerPickerDecorator calls selectOption with a position.
     */
    private val optionsAdapter by lazy { OptionsAdapter { view, _ ->
        PickerScroller.scrollToView(controllerPickerLayoutManager, binding.controllerPicker, view)
        } }
    private val controllerPickerAdapter: ControllerPickerAdapter by lazy {
        // A tap on the detail that is already selected opens the font activity if that detail is
        // the font-list entry; any other tap only scrolls, and subControllerPickerDecorator then
        // applies the detail.
        ControllerPickerAdapter { view, index, option ->
            val isSelected = controllerPickerAdapter.selectedIndex() == index
            if (isSelected && option is ThemeEditorDetailOption.FontListOption) {
                EditorAnalytics.track(Analytics, EditorEvent.FontList)
                openFontPicker()
            } else {
                PickerScroller.scrollToView(subControllerPickerLayoutManager, binding.subControllerPicker, view)
            }
        }
    }
    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is started. Cancelled results, or results without the font extra, are
     * ignored.
     */
    private val fontPickerLauncher = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.extras?.getString(IntentKeys.fontSelectedKey)?.let { applyFont(it) }
        }
    }
    /**
     * Assigned in loadThemeBackground; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var themeOptions: ThemeOptions

    /**
     * Read from the view model on every access, so it reflects each updateDetail made since.
     */
    private val theme: Theme
        get() = viewModel.currentTheme()

    private val quoteText
        get() = viewModel.quoteText()

    /**
     * Draws the quote view into a new ARGB_8888 bitmap of its current size; refreshPreview reads
     * it only once the view is laid out.
     */
    val quoteBitmap: Bitmap
        get() {
            val bitmap = Bitmap.createBitmap(binding.txtQuote.width, binding.txtQuote.height, Bitmap.Config.ARGB_8888)
            binding.txtQuote.draw(Canvas(bitmap))
            return bitmap
        }

    /**
     * Scroll listener tied to the search button and its shadow; setSubControllerVisible attaches
     * it to the lower picker or detaches it.
     */
    private val searchButtonController by lazy { SearchButtonController(binding.searchButton.root, binding.dropShadow) }
    private val controllerPickerDecorator by lazy {
        PickerSelectionDecorator(controllerPickerLayoutManager) { _, position ->
            selectOption(position)
        }
    }
    private val subControllerPickerDecorator by lazy {
        PickerSelectionDecorator(subControllerPickerLayoutManager) { _, position ->
            onControllerOptionSelected(position)
        }
    }
    /**
     * Attached to the lower adapter; on each full data change it re-evaluates the search button
     * for the current option and fades the lower picker back in after selectOption faded it out.
     */
    private val adapterDataObserver = object: RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            setSubControllerVisible(isEditableOption(optionsAdapter.selectedOption()))
            updateSearchButtonIcon(optionsAdapter.selectedOption())
            binding.subControllerPicker.animate().alpha(1f).start()
        }
    }

    // Detectar si una opción se puede editar
    private fun isEditableOption(option: ThemeEditorOption): Boolean {
        // Only these three option kinds show the search button; every other kind hides it.
        return option is ThemeEditorOption.Color ||
                option is ThemeEditorOption.ShadowColor ||
                option is ThemeEditorOption.Font
    }

    /**
     * Marks the option and updates the button at once, but loads its details only when the
     * fade-out ends, so the list swap happens while the picker is invisible.
     */
    private fun selectOption(position: Int) {
        optionsAdapter.setSelectedIndex(position)
        setSubControllerVisible(isEditableOption(optionsAdapter.selectedOption()))
        subControllerPickerDecorator.clear()
        binding.subControllerPicker.animate().alpha(0f).withEndAction { selectSubControllerOption(position) }
        binding.title.setText(optionsAdapter.options()[position].label())
    }

    private fun onControllerOptionSelected(position: Int) {
        // Repeated reports of the current position are ignored, so the same detail is neither
        // re-applied nor re-rendered.
        if (position == controllerPickerAdapter.selectedIndex()) return
        controllerPickerAdapter.setSelectedIndex(position)
        val option = optionsAdapter.selectedOption()
        val detail = controllerPickerAdapter.selectedDetail()
        // For a Color option, the Color entry in themeOptions is also replaced, so the upper list
        // shows the new color; the cast throws if such a detail is not a ColorOption.
        if (option is ThemeEditorOption.Color) applyColorOption(detail as ThemeEditorDetailOption.ColorOption)
        // The font-list entry only opens the picker on tap and carries no value, so it is never
        // written to the view model.
        if (detail is ThemeEditorDetailOption.FontListOption) return
        viewModel.updateDetail(option, detail)
        refreshPreview()
    }

    private fun applyFont(fontName: String) {
        // The returned name must be known to FontsManager; a null lookup makes !! throw.
        val fontOption = ThemeEditorDetailOption.TextFontOption(FontsManager(requireContext()).findFont(fontName)!!)
        // Written to both the view model and themeOptions, so the preview and the pickers agree
        // before refreshOptions rebuilds them.
        viewModel.updateDetail(optionsAdapter.selectedOption(), fontOption, OptionSource.Picker)
        themeOptions.setDetail(requireContext(), fontOption)
        refreshOptions()
    }

    private fun onShadowColorPicked(color: ColorValue) {
        // Same flow as onTextColorPicked, but the detail is built as a shadow color.
        val option = ThemeEditorFactory.createShadowColorOption(color, requireContext(), true)
        viewModel.updateDetail(optionsAdapter.selectedOption(), option, OptionSource.Picker)
        themeOptions.setDetail(requireContext(), option)
        refreshOptions()
    }

    private fun onTextColorPicked(color: ColorValue) {
        val option = ThemeEditorFactory.createColorOption(color, requireContext(), true)
        viewModel.updateDetail(optionsAdapter.selectedOption(), option, OptionSource.Picker)
        themeOptions.setDetail(requireContext(), option)
        refreshOptions()
    }

    private fun refreshPreview() {
        binding.txtQuote.apply {
            val quote = QuoteActions.parseQuote(0, quoteText, false)
            applyTheme(theme)
            setQuote(theme, quote)
            // A bitmap is captured right away only if layout is complete; otherwise a listener
            // waits for the next layout, so the bitmap has the new size and text.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                (activity as EditThemeActivityV2).setPreviewBitmap(quoteBitmap)
            } else {
                addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // Removing itself first makes the listener one-shot; otherwise every later
                        // layout would push another bitmap.
                        view.removeOnLayoutChangeListener(this)
                        (activity as EditThemeActivityV2).setPreviewBitmap(quoteBitmap)
                    }
                })
            }
        }
    }

    private fun refreshOptions() {
        // Order: rebuild the upper list, reload and scroll the lower details to the current value,
        // then redraw the preview.
        updateOptionsState()
        selectSubControllerOption(optionsAdapter.selectedIndex(), animated = true)
        refreshPreview()
    }

    private fun updateOptionsState() {
        // Passes the current index back so the rebuilt list keeps the same option selected.
        optionsAdapter.updateOptions(themeOptions.allOptions(), optionsAdapter.selectedIndex())
    }

    private fun openFontPicker() {
        // The result comes back through fontPickerLauncher; the cast below requires the host to be
        // a BaseActivity.
        fontPickerLauncher.launch(Intent(requireActivity(), ThemeFontsActivity::class.java))
        (requireActivity() as BaseActivity).showTransition()
    }

    // Mostrar el boton de edicion cuando es una opcion modificable
    private fun setSubControllerVisible(visible: Boolean) {
        // When hiding, the scroll listener is detached first, the button fades out after a 100 ms
        // delay, and the shadow hides once it is invisible; when showing, the shadow appears only
        // after the 200 ms fade-in ends.
        if (!visible) {
            binding.subControllerPicker.removeOnScrollListener(searchButtonController)
            binding.searchButton.root.apply {
                animate()
                    .alpha(0f)
                    .setStartDelay(100)
                    .withEndAction {
                        binding.dropShadow.hide()
                    }
                    .start()
            }
        } else {
            binding.subControllerPicker.addOnScrollListener(searchButtonController)
            binding.searchButton.root.apply {
                animate()
                    .alpha(1f)
                    .setDuration(200)
                    .withEndAction {
                        binding.dropShadow.show()
                    }
                    .start()
            }
        }
    }

    private fun applyColorOption(option: ThemeEditorDetailOption.ColorOption) {
        // Rebuilds the upper list with the same selected index, so only the color entry's content
        // changes.
        themeOptions.replaceOption(ThemeEditorOption.Color(option.color))
        optionsAdapter.updateOptions(themeOptions.allOptions(), optionsAdapter.selectedIndex())
    }

    private fun selectSubControllerOption(position: Int, animated: Boolean = true) {
        val option = optionsAdapter.options()[position]
        // Locates the current value among the option's details, using the theme's resolved colors,
        // so the lower picker opens on what the theme already uses.
        val index = themeOptions.positionOf(option, ThemeColors.resolve(theme, requireContext()))
        val details = themeOptions.detailsOf(option)
        controllerPickerAdapter.updateDetails(details, index)
        // Both callers shown pass true or use the default, so the lower picker is scrolled in both
        // cases.
        if (animated) PickerScroller.scrollToPosition(subControllerPickerLayoutManager, binding.subControllerPicker, index)
    }

    // Cambiar icono de edicion según el tipo de editor
    private fun updateSearchButtonIcon(option: ThemeEditorOption) {
        // Color and shadow color share the circle icon, font gets the add icon, and every other
        // option gets the search icon.
        val iconRes = when (option) {
            is ThemeEditorOption.Color -> R.drawable.ic_color_circle
            is ThemeEditorOption.ShadowColor -> R.drawable.ic_color_circle
            is ThemeEditorOption.Font -> R.drawable.ic_add
            else -> R.drawable.ic_search_line
        }

        binding.searchButton.icon.setImageResource(iconRes)

        // Only the search icon takes the theme's control tint; the others have their tint cleared,
        // so a tint left by the previous icon does not recolor them.
        if (iconRes == R.drawable.ic_search_line) {
            binding.searchButton.icon.setTintFromAttr(android.R.attr.colorControlNormal)
        } else {
            binding.searchButton.icon.imageTintList = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns the same root each time, since the binding is created once per fragment
        // instance.
        return binding.root
    }

    override fun onDestroyView() {
        // Pairs with the registration at the end of onViewCreated, so a recreated view does not
        // add a second observer.
        controllerPickerAdapter.unregisterAdapterDataObserver(adapterDataObserver)
        super.onDestroyView()
    }

    /**
     * Hands the activity the video and image views to fill, then rebuilds themeOptions from the
     * current theme; the cast requires EditThemeActivityV2 as host.
     */
    fun loadThemeBackground() {
        (activity as EditThemeActivityV2).setBackgroundViews(binding.videoTheme, binding.imgTheme)
        themeOptions = ThemeEditorFactory.create(requireContext(), theme)
        refreshPreview()
    }

    fun setThemeBitmap(themeBitmap: Bitmap) {
        binding.imgTheme.setImageBitmap(themeBitmap)
        // For image backgrounds the bitmap is shown; any other type reruns loadThemeBackground,
        // which also recreates themeOptions and redraws the preview.
        if (theme.getBackgroundType() == BackgroundType.image) {
            binding.imgTheme.setImageBitmap(themeBitmap)
        } else {
            loadThemeBackground()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: it creates themeOptions, which updateOptions reads below.
        loadThemeBackground()
        binding.searchButton.root.setOnClickListener {
            val option = optionsAdapter.selectedOption()
            // Options of any other kind make the click do nothing.
            when (option) {
                is ThemeEditorOption.Color -> {
                    EditorAnalytics.track(Analytics, EditorEvent.Color)
                    DialogHelper.showColorPicker(this@ModeTextFragment, ::onTextColorPicked)
                }
                is ThemeEditorOption.ShadowColor -> {
                    EditorAnalytics.track(Analytics, EditorEvent.ShadowColor)
                    DialogHelper.showColorPicker(this@ModeTextFragment, ::onShadowColorPicked)
                }
                is ThemeEditorOption.Font -> {
                    EditorAnalytics.track(Analytics, EditorEvent.Font)
                    openFontPicker()
                }
            }
        }
        binding.controllerPicker.run {
            // Adds the spacing only if none is present, so setting up a reused binding again does
            // not stack spacings.
            if (itemDecorationCount == 0) addItemDecoration(PickerItemDecoration())
            controllerPickerLayoutManager.attachToRecyclerView(this)
            adapter = optionsAdapter
            // Removed before being added, so the listener stays attached only once across view
            // recreations.
            removeOnScrollListener(controllerPickerDecorator)
            addOnScrollListener(controllerPickerDecorator)
        }
        binding.subControllerPicker.run {
            if (itemDecorationCount == 0) addItemDecoration(PickerItemDecoration())
            subControllerPickerLayoutManager.attachToRecyclerView(this)
            adapter = controllerPickerAdapter
            removeOnScrollListener(subControllerPickerDecorator)
            addOnScrollListener(subControllerPickerDecorator)
        }
        // The list is filled without a selected index, then selectOption(0) selects the first
        // option; this requires at least one option.
        optionsAdapter.updateOptions(themeOptions.allOptions())
        selectOption(0)
        // Registered last; the details for option 0 load at the end of selectOption's fade, so
        // this observer is already in place when they arrive.
        controllerPickerAdapter.registerAdapterDataObserver(adapterDataObserver)
    }
}
