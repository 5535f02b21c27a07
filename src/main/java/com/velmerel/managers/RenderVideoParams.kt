/*
 * Inputs for ShareRenderer.renderVideo; the audio path may be null.
 */
package com.velmerel.managers

data class RenderVideoParams(
    val pathVideo: String,
    val pathImage: String,
    val pathAudio: String?,
)
