/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.Argument, which no registry serves: one
 * argument value of an Action.
 */
package org.cybergarage.upnp;

public class Argument {
    private final String value;

    Argument(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
