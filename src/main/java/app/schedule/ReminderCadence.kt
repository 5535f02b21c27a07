package app.schedule

enum class ReminderCadence {
    /** Day-of-install based interval (days 0-29: 7d, after: 14d). */
    GROUP_A {
        // Day 29 gives 7, day 30 gives 14.
        override fun intervalDays(daysSinceInstall: Int): Long =
            if (daysSinceInstall < 30) 7L else 14L
    },

    /** Day-of-install based interval (days 0-10: 3d, days 11-39: 7d, after: 14d). */
    GROUP_B {
        // Day 10 gives 3, day 11 gives 7, day 39 gives 7, day 40 gives 14.
        override fun intervalDays(daysSinceInstall: Int): Long = when {
            daysSinceInstall < 11 -> 3L
            daysSinceInstall < 40 -> 7L
            else -> 14L
        }
    };

    abstract fun intervalDays(daysSinceInstall: Int): Long

    companion object {
        /**
         * Unknown flavors get no cadence, and callers then schedule nothing.
         */
        fun fromFlavor(flavor: String): ReminderCadence? = when (flavor) {
            "vocabulary", "motivation", "iam" -> GROUP_A
            "facts", "biblewidgets" -> GROUP_B
            else -> null
        }
    }
}
