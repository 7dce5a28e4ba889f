/*
 * Stand-in for CyberLink UPnP's org.cybergarage.upnp.ssdp.SSDPPacket, which no registry serves: one
 * answer to a search. The app reads nothing from it.
 */
package org.cybergarage.upnp.ssdp;

/**
 * Empty here, while CyberLink's SSDPPacket holds the received datagram and reads its headers.
 */
public class SSDPPacket {
}
