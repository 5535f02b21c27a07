/*
 * Private immutable holder of a string list, empty by default.
 */
package com.velmerel.managers

private data class ToastState(val items: List<String> = listOf())
