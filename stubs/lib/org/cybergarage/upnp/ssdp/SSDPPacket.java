/* Placeholder so the tree compiles; the area that owns it replaces it. */
package org.cybergarage.upnp.ssdp;

public class SSDPPacket {
}
