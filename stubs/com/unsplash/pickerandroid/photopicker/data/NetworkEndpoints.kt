// Stand-in for the Unsplash photo picker library (not served): the calls the app makes to the
// public Unsplash API (photo list, search, download tracking), as a Retrofit interface.
package com.unsplash.pickerandroid.photopicker.data

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface NetworkEndpoints {
    @GET("photos")
    suspend fun loadPhotos(
        @Query("client_id") clientId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Response<List<UnsplashPhoto>>

    @GET("search/photos")
    suspend fun searchPhotos(
        @Query("client_id") clientId: String,
        @Query("query") criteria: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Response<SearchResponse>

    @GET
    suspend fun trackDownload(@Url url: String): Response<ResponseBody>
}
