package com.selnotro.atwork.infrastructure.Presenter;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the presenters that WorkplusPluginCore loads by class name. By default a presenter offers
 * itself under every WorkplusPlugin interface it implements; a presenter may name them itself.
 */
public abstract class BasePresenter {

    @SuppressWarnings("unchecked")
    public Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> getWorkplusPlugin() {
        Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> map = new HashMap<>();
        if (this instanceof WorkplusPlugin) {
            for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
                for (Class<?> face : type.getInterfaces()) {
                    if (WorkplusPlugin.class.isAssignableFrom(face) && WorkplusPlugin.class != face) {
                        map.put((Class<? extends WorkplusPlugin>) face, (WorkplusPlugin) this);
                    }
                }
            }
        }
        return map;
    }
}
