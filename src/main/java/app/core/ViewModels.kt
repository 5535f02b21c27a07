/*
 * Builds the view model factory for the Unsplash picker. Retrofit, with a Gson converter, is
 * pointed at ApiConfig's Unsplash URL, and its endpoints are handed to a PhotoRepository.
 */
package app.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.api.ApiConfig
import app.picker.UnsplashPickerViewModel
import com.unsplash.pickerandroid.photopicker.data.NetworkEndpoints
import photos.PhotoRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ViewModels {
    /** The Unsplash picker's view model, over the Unsplash photo API. */
    fun unsplashFactory(): ViewModelProvider.Factory = viewModelFactory {
        initializer { UnsplashPickerViewModel(PhotoRepository(unsplashEndpoints())) }
    }

    /**
     * A new Retrofit instance and endpoint set are built each time the initializer runs, and
     * nothing is cached here.
     */
    private fun unsplashEndpoints(): NetworkEndpoints = Retrofit.Builder()
        .baseUrl(ApiConfig.unsplashUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(NetworkEndpoints::class.java)
}
