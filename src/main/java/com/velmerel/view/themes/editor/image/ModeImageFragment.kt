/*
 * Lets the user choose a theme background from the device gallery, from Unsplash, or from a colour
 * panel, offered as three custom tabs. A tab tap goes through onTabTapped to
 * onImageSourceSelected, which either shows the colour panel or launches a picker. For the
 * gallery, the picker may first need the storage permission, and pendingSource remembers the
 * choice while it is asked for. Each picked image is saved to a file, its path is stored in the
 * activity-scoped ModeImageViewModel, and EditThemeActivityV2 is asked to updateTheme. The host
 * activity also gets this fragment's preview views through bindPreviewViews, and public methods
 * fit, capture and reposition the images on those views.
 */
package com.velmerel.view.themes.editor.image

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.google.android.material.tabs.TabLayout
import com.velmerel.motivation.R
import com.velmerel.utils.getVerticalBias
import com.velmerel.utils.hide
import com.velmerel.utils.setTint
import com.velmerel.utils.show
import com.velmerel.view.themes.editor.EditThemeActivityV2
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto

import utils.ImageUtils as BitmapLoader
import helpers.exit
import helpers.galleryPermission
import helpers.hasPermission
import helpers.launchUnsplashPicker
import app.common.util.logWithTag as printLog

import databinding.ModeImageBinding
import databinding.TabItemBinding

import com.velmerel.managers.Analytics
import zf.SubscriptionHelper
import services.ThemeImageStore

import viewmodels.ModeImageViewModel

import tracking.EventName
import tracking.trackEvent

import logging.logTag

class ModeImageFragment : Fragment() {

    /**
     * Inflated on first access with the fragment's own layoutInflater, not the inflater passed to
     * onCreateView, and every method reads views through this one instance.
     */
    private val binding by lazy { ModeImageBinding.inflate(layoutInflater) }
    /**
     * Scoped to the activity, so the image path stored here is the one the host activity sees when
     * updateTheme runs.
     */
    private val viewModel by activityViewModels<ModeImageViewModel>()

    // source to open once the storage permission has been granted
    var pendingSource = 999
        /**
         * Written only in onImageSourceSelected, just before the permission request. The initial
         * 999 matches no source constant, and onImageSourceSelected treats any value other than
         * IM_SOURCE_UNSPLASH as the gallery.
         */
        private set

    /**
     * These values equal tab positions, because setupTabs adds the tabs in this order: library 0,
     * Unsplash 1, colour 2. onTabTapped passes tab.position straight in, so reordering the addTab
     * calls changes the behaviour.
     */
    companion object {
        private const val IM_SOURCE_GALLERY = 0
        private const val IM_SOURCE_UNSPLASH = 1
        private const val IM_SOURCE_COLOR = 2
    }

