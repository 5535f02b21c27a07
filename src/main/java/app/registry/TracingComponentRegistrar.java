/*
 * Copies a ComponentRegistrar's components into a new list in their original order. Any component
 * whose i() label is non-null is replaced by the result of t(...), whose factory calls
 * d9.c_2.b(label), then the original creation, then d9.c_2.a() in a finally, even when creation
 * throws.
 */
package app.registry;

import N7.d_2;
import N7.i_2;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements i_2 {
    private static Object traceCreate(String traceLabel, N7.c_2 component, d_2 container) {
        try {
            d9.c_2.b(traceLabel);
            return component.h().a(container);
        } finally {
            d9.c_2.a();
        }
    }

    public List a(ComponentRegistrar componentRegistrar) {
        List arrayList = new ArrayList();
        for (N7.c_2 component : (List<N7.c_2>) componentRegistrar.getComponents()) {
            final String traceLabelName = component.i();
            if (traceLabelName != null) {
                // The loop variable is reassigned below, so the lambda captures this unchanged
                // copy instead.
                final N7.c_2 componentToCreate = component;
                component = componentToCreate.t(container -> traceCreate(traceLabelName, componentToCreate, container));
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}
