/*
 * Kinds of sync change, each with a wire value equal to its constant name.
 */
package app.sync

enum class SyncOperation(
	val value: String
) {
	CREATE("CREATE"),
	UPDATE("UPDATE"),
	DELETE("DELETE");
}
