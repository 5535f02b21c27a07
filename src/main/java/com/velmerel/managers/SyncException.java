/*
 * Checked throwable with no fields; it is told apart only by its type.
 */
package com.velmerel.managers;

public final class SyncException extends Throwable {
    public SyncException() {
    }
}
