/*
 * Wraps one token string as a value object whose equality, hash code and printed form all come
 * from that string alone.
 */
package app.auth;

import com.google.android.gms.common.internal.Objects;

public class AuthToken {
    private String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(o instanceof AuthToken)) {
            return false;
        } else {
            AuthToken authToken = (AuthToken)o;
            // Objects.equal counts two null tokens as equal, matching the null-tolerant hash
            // below.
            return Objects.equal(this.token, authToken.token);
        }
    }

    public int hashCode() {
        return Objects.hashCode(new Object[]{this.token});
    }

    public String toString() {
        return Objects.toStringHelper(this).add("token", this.token).toString();
    }
}
