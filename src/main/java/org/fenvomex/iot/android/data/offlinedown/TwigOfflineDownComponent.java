/*
 * Composite node that keeps an ordered list of child tasks; offline() runs each child in the order
 * it was added.
 */
package org.fenvomex.iot.android.data.offlinedown;

import java.util.ArrayList;
import java.util.List;

/**
 * @FileName: org.fenvomex.iot.android.data.offlinedown.TwigOfflineDownComponent.java
 * @Description: 非叶节点
 */
public abstract class TwigOfflineDownComponent extends OfflineDownComponent{
    private List<OfflineDownComponent> components;
    public TwigOfflineDownComponent(){
        components = new ArrayList<OfflineDownComponent>();
    }
    public void add(OfflineDownComponent component){
        components.add(component);
    }
    public void delete(OfflineDownComponent component){
        components.remove(component);
    }
    /**
     * Returns the live list, so changes made through it change what offline() will run.
     */
    public List<OfflineDownComponent> getComponents(){
        return components;
    }
    @Override
    public void offline() {
        // A composite child runs all of its own children before the next sibling starts, so the
        // tree runs depth first. Subclasses queue their children before calling this, because the
        // list must not grow while it is being iterated.
        for(OfflineDownComponent component : components){
            component.offline();
        }
    }
}
