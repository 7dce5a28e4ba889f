/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.UPnPStatus, which no registry serves: the
 * outcome of the last control request (UPnP error code and description).
 */
package org.cybergarage.upnp;

public class UPnPStatus {
    private final int code;
    private final String description;

    /**
     * Package-private here with no setters, while CyberLink's UPnPStatus has public constructors
     * and setters.
     */
    UPnPStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
