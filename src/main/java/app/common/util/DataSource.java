package app.common.util;

public enum DataSource {
   Bundle,
   Http,
   Disk;
   /**
    * Built once at class load from values(), in declaration order.
    */
   private static final cf.a_2 entries = cf.b_2.a(values());
}
