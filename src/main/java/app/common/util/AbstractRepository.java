/*
 * Declares an empty abstract base class with no fields or methods.
 */
package app.common.util;

public abstract class AbstractRepository
{
}
