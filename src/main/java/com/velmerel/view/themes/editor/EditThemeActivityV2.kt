package com.velmerel.view.themes.editor

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.VideoView
import androidx.activity.viewModels
import app.base.BaseActivity
import app.common.util.toColorInt
import app.content.MediaType2
import com.bumptech.glide.Glide
import com.velmerel.utils.hide
import com.velmerel.utils.show
import com.velmerel.view.themes.editor.image.ModeImageFragment
import databinding.ActivityEditThemeV2Binding
import themeeditor.ThemeEditorViewModel
import utils.ImageUtils
import viewmodels.ModeImageViewModel

/**
 * The older theme editor's host: the edited theme's preview over the editor's panel, whose
 * fragments change the theme in place and then tell this screen. Nothing opens it.
 */
class EditThemeActivityV2 : BaseActivity() {

    private val viewModel by viewModels<ThemeEditorViewModel>()
    private val imageViewModel by viewModels<ModeImageViewModel>()
    private val binding by lazy { ActivityEditThemeV2Binding.inflate(layoutInflater) }

    private var previewVideo: VideoView? = null
    private var previewImage: ImageView? = null
    private var imageFragment: ModeImageFragment? = null

    /** The text mode's styled quote as a picture, laid over the background when the theme is saved. */
    private var previewBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onThemeChanged()
    }

    /** Shows the edited theme again on the preview. */
    fun onThemeChanged() {
        binding.themePreview.setTheme(viewModel.currentTheme(), true)
    }

    fun bindViewsToPreview(video: VideoView, image: ImageView, fragment: ModeImageFragment) {
        previewVideo = video
        previewImage = image
        imageFragment = fragment
        updateTheme()
    }

    /** Shows the edited theme's background picture in the preview, fitted to its view. */
    fun updateTheme() {
        val bitmap = imageViewModel.currentTheme().imagePath?.let(ImageUtils::decodeBitmap) ?: return
        previewVideo?.hide()
        previewImage?.setImageBitmap(bitmap)
        imageFragment?.fitImageToView(bitmap)
    }

    fun setPreviewBitmap(bitmap: Bitmap) {
        previewBitmap = bitmap
    }

    /** Shows the edited theme's background in the text mode's views: its video, its picture, or its colour. */
    fun setBackgroundViews(video: VideoView, image: ImageView) {
        val theme = viewModel.currentTheme()
        val background = theme.backgroundTheme
        if (background?.type == MediaType2.video) {
            video.show()
            video.setVideoPath(background.value)
            video.start()
            return
        }
        video.hide()
        when (background?.type) {
            MediaType2.image -> Glide.with(image).load(theme.imagePath ?: background.value).into(image)
            else -> image.setImageDrawable(ColorDrawable(theme.getBackgroundColorValue()!!.toColorInt(this)))
        }
    }
}
