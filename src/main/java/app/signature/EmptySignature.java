/*
 * A single shared f_2 instance whose b method adds nothing to a MessageDigest, so it contributes
 * no bytes to any digest.
 */
package app.signature;

import I4.f_2;

import java.security.MessageDigest;

public final class EmptySignature implements f_2 {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    public void b(MessageDigest messageDigest) {
    }

    public String toString() {
        return "EmptySignature";
    }
}
