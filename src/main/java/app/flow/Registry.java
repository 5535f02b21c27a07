/*
 * Holds a mutable list and an insertion-ordered map; the getters return these live instances, so
 * changes made by callers are shared.
 */
package app.flow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Registry {

   private final List items = new ArrayList<>();
   private final Map index = new LinkedHashMap<>();

   public final Map getIndex() {
      return this.index;
   }

   public final List getItems() {
      return this.items;
   }
}