    /**
     * On a grant, replays the source saved in pendingSource. A denial does nothing, and the tab
     * stays selected without opening a picker.
     */
    private var permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                onImageSourceSelected(pendingSource)
            }
        }

    /**
     * A null uri, as when the picker is dismissed, matches no branch and is ignored.
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        when {
            uri != null -> {
                Analytics.sendEvent("Theme Editor - Background picture selected")
                printLog(logTag(), "path: $uri")
                // The content Uri is first copied into the cache and the copy is decoded. If
                // decoding gives null, the path becomes empty and the same error exit runs as for
                // a failed save.
                val bitmap = BitmapLoader.decodeBitmap(BitmapLoader.copyToCache(requireContext(), uri))
                val path = bitmap?.let { saveBitmap(it) } ?: ""
                if (path.isNotEmpty()) {
                    viewModel.setGalleryImage(path)
                    (activity as EditThemeActivityV2).updateTheme()
                } else {
                    exit(getString(R.string.gallery_error))
                }
            }
        }
    }

    /**
     * Any result that is neither a cancel nor carries EXTRA_PHOTOS falls through every branch and
     * is ignored.
     */
    private val unsplashLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when {
            // A dismissed picker is only reported, not treated as an error.
            result.resultCode == Activity.RESULT_CANCELED -> {
                Analytics.sendEvent("Theme Editor - Background unsplash canceled")
            }
            result.data != null && result.data!!.hasExtra("EXTRA_PHOTOS") -> {

                // Only the first photo in the returned list is used.
                result.data!!.getParcelableArrayListExtra<UnsplashPhoto>("EXTRA_PHOTOS")!!
                    .let {
                        // Prefers the regular URL, then medium, then small. small is non-null
                        // here, so only an empty string counts as missing and leads to the size
                        // error.
                        if (it[0].urls.regular != null) {
                            loadUnsplashImage(it[0].urls.regular!!)
                        } else if (it[0].urls.medium != null) {
                            loadUnsplashImage(it[0].urls.medium!!)
                        } else if (it[0].urls.small.isNotEmpty()) {
                            loadUnsplashImage(it[0].urls.small)
                        } else {
                            exit(getString(R.string.unsplash_error_size))
                        }
                    }
            }
        }
    }

    /*
     * lifecycle methods
     * */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * The background ratio is set up before the tabs exist and before the views are handed to the
     * host activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustBackgroundRatio()
        setupTabs()
        bindPreviewViews()
    }

    /*
     * general methods
     * */

    private fun setupTabs() {

        with(binding) {

            addTab(
                icon = R.drawable.ic_tab_gallery,
                text = getString(R.string.library),
                iconColor = R.color.editor_image_tab
            )

            addTab(
                icon = R.drawable.ic_tab_unsplash,
                text = getString(R.string.unsplash_gallery),
                iconColor = R.color.editor_image_tab
            )

            addTab(
                icon = R.drawable.ic_color_circle,
                text = getString(R.string.color)
            )

            // The custom views set in addTab make the customView!! calls below hold for every tab.
            tabLayout.addOnTabSelectedListener( object : TabLayout.OnTabSelectedListener {
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // do nothing
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    onTabTapped(tab.customView!!, tab.position)
                }

                // Reselecting routes through the same handler, so tapping the current Library or
                // Unsplash tab opens its picker again.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    onTabTapped(tab.customView!!, tab.position)
                }
            })

        }
    }

    /**
     * An iconColor of 0 means no tint. Each new tab starts dimmed to 0.4 alpha, the same value
     * resetTabIcons restores.
     */
    private fun addTab(icon: Int, text: String, iconColor: Int = 0) {
        val tabLayout = binding.tabLayout
        val tab = tabLayout.newTab()
        val tabBinding = TabItemBinding.inflate(layoutInflater)
        if (iconColor != 0) {
            tabBinding.imgOptionImage.setTint(iconColor)
        }
        tabBinding.imgOptionImage.setImageResource(icon)
        tabBinding.txtOptionTitle.text = text
        tabBinding.root.alpha = 0.4f
        tab.setCustomView(tabBinding.root)
        tabLayout.addTab(tab)
    }

    /**
     * Gives relativeBackground the container's aspect ratio. If the container is already laid out,
     * the ratio is applied now; otherwise it is applied on the next layout pass. The "H," prefix
     * makes the height follow the width, so a 1080x1920 container yields "H,1080:1920".
     */
    private fun adjustBackgroundRatio() {

        binding.container.also { container ->
            if (ViewCompat.isLaidOut(container) && !container.isLayoutRequested) {
                val size = Size(container.width, container.height)
                binding.relativeBackground.also { background ->
                    background.layoutParams = (background.layoutParams as ConstraintLayout.LayoutParams).also {
                        it.dimensionRatio = "H,${size.width}:${size.height}"
                    }
                }
            } else {
                container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so the ratio is set only once, not on
                        // every later layout change.
                        view.removeOnLayoutChangeListener(this)
                        val size = Size(view.width, view.height)
                        binding.relativeBackground.also { background ->
                            background.layoutParams = (background.layoutParams as ConstraintLayout.LayoutParams).also {
                                it.dimensionRatio = "H,${size.width}:${size.height}"
                            }
                        }
                    }
                })
            }
        }

    }

    // fit the given bitmap to the image view
    // need to wait for container to be laid in order to get size
    fun fitImageToView(bitmapOriginal: Bitmap) {
        // Waits for imgTheme's size when it is not yet laid out or a layout is pending, because
        // the scale and offsets below need real view dimensions.
        binding.also { b ->

            if (!ViewCompat.isLaidOut(b.imgTheme) || b.imgTheme.isLayoutRequested) {

                b.imgTheme.addOnLayoutChangeListener( object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {

                        // Removed first, so later layouts of imgTheme do not reset the user's
                        // zoom.
                        view.let { currentView ->

                            currentView.removeOnLayoutChangeListener(this)

                            val matrix = Matrix()

                            // scale to fill view, then translate to center of view
                            val scale: Float = if (bitmapOriginal.width < currentView.width || bitmapOriginal.height < currentView.height) {
                                // The larger ratio makes both sides cover the view. A 500x1000
                                // bitmap in a 1080x1920 view gives ratios 2.16 and 1.92, so the
                                // scale is 2.16 and the scaled size is 1080x2160.
                                maxOf(
                                    currentView.width / bitmapOriginal.width.toFloat(),
                                    currentView.height / bitmapOriginal.height.toFloat()
                                )
                            } else 1f

                            matrix.setScale(scale, scale, 0f, 0f)

                            val scaledWidth = scale * bitmapOriginal.width
                            val scaledHeight = scale * bitmapOriginal.height

                            // Shifts the overflow back by half on each axis to centre it. In the
                            // example above, tx is 0 and ty is (2160-1920)/2 = 120. A 2000x3000
                            // bitmap keeps scale 1 and gets tx 460 and ty 540.
                            val tx = if (scaledWidth > currentView.width) (scaledWidth - currentView.width) / 2 else 0f
                            val ty = if (scaledHeight > currentView.height) (scaledHeight - currentView.height) / 2 else 0f

                            matrix.postTranslate(-tx, -ty)
                            b.imgTheme.setMatrixZoomable(matrix)
                        }

                    }
                })

            } else {

                // Same computation as the listener branch, using imgTheme's current size.
                val matrix = Matrix()

                // scale to fill view, then translate to center of view
                val scale: Float = if (bitmapOriginal.width < b.imgTheme.width || bitmapOriginal.height < b.imgTheme.height) {
                    maxOf(
                        b.imgTheme.width / bitmapOriginal.width.toFloat(),
                        b.imgTheme.height / bitmapOriginal.height.toFloat()
                    )
                } else 1f

                matrix.setScale(scale, scale, 0f, 0f)

                val scaledWidth = scale * bitmapOriginal.width
                val scaledHeight = scale * bitmapOriginal.height

                val tx = if (scaledWidth > b.imgTheme.width) (scaledWidth - b.imgTheme.width) / 2 else 0f
                val ty = if (scaledHeight > b.imgTheme.height) (scaledHeight - b.imgTheme.height) / 2 else 0f

                matrix.postTranslate(-tx, -ty)
                b.imgTheme.setMatrixZoomable(matrix)

            }

        }
    }

    /**
     * Returns the stored file path. Both callers treat an empty string as a failed save.
     */
    private fun saveBitmap(bitmap: Bitmap) = ThemeImageStore.saveImage(bitmap, requireContext(), false)

    /**
     * Snapshots imgTheme as currently drawn, including its matrix. imgTheme must be laid out
     * first, because Bitmap.createBitmap rejects a zero width or height.
     */
    fun captureImage() : Bitmap {
        var bitmap = Bitmap.createBitmap(binding.imgTheme.width, binding.imgTheme.height, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(bitmap)
        binding.imgTheme.draw(canvas)
        return bitmap
    }

    private fun loadUnsplashImage(url: String) {

        Analytics.logEvent("Theme Editor - Background unsplash selected", "Url" to url)

        // Glide.with(this) ties the download to the fragment's lifecycle. The bitmap is only
        // passed to saveBitmap and is not kept, so onLoadCleared has nothing to release.
        Glide.with(this)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val path = saveBitmap(bitmap)
                    if (path.isNotEmpty()) {
                        viewModel.setUnsplashImage(path)
                        (activity as EditThemeActivityV2).updateTheme()
                    } else {
                        exit(getString(R.string.unsplash_error))
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })

    }

    /**
     * Dims every tab first. Only the colour tab is raised back to full alpha here, so the Library
     * and Unsplash tabs stay dimmed after a tap.
     */
    private fun onTabTapped(view: View, position: Int) {

        resetTabIcons()

        when (position) {

            IM_SOURCE_GALLERY, IM_SOURCE_UNSPLASH -> {
                onImageSourceSelected(position)
            }

            IM_SOURCE_COLOR -> {
                Analytics.sendEvent("Theme Editor - Background color tapped")
                // Shown here and hidden again at the start of onImageSourceSelected, so opening a
                // picker closes the colour panel.
                binding.colorFilterFragment.show()
                view.setAlpha(1f)
            }
        }
    }

    private fun resetTabIcons() {

        // The bound 3 matches the three tabs added in setupTabs. Missing tabs or custom views are
        // skipped by the null-safe calls.
        for (i in 0 until 3) {

            binding.tabLayout.getTabAt(i)?.let { tab ->
                tab.customView?.let { customView ->
                    TabItemBinding.bind(customView).also {
                        it.root.alpha = 0.4f
                    }
                }
            }

        }

    }

    /**
     * Besides tab taps, this is re-entered from the permission callback with the saved
     * pendingSource.
     */
    private fun onImageSourceSelected(source: Int) {

        binding.colorFilterFragment.hide()

        when (source) {

            IM_SOURCE_UNSPLASH -> {
                Analytics.sendEvent("Theme Editor - Background unsplash tapped")
                Analytics.trackEvent(EventName.BackgroundUnsplash)
                launchUnsplashPicker(
                    unsplashLauncher,
                    requireActivity(),
                    SubscriptionHelper.getSubscriptionState(requireContext())
                )
            }
            else -> {
                // The system photo picker needs no storage permission, so the permission check is
                // made only when that picker is unavailable.
                if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable()) {
                    Analytics.sendEvent("Theme Editor - Background picture tapped")
                    pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                } else {
                    if (hasPermission(requireContext(), galleryPermission())) {
                        Analytics.sendEvent("Theme Editor - Background picture tapped")
                        pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    } else {
                        // Saved before the request so that the grant callback can reopen the same
                        // source.
                        pendingSource = source
                        permissionLauncher.launch(galleryPermission())
                    }
                }
            }
        }
    }

    /**
     * Hands the video and image views and this fragment to the host activity, which needs
     * EditThemeActivityV2 as the host; the cast throws under any other activity.
     */
    fun bindPreviewViews() = (activity as EditThemeActivityV2)
        .bindViewsToPreview(
            binding.videoTheme,
            binding.imgTheme,
            this
         )

    /*
     * theme methods
     * */

    fun showThemeBitmap(themeBitmap: Bitmap) {
        // Shows the rendered theme, then animates the preview's vertical bias to match the current
        // theme's vertical alignment.
        binding.imgThemePreview.setImageBitmap(themeBitmap)

        ConstraintSet().also { constraintSet ->
            constraintSet.clone(binding.relativeBackground)
            constraintSet.setVerticalBias(
                binding.imgThemePreview.id,
                getVerticalBias(viewModel.currentTheme().verticalAlignment)
            )
            val transition = ChangeBounds().apply {
                setInterpolator(AnticipateOvershootInterpolator(1.0f))
                setDuration(300L)
            }
            // Must come before applyTo, so ChangeBounds records the old position and animates the
            // move over 300 ms with an overshoot.
            TransitionManager.beginDelayedTransition(binding.relativeBackground, transition)
            constraintSet.applyTo(binding.relativeBackground)
        }
    }

}
