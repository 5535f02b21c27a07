// Stands in for androidx.credentials' GetCredentialException (not served from Maven Central).
package androidx.credentials.exceptions

open class GetCredentialException(val type: String, message: String?) : Exception(message)
