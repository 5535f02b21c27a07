/*
 * Tables that sync changes target, each carrying its wire table name.
 */
package app.sync

enum class SyncTable(
	val value: String
) {
	COLLECTION("collection"),
	USER_QUOTE("user_quote"),
	USER_OWN_QUOTE("user_own_quote"),
	USER_QUOTE_FAVORITE("user_quote_favorite"),
	USER_OWN_QUOTE_FAVORITE("user_own_quote_favorite"),
	USER_QUOTE_COLLECTION("user_quote_collection"),
	USER_OWN_QUOTE_COLLECTION("user_own_quote_collection"),
	USER_APP_ICON("user_app_icon"),
	USER_APP_THEME("user_app_theme"),
	/**
	 * Its wire value differs from the constant name, so code keyed on the table string must read
	 * value, not name.
	 */
	USER_MUTED_CONTENT("user_muted_word");
}
