/*
 * Lets the user pick a reminder sound from the sounds_ids and sounds_names resource arrays and
 * plays a preview on selection. The chosen id is kept in selectedSound. It is seeded from saved
 * state or the launching intent and returned under the "selected" extra by Done or back. Each
 * selection rebuilds the adapter list so that only the matching id is marked. The preview
 * MediaPlayer is replaced on each tap and released in onDestroy.
 */
package com.velmerel.view.menu.reminders

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import app.base.BaseActivity
import com.velmerel.motivation.R
import com.velmerel.utils.attachDecorationToLifecycle
import jg.AudioUtils
import lg.DefaultItemDecoration
import lg.DividerDecoration
import databinding.ActivitySoundsRemindersBinding
import vh.SoundsAdapter
import wh.SoundItem
import com.velmerel.managers.Analytics

class SoundsRemindersActivity : BaseActivity(), SoundsAdapter.SoundSelectListener {
    private val binding by lazy { ActivitySoundsRemindersBinding.inflate(layoutInflater) }

    /**
     * This is set in setupRecycler, which onCreate calls before populateSounds uses it.
     */
    private lateinit var soundsRemindersAdapter: SoundsAdapter

    private var mediaPlayer: MediaPlayer? = null
    private var selectedSound: String? = null

    /**
     * The result is always RESULT_OK. The extra is null if nothing was chosen and no id came in.
     */
    private fun returnSelectedSound() {
        val intent = Intent().apply {
            putExtra("selected", selectedSound)
        }
        setResult(RESULT_OK, intent)
        closeScreen()
    }

    /**
     * The ids and names arrays are paired by index, so names needs at least as many entries as ids
     * or the lookup goes out of range.
     */
    private fun populateSounds() {
        val ids = resources.getStringArray(R.array.sounds_ids)
        val names = resources.getStringArray(R.array.sounds_names)
        val items = ids.mapIndexed { index, id ->
            SoundItem(
                id = id,
                name = names[index],
                isSelected = id == selectedSound
            )
        }
        soundsRemindersAdapter.submitList(items)
    }

    private fun setupRecycler() {
        soundsRemindersAdapter = SoundsAdapter(this, this)
        binding.listSounds.attachDecorationToLifecycle(lifecycle, binding.linearDivider)
        binding.listSounds.addItemDecoration(DividerDecoration(this, 0))
        binding.listSounds.addItemDecoration(DefaultItemDecoration())
        binding.listSounds.adapter = soundsRemindersAdapter
    }

    private fun setupListeners() {
        binding.doneButton.setOnClickListener(::onDoneClicked)
        onBackPressedDispatcher.addCallback {
            this@SoundsRemindersActivity.logScreenEvent()
            returnSelectedSound()
        }
    }

    private fun onDoneClicked(view: View) {
        this.logScreenAction()
        returnSelectedSound()
    }

    override fun onSoundSelected(position: Int) {
        val currentItems = soundsRemindersAdapter.currentList
        val currentSound = currentItems[position]
        // Any earlier preview is stopped if still playing and released before any new one starts.
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
            mediaPlayer = null
        }
        // The first two positions are selected without playback. Tapping position 2 or later
        // creates a player for that item's id and starts it.
        if (position > 1) {
            val resId = AudioUtils.getSoundResId(this, currentSound.id)
            mediaPlayer = MediaPlayer.create(this, resId).apply {
                start()
            }
        }
        Analytics.logEvent("Play Reminder Sound", "Sound" to currentSound.id)
        selectedSound = currentSound.id
        // The list is rebuilt from copies, so submitList receives new items. If two entries shared
        // an id, both would be marked.
        soundsRemindersAdapter.submitList(currentItems.map { it.copy(isSelected = it.id == selectedSound) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Saved state wins over the intent, so a choice made before a configuration change is
        // kept.
        selectedSound = savedInstanceState?.getString("selected")
            ?: intent.getStringExtra("selected")
        setupListeners()
        setupRecycler()
        populateSounds()
    }

    override fun onDestroy() {
        // A preview still playing when the screen closes is released here.
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("selected", selectedSound)
    }

    companion object
}
