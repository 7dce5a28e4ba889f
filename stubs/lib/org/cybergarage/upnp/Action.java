/* Placeholder so the tree compiles; the area that owns it replaces it. */
package org.cybergarage.upnp;

public class Action {
    public void setArgumentValue(String name, String value) { }
    public void setArgumentValue(String name, int value) { }
    public boolean postControlAction() { return false; }
    public UPnPStatus getControlStatus() { return new UPnPStatus(); }
    public Argument getArgument(String name) { return null; }
}
