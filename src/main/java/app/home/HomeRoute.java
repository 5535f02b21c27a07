/*
 * Four home destinations, each holding a fixed lowercase route string that getRoute returns;
 * ENTRIES wraps values().
 */
package app.home;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HomeRoute {
  Topics("topics"),
  Feed("feed"),
  Profile("profile"),
  Practice("practice");
  
  private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
  
  private final String route;
  
  HomeRoute(String route) {
    this.route = route;
  }
  
  public final String getRoute() {
    return this.route;
  }
}
