/*
 * Builds request URLs from configured hosts. A route joins host and path with one slash, so
 * "users" becomes host/users.
 */
package app.network

import app.api.ApiConfig

fun getFunctionUrl(): String {
  return ApiConfig.functionUrl
}

fun ApiRoute.buildUrl(
  host: String = ApiConfig.restUrl
): String {
  return listOf(host, path).joinToString("/")
}
