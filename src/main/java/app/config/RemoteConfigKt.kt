/*
 * Adds an extension on c_2 that returns g_2.m() without using its receiver.
 */
package app.config

import G7.c_2
import G7.g_2

fun c_2.getRemoteConfig(): g_2 = g_2.m()
