package com.velmerel.view.themes.editor

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import android.widget.VideoView
import androidx.activity.viewModels
import app.base.BaseActivity
import app.common.util.toColorInt
import app.content.MediaType2
import com.bumptech.glide.Glide
import com.velmerel.utils.hide
import com.velmerel.utils.show
import themeeditor.ThemeEditorViewModel

/** The older theme editor's host: the activity its mode fragments stand in, over one [ThemeEditorViewModel]. */
class EditThemeActivityV2 : BaseActivity() {
    private val viewModel: ThemeEditorViewModel by viewModels()

    /** The text mode's styled quote as a picture, laid over the background when the theme is saved. */
    private var previewBitmap: Bitmap? = null

    fun setPreviewBitmap(bitmap: Bitmap) {
        previewBitmap = bitmap
    }

    /** Shows the edited theme's background in a fragment's views: its video, its picture, or its colour. */
    fun setBackgroundViews(video: VideoView, image: ImageView) {
        val theme = viewModel.theme()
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
