/*
 * Fatal error type whose message constructor goes through the parent's sampled reporting.
 */
package app.error2

class FatalException : ReportableException {

	companion object {
		const val serialVersionUID = 1L
	}
	constructor() : super()

	constructor(s: String?) : super(s)

}
