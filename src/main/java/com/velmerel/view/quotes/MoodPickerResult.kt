package com.velmerel.view.quotes

import android.os.Parcelable
import com.velmerel.model.MoodItem
import kotlinx.parcelize.Parcelize

/** How the mood popup (QuotesMoodFragment) closed, handed on under "mood_picker". */
sealed class MoodPickerResult : Parcelable {
    @Parcelize
    data class Selected(val mood: MoodItem) : MoodPickerResult()

    @Parcelize
    data object Closed : MoodPickerResult()

    @Parcelize
    data object DontAsk : MoodPickerResult()
}
