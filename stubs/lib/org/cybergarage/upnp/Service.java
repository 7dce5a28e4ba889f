/* Placeholder so the tree compiles; the area that owns it replaces it. */
package org.cybergarage.upnp;

public class Service {
    public Action getAction(String name) { return null; }
}
