/*
 * Unchecked base exception whose message-only constructor may forward the message to the error
 * reporter, while the other constructors never report; toString shows just the message.
 */
package app.error2

import app.logging.Logger
import app.report.Reporter
import java.util.Random

open class ReportableException : RuntimeException {

	companion object {
		const val serialVersionUID = 1L

		/**
		 * Swallows any sender failure so reporting can never make building the exception throw.
		 */
		private fun report(s: String, bool: Boolean) {
			if (bool) {
				try {
					Reporter.send(s)
				} catch (e: Exception) {
				}
			}
		}
	}

	constructor() : super()

	constructor(s: String?) : super(s) {
		val random = Random()
		// Sends about half of the messages to error reporting
		if (s != null && com.facebook.g_2.F() && random.nextInt(100) > 50) {
			Logger.isEnabled(Logger.Level.ErrorReport) { report(s, it) }
		}
	}

	constructor(s: String?, t: Throwable?) : super(s, t)

	constructor(t: Throwable?) : super(t)

	override fun toString(): String {
		return message ?: ""
	}
}
