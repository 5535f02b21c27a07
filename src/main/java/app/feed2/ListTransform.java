/*
 * Contract for mapping one raw List to another raw List.
 */
package app.feed2;

import java.util.List;

public interface ListTransform {
    List transform(List list);
}
