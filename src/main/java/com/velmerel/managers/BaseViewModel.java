/*
 * Empty abstract base; subclasses inherit nothing but the default constructor.
 */
package com.velmerel.managers;

public abstract class BaseViewModel {
    public BaseViewModel() {
    }
}
