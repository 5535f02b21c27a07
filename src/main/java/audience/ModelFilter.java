/*
 * Contract for a yes-or-no test on an ABTestRemote, paired with a string key.
 */
package audience;

import com.velmerel.model.ABTestRemote;

public interface ModelFilter {
    public abstract boolean matches(ABTestRemote abTest);

    public abstract String getKey();
}
