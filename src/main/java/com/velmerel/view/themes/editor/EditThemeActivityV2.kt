package com.velmerel.view.themes.editor

import android.os.Bundle
import android.widget.ImageView
import android.widget.VideoView
import androidx.activity.viewModels
import app.base.BaseActivity
import com.velmerel.utils.hide
import com.velmerel.view.themes.editor.image.ModeImageFragment
import utils.ImageUtils
import viewmodels.ModeImageViewModel

/**
 * The older theme editor's host: it shows the editor's fragments, and draws the theme being edited
 * into the preview views that the image fragment hands it.
 */
class EditThemeActivityV2 : BaseActivity() {

    private val imageViewModel by viewModels<ModeImageViewModel>()

    private var previewVideo: VideoView? = null
    private var previewImage: ImageView? = null
    private var imageFragment: ModeImageFragment? = null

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
}
