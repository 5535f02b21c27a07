package app.auth2

/** The access token could not be refreshed: the user is signed out. */
class RefreshFailedException : Exception()
