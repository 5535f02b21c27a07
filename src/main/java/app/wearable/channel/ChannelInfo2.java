/*
 * Identifies a channel by three required strings (token, node id and path) and moves them through
 * a Parcel as SafeParcel fields 2, 3 and 4. Equality needs all three to match, while the hash uses
 * only the token. toString shortens tokens longer than 25 characters.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ChannelInfo2 extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable implements wear.ChannelHandle, wear.ChannelClientBase.ClientChannel {
    public static final Parcelable.Creator<ChannelInfo2> CREATOR = new ChannelInfoCreator();
    
    private final String token;
    private final String nodeId;
    private final String path;

    /**
     * Each argument must be non-null because checkNotNull throws otherwise, so a parcel missing
     * any of the three fields cannot yield an instance through ChannelInfoCreator.
     */
    public ChannelInfo2(String string, String string2, String string3) {
        this.token = com.google.android.gms.common.internal.Preconditions.checkNotNull(string);
        this.nodeId = com.google.android.gms.common.internal.Preconditions.checkNotNull(string2);
        this.path = com.google.android.gms.common.internal.Preconditions.checkNotNull(string3);
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ChannelInfo2) {
            ChannelInfo2 other = (ChannelInfo2) o;
            return ((this.token.equals(other.token))
                    && (com.google.android.gms.common.internal.Objects.equal(other.nodeId, this.nodeId))
                    && (com.google.android.gms.common.internal.Objects.equal(other.path, this.path)));
        }
        return false;
    }

    /**
     * Hashing only the token keeps the contract with equals: two equal channels have equal tokens
     * and so equal hashes.
     */
    public int hashCode() {
        return this.token.hashCode();
    }

    public String toString() {
        // The character sum covers the untrimmed token, while the shortening below works on the
        // trimmed one, so surrounding whitespace changes the sum but not the characters shown.
        char[] arr = this.token.toCharArray();
        int count = 0;
        for (char c: arr) {
            count += ((int) c);
        }

        // Long tokens are shortened to their first and last ten characters plus a character sum.
        String sanitizedToken;
        String trimmedToken = this.token.trim();
        int tokenLen = trimmedToken.length();
        // Example: a 30-character trimmed token becomes characters 0 to 9, then "...", then
        // characters 20 to 29, then two colons and the sum; a token of 25 or fewer characters is
        // shown whole.
        if (tokenLen > 25) {
            StringBuilder builder = new StringBuilder();
            String substring1firstTen = trimmedToken.substring(0, 10);
            String substring2lastTen = trimmedToken.substring(tokenLen - 10, tokenLen);
            sanitizedToken = builder.append(substring1firstTen).append("...").append(substring2lastTen).append(":").append(":").append(count).toString();
        } else {
            sanitizedToken = trimmedToken;
        }
        StringBuilder builder = new StringBuilder();

        return builder.append("Channel{token=").append(sanitizedToken).append(", nodeId=").append(this.nodeId).append(", path=").append(this.path).append("}").toString();
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 2, this.token, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 3, this.nodeId, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 4, this.path, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
