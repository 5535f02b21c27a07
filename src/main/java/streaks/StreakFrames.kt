package streaks

// Frames of the streak animations in res/raw (30 frames each, at 30 fps).

/** The stamp (res/raw/stamp.json) that marks a completed day plays from its first frame to its last. */
const val stampStartFrame = 0
const val stampEndFrame = 30

/**
 * The freeze counter (res/raw/freeze_counter.json) plays once to its last frame, then keeps looping
 * its closing segment from freezeLoopStartFrame.
 */
const val freezeLoopStartFrame = 20
const val freezeEndFrame = 30
