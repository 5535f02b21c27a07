/*
 * Pairs a language name with its code, both plain strings.
 */
package app.content

class LanguageOption(val name: String, val code: String)
