// Stand-in for the Unsplash photo picker library (not served): the image view of a photo cell,
// which the app's view binding only finds and holds.
package com.unsplash.pickerandroid.photopicker.presentation

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class AspectRatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
