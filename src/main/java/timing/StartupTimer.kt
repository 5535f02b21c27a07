package timing

/** The wait the launcher sets before it goes on from the splash screen to the next screen. */
object StartupTimer {
    @Volatile
    var delayMillis = 0L
        private set

    fun setDelay(millis: Long) {
        delayMillis = millis
    }
}
