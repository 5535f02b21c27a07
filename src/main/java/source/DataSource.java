package source;

import yv.a_2;
import yv.b_2;

public enum DataSource {
  Remote, Default;
  
  /**
   * ENTRIES lists the constants in declaration order: Remote, then Default.
   */
  private static final a_2 ENTRIES = b_2.a(values());
}
