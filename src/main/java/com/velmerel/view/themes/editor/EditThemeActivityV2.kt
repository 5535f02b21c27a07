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
import themeeditor.ThemeEditorViewModel
import utils.ImageUtils
import viewmodels.ModeImageViewModel

/**
 * The older theme editor's host: it shows the editor's fragments, and draws the theme being edited
 * into the preview views that the image fragment hands it.
 */
class EditThemeActivityV2 : BaseActivity() {

    private val imageViewModel by viewModels<ModeImageViewModel>()
    private val viewModel: ThemeEditorViewModel by viewModels()

    private var previewVideo: VideoView? = null
    private var previewImage: ImageView? = null
    private var imageFragment: ModeImageFragment? = null

    /** The text mode's styled quote as a picture, laid over the background when the theme is saved. */
    private var previewBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ModeImageFragment())
                .commit()
        }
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
