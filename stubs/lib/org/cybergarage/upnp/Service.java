/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.Service, which no registry serves: one service
 * of a described device, with its control address and the action names its SCPD lists.
 */
package org.cybergarage.upnp;

import java.net.URL;
import java.util.List;

public class Service {
    private final String serviceType;
    private final URL controlUrl;
    private final List<String> actionNames;

    Service(String serviceType, URL controlUrl, List<String> actionNames) {
        this.serviceType = serviceType;
        this.controlUrl = controlUrl;
        this.actionNames = actionNames;
    }

    /**
     * Package-private in this stub, while CyberLink's Service.getServiceType is public.
     */
    String getServiceType() {
        return serviceType;
    }

    URL getControlUrl() {
        return controlUrl;
    }

    /** A fresh action to fill and post; null when the service has no such action. */
    public Action getAction(String name) {
        return actionNames.contains(name) ? new Action(this, name) : null;
    }
}
