/*
 * Maps a day count to the largest recency bucket it reaches, checking thresholds from 365 down to
 * 1.
 */
package onboarding2

enum class AppOpenRecency(val days: Int, val label: String) {

    After365(365, "Opened after 365 days"),
    After200(200, "Opened after 200 days"),
    After100(100, "Opened after 100 days"),
    After30(30, "Opened after 30 days"),
    After14(14, "Opened after 14 days"),
    After7(7, "Opened after 7 days"),
    After3(3, "Opened after 3 days"),
    After1(1, "Opened after 1 days"),
    None(-1,""); // < 1 day OR invalid input

    companion object {
        /**
         * Scans entries in declared order, so fromDays(45) returns After30; zero matches None's
         * -1, and anything below -1 falls back to None.
         */
        fun fromDays(days: Int): AppOpenRecency =
            values().firstOrNull { days >= it.days } ?: None
    }

}
