/*
 * Rewrites a registrar's component list so that each named component's creation is wrapped in a
 * trace section. Unnamed components pass through untouched, and the original order is kept.
 */
package components.trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import component.ComponentSpec;
import component.RegistrarProcessor;

public class ComponentTraceRegistrar implements RegistrarProcessor {
    @Override
    public List processComponents(ComponentRegistrar registrar) {
        List list = new ArrayList<>();

        List componentList = registrar.getComponents();
        for (Object component : componentList) {
            String name = ((ComponentSpec) component).getName();
            if (name != null) {
                // Kept separately because the loop variable is reassigned; the wrapper must call
                // this original factory, not its own.
                ComponentSpec corig = (ComponentSpec) component;
                // Named components get a factory that traces their creation.
                component = corig.withFactory(
                        (containerSyncProxy) -> {
                            try {
                                ComponentTrace.begin(name);
                                return corig.getFactory().create(containerSyncProxy);
                            } finally {
                                ComponentTrace.end();
                            }
                        });
            }
            list.add(component);
        }

        return list;
    }
}
