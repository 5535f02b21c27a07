/*
 * Wraps one object as an f_2 key. Equality and hashing delegate to the wrapped object, so two keys
 * over equal objects compare equal and share a hash.
 */
package app.signature;

import I4.f_2;

import e5.k_2;

import java.security.MessageDigest;

public final class ObjectKey implements f_2 {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = k_2.e(object);
    }

    public void b(MessageDigest messageDigest) {
        // The digest input is the wrapped object's toString, encoded with f_2.a as the charset.
        messageDigest.update(this.object.toString().getBytes(f_2.a));
    }

    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) o).object);
        }
        return false;
    }

    public int hashCode() {
        return this.object.hashCode();
    }

    public String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
