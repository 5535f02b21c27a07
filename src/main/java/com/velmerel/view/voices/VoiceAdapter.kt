/*
 * Shows voices as checkable text rows built in code, with no layout file. Lists are diffed by
 * voice name, so submitting a new list rebinds only the rows whose number, voice or selection
 * changed.
 */
package com.velmerel.view.voices

import android.speech.tts.Voice
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import managers.language

/** A voice of the list, numbered within its language, and whether it is the one in use. */
data class VoiceAdapterItem(val number: Int, val voice: Voice, val selected: Boolean) {
    /**
     * The language part comes from managers.language, then a space and the number; a number of 2
     * ends the label in " 2".
     */
    fun displayName(): String = "${voice.language()} $number"
}

/** The device's voices, the one in use checked; a tap hands the row's voice on. */
class VoiceAdapter(private val onClick: (VoiceAdapterItem) -> Unit) :
    ListAdapter<VoiceAdapterItem, VoiceAdapter.Holder>(Diff) {

    class Holder(val text: CheckedTextView) : RecyclerView.ViewHolder(text)

    private object Diff : DiffUtil.ItemCallback<VoiceAdapterItem>() {
        /**
         * The same voice name means the same row, so a change of selection updates that row in
         * place instead of moving it.
         */
        override fun areItemsTheSame(old: VoiceAdapterItem, new: VoiceAdapterItem) = old.voice.name == new.voice.name
        override fun areContentsTheSame(old: VoiceAdapterItem, new: VoiceAdapterItem) = old == new
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        CheckedTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 16 dp in pixels: at a density of 2.0 this is 32 px on each side.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.text.text = item.displayName()
        holder.text.isChecked = item.selected
        // 0 clears the check mark, so a recycled row that showed a selected voice loses it.
        holder.text.setCheckMarkDrawable(if (item.selected) android.R.drawable.checkbox_on_background else 0)
        holder.text.setOnClickListener { onClick(item) }
    }
}
