// Stand-in for the Unsplash photo picker library (not served): the photo the picker hands back in
// "EXTRA_PHOTOS" and the photo API lists, with only the members the app reads.
package com.unsplash.pickerandroid.photopicker.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UnsplashPhoto(
    val urls: UnsplashUrls,
    val user: UnsplashUser? = null,
    val links: UnsplashLinks? = null
) : Parcelable

@Parcelize
data class UnsplashLinks(@SerializedName("download_location") val downloadLocation: String) : Parcelable

@Parcelize
data class UnsplashUser(val name: String, val username: String) : Parcelable

@Parcelize
data class UnsplashUrls(val small: String, val medium: String? = null, val regular: String? = null) : Parcelable

data class SearchResponse(val results: List<UnsplashPhoto>)
