/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.org.apache.commons.codec.binary;

public class Hex extends org.apache.commons.codec.binary.Hex {
}
