/*
 * Shows a picker of text-to-speech voices, marks the one in use and lets the user switch voices. A
 * tap saves the chosen voice name in settings, applies it to the speech manager, speaks a sample
 * sentence, then rebuilds the list so the check mark moves to the new voice.
 */
package com.velmerel.view.voices

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.os.Bundle
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import databinding.ActivityVoiceSettingsBinding
import decoration.addDividers
import helpers.lazyValue
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.TextToSpeechManager
import managers.language

class VoiceSettingsActivity : BaseActivity() {

    private val binding by lazyValue { ActivityVoiceSettingsBinding.inflate(layoutInflater) }
    private var adapter: VoiceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Voice Picker Screen - Viewed")

        binding.list.addDividers()
        adapter = VoiceAdapter(::onVoiceClick).also {
            binding.list.adapter = it
        }

        onBackPressedDispatcher.addCallback {
            this@VoiceSettingsActivity.logScreenEvent()
            closeScreen()
        }
        binding.buttonClose.setOnClickListener {
            this.logScreenAction()
            closeScreen()
        }

        populateVoices()
    }

    private fun onVoiceClick(item: VoiceAdapterItem) {
        Analytics.logEvent(
            "Voice Picker Screen - Voice Cell Tapped",
            "Voice" to item.voice.name
        )

        // Settings are written before the list is rebuilt, so populateVoices below reads the
        // tapped name as the current voice.
        AppSettings.setSelectedTtsVoice(item.voice.name)
        TextToSpeechManager.setVoice(item.voice.name)
        TextToSpeechManager.speak(getString(R.string.native_voices_my_name_is, item.displayName()))

        populateVoices()
    }

    /**
     * toSortedMap orders the groups by the key language() returns, so voices en-a, fr-b, en-c
     * become en-a 1, en-c 2, fr-b 1; the adapter is nullable, so nothing is submitted if it is not
     * set yet.
     */
    private fun populateVoices() {
        // An empty stored name means no choice was saved yet, and the speech manager's active
        // voice then counts as selected.
        val currentVoice = AppSettings.getSelectedTtsVoice().ifEmpty {
            TextToSpeechManager.voice().name
        }

        // Voices are grouped by language; numbering restarts at 1 inside each group
        adapter?.submitList(
            TextToSpeechManager.voices()
                .groupBy { it.language() }.toSortedMap().flatMap { (_, voices) ->
                    voices.mapIndexed { index, voice ->
                        VoiceAdapterItem(index + 1, voice, voice.name == currentVoice)
                    }
                }
        )
    }
}
