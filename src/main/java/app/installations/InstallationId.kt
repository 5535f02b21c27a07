/*
 * Holds an installation id and an auth token, either of which may be null, with value equality
 * over both fields.
 */
package app.installations

class InstallationId(
    val fid: String?,
    val authToken: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstallationId) return false
        if (fid != other.fid) return false
        if (authToken != other.authToken) return false
        return true
    }

    override fun hashCode(): Int {
        var result = fid?.hashCode() ?: 0
        // Combines both hashes with factor 31 and counts a null field as 0, so objects that are
        // equal hash equally.
        result = 31 * result + (authToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FirebaseInstallationId(" +
                "fid=" + fid + ", " +
                "authToken=" + authToken + ")"
    }
}
