/*
 * Models which hint a field shows as a closed set of three variants: two stateless singletons, and
 * MinCharactersHint, which carries a character count and compares by that count.
 */
package app.view.components;

public interface HintType {

  public static final class EmptyHint implements HintType {
      public static final EmptyHint INSTANCE = new EmptyHint();

      /**
       * The private constructor leaves INSTANCE as the sole EmptyHint, so callers can compare with
       * == or instanceof; DefaultHint follows the same pattern.
       */
      private EmptyHint() {
      }
  }

    public static final class DefaultHint implements HintType {
        public static final DefaultHint INSTANCE = new DefaultHint();

        private DefaultHint() {
        }

    }

    public static final class MinCharactersHint implements HintType {
        private final int minChars;

        public MinCharactersHint(int minChars) {
            this.minChars = minChars;
        }

        public final int getMinChars() {
            return this.minChars;
        }

        /**
         * Equal only to another MinCharactersHint with the same minChars; null fails the
         * instanceof test and gives false. For example, two hints built with 3 are equal and both
         * hash to 3.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MinCharactersHint)) {
                return false;
            }
            MinCharactersHint minCharactersHint = (MinCharactersHint) obj;
            if (this.minChars == minCharactersHint.minChars) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            return Integer.hashCode(this.minChars);
        }

        public String toString() {
            return "MinCharactersHint(minChars=" + this.minChars + ")";
        }

    }
}
