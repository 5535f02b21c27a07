/*
 * Hands out ServiceHandle instances. Each call to create returns a new ServiceHandleImpl bound to
 * the given context.
 */
package app.share

import android.content.Context
import app.service.ServiceHandleImpl

abstract class ServiceFactory {

    companion object {

        fun create(
            context: Context
        ): ServiceHandle {

            return ServiceHandleImpl(context)
        }
    }
}
