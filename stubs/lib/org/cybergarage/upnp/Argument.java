/* Placeholder so the tree compiles; the area that owns it replaces it. */
package org.cybergarage.upnp;

public class Argument {
    public String getValue() { return null; }
}
