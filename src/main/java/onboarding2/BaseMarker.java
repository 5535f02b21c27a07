/*
 * Empty abstract base class with no fields or methods of its own.
 */
package onboarding2;

public abstract class BaseMarker {}
