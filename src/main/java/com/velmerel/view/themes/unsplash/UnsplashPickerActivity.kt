/*
 * Shows a paged grid of photos that the user can browse, search by typing, and pick from, then
 * returns the picked photos as the activity result. onCreate reads the multiple flag, builds the
 * adapter and list, and subscribes to the view model's error, message, loading and paging LiveData
 * plus the search field's text flow. The state and previousState fields (IDLE, SEARCHING,
 * PHOTO_SELECTED) decide what back press does and which icons show. Adapter events route to a
 * photo preview, an author profile, or the selection counter. In single mode the first selection
 * finishes the screen; in multiple mode it updates the label and state.
 */
package com.velmerel.view.themes.unsplash

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseActivity
import app.common.util.startActivityHorizontal
import app.common.util.IntentKeys
import app.common.util.MediaSaver
import app.common.util.finishWithDefaultAnimation
import app.common.util.toArrayList
import app.core.StringRes
import app.core.ViewModels
import app.photos.PhotoAdapter
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto as PhotoModel
import app.picker.ScreenState
import app.picker.UnsplashPickerViewModel
import app.picker.textChanges
import app.resources.R
import app.ui.binding.PromoCardBinding
import app.ui.binding.SearchBinding
import com.google.android.material.snackbar.Snackbar
import com.unsplash.pickerandroid.photopicker.presentation.PhotoShowActivity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class UnsplashPickerActivity :
    BaseActivity() {
    /**
     * Inflated lazily on first access, which is setContentView in onCreate, so every later step
     * finds the views already created.
     */
    private val binding by lazy { SearchBinding.inflate(layoutInflater) }
    /**
     * The factory comes from the companion; the view model is created on first access, in
     * observeViewModel.
     */
    private val viewModel by viewModels<UnsplashPickerViewModel> {
        createViewModelFactory()
    }

    /**
     * Read from the launch intent in onCreate. It decides whether a selection finishes the screen
     * at once or accumulates.
     */
    private var multiple = false
    /**
     * previousState is written only when entering or leaving PHOTO_SELECTED, so back can return to
     * SEARCHING or IDLE.
     */
    private var state = ScreenState.IDLE
    private var previousState = ScreenState.IDLE

    /**
     * Assigned in initializeAdapter; touching it before that call in onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: PhotoAdapter

    companion object {
        private fun createViewModelFactory(): ViewModelProvider.Factory =
            ViewModels.unsplashFactory()

        /**
         * The extra key and its Boolean type must match what onCreate reads back.
         */
        fun newIntent(
            callingContext: Context,
            multiple: Boolean,
        ): Intent =
            Intent(callingContext, UnsplashPickerActivity::class.java).apply {
                putExtra("EXTRA_IS_MULTIPLE", multiple)
            }
    }

    // region onCreate steps
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupClickListeners()
        // Must run before initializeAdapter, because the adapter takes isMultiple when it is
        // built. The key and the default of false must match newIntent.
        multiple = intent.getBooleanExtra("EXTRA_IS_MULTIPLE", false)
        initializeAdapter()
        initializeRecyclerView()
        observeViewModel()
        setupBackPressHandler()
    }

    /**
     * Every adapter event is funnelled through handleAdapterEvent. The load-state listener runs on
     * each paging state change to toggle the empty-result text.
     */
    private fun initializeAdapter() {
        mAdapter =
            PhotoAdapter(isMultiple = multiple) { event ->
                handleAdapterEvent(event)
            }
        mAdapter.addLoadStateListener { loadState ->
            updateTextPickerVisibility(loadState)
        }
    }

    /**
     * No layout manager is set here, yet onConfigurationChanged casts it to GridLayoutManager, so
     * whatever sets it must use that type.
     */
    private fun initializeRecyclerView() {
        binding.list.apply {
            setHasFixedSize(true)
            itemAnimator = null
            adapter = mAdapter
        }
    }

    /**
     * In IDLE, back finishes the screen. In SEARCHING, clearSearch(true) skips the text-only
     * branch and goes straight to the idle layout. In PHOTO_SELECTED, back restores the saved
     * state. Example: a photo chosen while searching leaves previousState=SEARCHING; back then
     * sets state=SEARCHING and previousState=PHOTO_SELECTED, hides the close icon and refreshes
     * the list.
     */
    private fun setupBackPressHandler() {
        onBackPressedDispatcher.addCallback {
            when (state) {
                ScreenState.IDLE -> {
                    this@UnsplashPickerActivity.finishWithDefaultAnimation()
                }
                ScreenState.SEARCHING -> {
                    clearSearch(true)
                }
                ScreenState.PHOTO_SELECTED -> {
                    // Return to the state that was active before a photo got selected
                    state = if (previousState == ScreenState.SEARCHING) ScreenState.SEARCHING else ScreenState.IDLE
                    previousState = ScreenState.PHOTO_SELECTED
                    updateStateUi()
                }
            }
        }
    }

    /**
     * The observers follow the activity lifecycle. The message and photos observers use !!, so a
     * null value there throws a NullPointerException.
     */
    private fun observeViewModel() {
        viewModel.errorEvents.observe(this) { hasShownError -> showErrorSnackbar(hasShownError) }
        viewModel.messageEvents.observe(this) { message -> showMessageSnackbar(message!!) }
        viewModel.loadingState.observe(this) { isLoading -> setLoadingVisible(binding, isLoading) }
        viewModel.photos.observe(this) { pagingData -> submitPagingData(pagingData!!) }
        // Collection runs only while STARTED and restarts after each stop. Every emitted text,
        // including the empty string written by clearSearch, is passed to viewModel.search.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                binding.searchInput
                    .textChanges()
                    .onEach {
                        viewModel.search(it)
                    }.collect()
            }
        }
    }

    /**
     * Builds a long, fading snackbar whose own text is empty and adds an inflated card with a
     * fixed "error" title to it. The width becomes wrap-content and the bar sits centred at the
     * bottom, lifted by fab_margin. The second cast needs the snackbar view's layout params to be
     * FrameLayout.LayoutParams.
     */
    private fun showErrorSnackbar(visible: Boolean?) {
        val snackbar =
            Snackbar
                .make(binding.root, "", Snackbar.LENGTH_LONG)
                .setAnimationMode(Snackbar.ANIMATION_MODE_FADE)
                .addCallback(
                    object : Snackbar.Callback() {
                        override fun onDismissed(
                            transientBottomBar: Snackbar?,
                            event: Int,
                        ) {
                            super.onDismissed(transientBottomBar, event)
                        }
                    },
                )

        snackbar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_background))
        val snackbarLayout = snackbar.view as ViewGroup
        val promoCard = PromoCardBinding.bind(View.inflate(this@UnsplashPickerActivity, R.layout.snackbar_message, null))
        snackbarLayout.addView(promoCard.root)
        promoCard.title.text = "error"
        val marginParams = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
        marginParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        snackbar.view.layoutParams = marginParams
        val snackbarParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
        snackbarParams.apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = resources.getDimensionPixelSize(R.dimen.fab_margin)
        }
        snackbar.view.layoutParams = snackbarParams
        snackbar.show()
    }

    /**
     * Same construction as showErrorSnackbar, except that the card title is the view model's
     * message.
     */
    private fun showMessageSnackbar(message: String) {
        val snackbar =
            Snackbar
                .make(binding.root, "", Snackbar.LENGTH_LONG)
                .setAnimationMode(Snackbar.ANIMATION_MODE_FADE)
                .addCallback(
                    object : Snackbar.Callback() {
                        override fun onDismissed(
                            transientBottomBar: Snackbar?,
                            event: Int,
                        ) {
                            super.onDismissed(transientBottomBar, event)
                        }
                    },
                )

        snackbar.view.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_background))
        val snackbarLayout = snackbar.view as ViewGroup
        val promoCard = PromoCardBinding.bind(View.inflate(this@UnsplashPickerActivity, R.layout.snackbar_message, null))
        snackbarLayout.addView(promoCard.root)
        promoCard.title.text = message
        val marginParams = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
        marginParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        snackbar.view.layoutParams = marginParams
        val snackbarParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
        snackbarParams.apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = resources.getDimensionPixelSize(R.dimen.fab_margin)
        }
        snackbar.view.layoutParams = snackbarParams
        snackbar.show()
    }

    /**
     * A null loading value counts as false. INVISIBLE keeps the content layout's space, so the
     * list does not jump when it toggles.
     */
    private fun setLoadingVisible(
        bind: SearchBinding,
        isLoading: Boolean?,
    ) {
        val isVisible = isLoading ?: false
        with(bind) {
            contentLayout.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Passing the activity lifecycle lets the adapter stop collecting when the activity is
     * destroyed; each new submission replaces the previous data.
     */
    private fun submitPagingData(pagingData: PagingData<PhotoModel>) {
        mAdapter.submitData(this@UnsplashPickerActivity.lifecycle, pagingData)
    }
    // endregion

    // region Adapter event
    private fun handleAdapterEvent(event: PhotoAdapter.Event) {
        // The when is exhaustive over the three event types, so adding an event type forces a new
        // branch here.
        when (event) {
            is PhotoAdapter.Event.OpenPreview -> openPhotoPreview(event.image, event.url)
            is PhotoAdapter.Event.SelectionChanged -> updateSelectionCount(event.count)
            is PhotoAdapter.Event.OpenAuthor -> openAuthorProfile(event.author)
        }
    }

    private fun openAuthorProfile(author: String) {
        val i = Intent(this@UnsplashPickerActivity, UnsplashAuthorActivity::class.java)
        // The profile address is built by appending the author handle, and the handle is passed
        // along as the author's name.
        i.putExtra(IntentKeys.unsplashUrlAuthorKey, "https://unsplash.com/@$author")
        i.putExtra(IntentKeys.unsplashNameAuthorKey, author)
        this@UnsplashPickerActivity.startActivityHorizontal(i)
    }

    /**
     * Acts only once appending has hit the end, so the text keeps its last value while pages are
     * still loading. Example: a search with no results ends with itemCount 0, which shows
     * secondaryText; any result hides it.
     */
    private fun updateTextPickerVisibility(event: CombinedLoadStates) {
        if (event.append.endOfPaginationReached) {
            with(binding.secondaryText) { visibility = if (mAdapter.itemCount < 1) View.VISIBLE else View.GONE }
        }
    }

    private fun openPhotoPreview(
        imageView: ImageView,
        url: String,
    ) {
        // Only the URL is passed on; the image view takes no part in the launch.
        val i =
            PhotoShowActivity.getStartingIntent(this@UnsplashPickerActivity, url)
        startActivity(i)
    }
    // endregion

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Landscape gets 3 columns and any other orientation 2. This only runs for configuration
        // changes the activity handles itself instead of being recreated.
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        (binding.list.layoutManager as GridLayoutManager).spanCount =
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2
    }

    /**
     * With the default avoidClear=false and non-empty text, only the text is cleared: state stays
     * SEARCHING and the text flow searches with "". A second tap, empty text, or the back
     * handler's true resets to the idle layout, hides the keyboard and drops focus. It does not
     * call updateStateUi.
     */
    private fun clearSearch(avoidClear: Boolean = false) {
        if (!binding.searchInput.text.isNullOrEmpty() && !avoidClear) {
            binding.searchInput.setText("")
        } else {
            state = ScreenState.IDLE
            with(binding) {
                firstPanel.visibility = View.GONE
                primaryText.visibility = View.VISIBLE
                secondPanel.visibility = View.VISIBLE
                this@UnsplashPickerActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                MediaSaver.hideKeyboard(this@UnsplashPickerActivity, searchInput)
                searchInput.clearFocus()
                searchInput.setText("")
            }
        }
    }

    /**
     * The view model is told about the selection before the result is set. The list travels in the
     * result intent under "EXTRA_PHOTOS".
     */
    private fun finishWithSelection() {
        val selection = mAdapter.selectedPhotos()
        viewModel.selectPhotos(selection)
        setResult(
            RESULT_OK,
            Intent().putExtra("EXTRA_PHOTOS", selection.toArrayList()),
        )
        finishWithDefaultAnimation()
    }

    /**
     * The start icon clears the search, the close icon finishes the screen, and the end icon
     * enters search mode.
     */
    private fun setupClickListeners() {
        with(binding) {
            iconStart.setOnClickListener {
                onClearSearchClick()
            }
            iconClose.setOnClickListener {
                onBackButtonClick()
            }
            iconEnd.setOnClickListener {
                startSearch(this)
            }
        }
    }

    private fun onClearSearchClick() {
        clearSearch()
    }

    private fun onBackButtonClick() {
        finishWithDefaultAnimation()
    }

    /**
     * This is the mirror of clearSearch's idle layout. SHOW_IMPLICIT asks for the keyboard only as
     * a non-forced request after focus is taken.
     */
    private fun startSearch(bind: SearchBinding) {
        state = ScreenState.SEARCHING
        with(bind) {
            firstPanel.visibility = View.VISIBLE
            primaryText.visibility = View.GONE
            secondPanel.visibility = View.GONE
            searchInput.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * IDLE and SEARCHING reload the list through refresh. PHOTO_SELECTED only hides the close
     * icon, so the items on screen are not reloaded.
     */
    private fun updateStateUi() {
        when (state) {
            ScreenState.IDLE -> {
                with(binding) {
                    iconClose.visibility = View.VISIBLE
                    mAdapter.refresh()
                }
            }
            ScreenState.SEARCHING -> {
                with(binding) {
                    iconClose.visibility = View.GONE
                    mAdapter.refresh()
                }
            }
            ScreenState.PHOTO_SELECTED -> {
                with(binding) {
                    iconClose.visibility = View.GONE
                }
            }
        }
    }

    /**
     * previousState is saved only on the first move into PHOTO_SELECTED, so further selections do
     * not overwrite it. Example in IDLE: count 1 sets previousState=IDLE and state=PHOTO_SELECTED;
     * count 2 keeps both; count 0 calls back, which restores IDLE. A zero count that arrives
     * outside PHOTO_SELECTED runs the same back logic, which finishes the screen or clears the
     * search. In single mode any positive count finishes at once and zero is ignored.
     */
    private fun updateSelectionCount(nbOfSelectedPhotos: Int) {
        if (multiple) {
            binding.primaryText.text =
                when (nbOfSelectedPhotos) {
                    0 -> getString(R.string.tap_to_select)
                    1 -> getString(StringRes.selectedOne)
                    else -> getString(StringRes.selectedMany, nbOfSelectedPhotos)
                }
            if (nbOfSelectedPhotos > 0) {
                if (state != ScreenState.PHOTO_SELECTED) {
                    previousState = state
                    state = ScreenState.PHOTO_SELECTED
                }
                updateStateUi()
            } else {
                onBackPressedDispatcher.onBackPressed()
            }
        } else if (nbOfSelectedPhotos > 0) {
            finishWithSelection()
        }
    }
}
