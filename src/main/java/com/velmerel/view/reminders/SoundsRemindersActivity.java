/*
 * Lets the user pick a reminder sound for the routine passed in EXTRA_ROUTINE. Names and ids come
 * from two string-array resources that must stay in the same order, because one list position
 * indexes both. Picking an entry previews it, stores its id on the routine and saves the routine
 * at once through RoutinesManager. Closing by the arrow or by back returns the edited routine with
 * RESULT_OK.
 */
package com.velmerel.view.reminders;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Routine;
import com.velmerel.motivation.R;
import com.velmerel.view.reminders.adapters.SoundsRemindersAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class SoundsRemindersActivity extends BaseActivity implements SoundsRemindersAdapter.Callback {

    public static final int RESULT_UPDATE_SOUND = 100;

    private Routine routine;
    private ArrayList<String> sounds = new ArrayList<>();
    private ArrayList<String> soundsIds = new ArrayList<>();
    private SoundsRemindersAdapter soundsRemindersAdapter;
    private MediaPlayer mediaPlayer;

    private ImageView ivClose;
    private RecyclerView listSounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds_reminders);
        Intent intent = getIntent();
        // The routine arrives as a Serializable extra; this object is the one edited, saved and
        // returned.
        routine = (Routine) intent.getSerializableExtra(RoutinesActivity.EXTRA_ROUTINE);
        bindUi();
        setListeners();
        loadDarkMode();
        loadSounds();
    }

    /**
     * Releases any preview player so it does not keep its resources after the screen closes.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * super is not called; finishOk sets the result and finishes, so back returns the routine just
     * as the close icon does.
     */
    @Override
    public void onBackPressed() {
        finishOk();
    }

    private void bindUi() {
        ivClose = findViewById(R.id.ivClose);
        listSounds = findViewById(R.id.listSounds);
        listSounds.setLayoutManager(new LinearLayoutManager(this));
    }

    private void finishOk() {
        Intent data = new Intent();
        data.putExtra(RoutinesActivity.EXTRA_ROUTINE, routine);
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    private void loadSounds() {
        Resources resources = getResources();
        sounds = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.sounds_names)));
        soundsIds = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.sounds_ids)));
        soundsRemindersAdapter = new SoundsRemindersAdapter(sounds, soundsIds, this, routine, this);
        listSounds.setAdapter(soundsRemindersAdapter);
    }

    private void setListeners() {
        ivClose.setOnClickListener(view -> {
            finishOk();
        });
    }

    /**
     * position must be a valid index into soundsIds, which matches the adapter's row order.
     */
    @Override
    public void onSoundSelected(int position) {
        String id = soundsIds.get(position);
        // An earlier preview is stopped if still playing, and released before another starts.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The first two entries have no sound to preview
        if (position > 1) {
            // The raw resource is found by using the sound id as its name.
            mediaPlayer = MediaPlayer.create(SoundsRemindersActivity.this, getResources().getIdentifier(id, "raw", getPackageName()));
            mediaPlayer.start();
        }

        MixpanelManager.registerAction("Changed Reminder Sound", null, null);
        // The routine is saved on every pick, so the choice persists even before the result
        // reaches the caller.
        routine.setSound(soundsIds.get(position));
        RoutinesManager.updateRoutine(routine, true);
        // The adapter was built with this routine object, and the refresh redraws its rows after
        // the sound changes.
        soundsRemindersAdapter.notifyDataSetChanged();
    }

}
