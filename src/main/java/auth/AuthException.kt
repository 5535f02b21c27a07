package auth

/** The user has no valid session or account record: the caller must sign in again. */
class AuthException : Exception()
