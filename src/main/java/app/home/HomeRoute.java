package app.home;

import yv.a_2;
import yv.b_2;

public enum HomeRoute {
  /**
   * Each constant carries a fixed route string; for example, getRoute on Feed returns "feed".
   */
  Topics("topics"),
  Feed("feed"),
  Profile("profile"),
  Practice("practice");
  
  private static final a_2 ENTRIES = b_2.a(values());
  
  private final String route;
  
  HomeRoute(String route) {
    this.route = route;
  }
  
  public final String getRoute() {
    return this.route;
  }
}
