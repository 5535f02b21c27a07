/*
 * Empty abstract base with no fields or methods beyond its constructor.
 */
package com.velmerel.managers;

public abstract class BaseHelper {
    public BaseHelper() {
    }
}
