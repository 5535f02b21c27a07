/*
 * Stamps every outgoing request with the platform name, the Android SDK level and a fixed app
 * version string.
 */
package net.quameren

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class DeviceHeadersInterceptor : Interceptor {
    /**
     * header() replaces any value already set under the same name.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("MT-OS", "android")
                .header("MT-OS-VERSION", Build.VERSION.SDK_INT.toString())
                .header("MT-APP-VERSION", "5.5.1 (1000704)")
                .build()
        )
}
