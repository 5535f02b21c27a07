/*
 * A closed set of REST routes, each carrying the path segment that is added after a host.
 */
package app.network

sealed class ApiRoute(val path: String) {
  object UsersRoute : ApiRoute("users")
  object BackupRoute : ApiRoute("backup")
  object RefreshTokenRoute : ApiRoute("refresh_token")
}
