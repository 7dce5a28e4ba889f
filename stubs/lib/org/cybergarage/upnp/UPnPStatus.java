/* Placeholder so the tree compiles; the area that owns it replaces it. */
package org.cybergarage.upnp;

public class UPnPStatus {
    public int getCode() { return 0; }
    public String getDescription() { return null; }
}
