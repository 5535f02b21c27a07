/*
 * Recoverable error type that only takes a message, so each one passes through the parent's
 * message constructor.
 */
package app.error2

class RecoverableException(s: String?) : ReportableException(s) {

	companion object {
		const val serialVersionUID = 1L
	}
}
