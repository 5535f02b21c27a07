package app.scene

import androidx.compose.ui.geometry.Offset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MascotRulesTest {

    /** A tap on the mascot picks its reaction by where it lands; the centre band wins over the rest. */
    @Test
    fun aTapPicksTheReactionByWhereItLands() {
        val tracker = GestureTracker(now = { 5.0 })

        tracker.onTouch(InputEvent.Tap(0.5, 0.4))
        assertEquals(MascotState2.Gesturing(ReactionSpeed.Squawk, 5.0), tracker.state)

        tracker.onTouch(InputEvent.Tap(0.34, 0.37))
        assertEquals(MascotState2.Gesturing(ReactionSpeed.Flinch, 5.0), tracker.state)

        tracker.onTouch(InputEvent.Tap(0.9, 0.95))
        assertEquals(MascotState2.Hopping(5.0), tracker.state)
    }

    /** A scene's cue list: a time picks the first stretch that ends after it; past the last, the last one. */
    @Test
    fun aTimePicksTheStretchItFallsIn() {
        val cues = listOf(
            TopicCue(false, null, 2.0),
            TopicCue(true, Offset(0.5f, 0f), 4.0, emotion = MascotMood.Happy),
            TopicCue(false, null, 6.0),
        )

        assertEquals(cues[0], TopicCue.cueAt(0.0, cues))
        assertEquals(cues[1], TopicCue.cueAt(2.0, cues))
        assertEquals(cues[2], TopicCue.cueAt(9.0, cues))
    }

    /** The level stage picks its room by the mascot's rank: the meadow below rank 1, the hall from rank 4 up. */
    @Test
    fun aRankPicksTheRoom() {
        assertEquals(Setting.Meadow, RoomFactory.INSTANCE.roomFor(-1))
        assertEquals(Setting.Library, RoomFactory.INSTANCE.roomFor(2))
        assertEquals(Setting.Hall, RoomFactory.INSTANCE.roomFor(7))
    }
}
