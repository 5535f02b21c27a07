package el

/** An interruption (by id, with an optional type) forced to show next, in place of the one the rules pick. */
object ForcedInterruptions {
    @Volatile
    var forced: Pair<String, String?>? = null
        private set

    fun force(id: String, type: String?) {
        forced = id to type
    }
}
