/*
 * Builds a String from four pairs of 32-int arrays. buildKeyBytes XORs each part with its mask and
 * a position term. decodeKey turns the 128 bytes into a String with charset d_2.f. getValue reads
 * the result from p_2.a, which the static initializer builds around decodeKey.
 */
package keys;

import az.d_2;

import qv.o_2;
import qv.p_2;

public final class ConfigKeys {
  public static final ConfigKeys INSTANCE = new ConfigKeys();
  
  private static final int[] keyPart0 = new int[32];
  
  private static final int[] keyMask0 = new int[32];
  
  private static final int[] keyPart1 = new int[32];
  
  private static final int[] keyMask1 = new int[32];
  
  private static final int[] keyPart2 = new int[32];
  
  private static final int[] keyMask2 = new int[32];
  
  private static final int[] keyPart3 = new int[32];
  
  private static final int[] keyMask3 = new int[32];
  
  private static final o_2 lazyValue;
  
  static {
    lazyValue = p_2.a(ConfigKeys::decodeKey);
  }
  
  private ConfigKeys() {}
  
  // Rebuilds the 128 bytes block by block from the XOR-masked parts
  private final byte[] buildKeyBytes() {
    int[][] parts = { keyPart0, keyPart1, keyPart2, keyPart3 };
    int[][] masks = { keyMask0, keyMask1, keyMask2, keyMask3 };
    // Block b is filled from pair order[b], so block 1 uses pair 3. Tracing index 0 of that block:
    // position is 32, and the XOR term is 32 * 31 = 992. The & 0xFF keeps only the low 8 bits of
    // the combined value, which is then cast to byte.
    int[] order = { 1, 3, 0, 2 };
    byte[] bytes = new byte[128];
    for (int block = 0; block < 4; block++) {
      int source = order[block];
      for (int index = 0; index < 32; index++) {
        int position = block * 32 + index;
        bytes[position] = (byte)((parts[source][index] ^ masks[source][index] ^ position * 31) & 0xFF);
      } 
    } 
    return bytes;
  }
  
  private static final String decodeKey() {
    ConfigKeys configKeys = INSTANCE;
    return new String(configKeys.buildKeyBytes(), d_2.f);
  }
  
  public final String getValue() {
    return (String)lazyValue.getValue();
  }
}
