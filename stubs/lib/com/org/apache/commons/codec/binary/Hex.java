/*
 * Stand-in for the repackaged commons-codec class com.org.apache.commons.codec.binary.Hex, which no
 * registry serves: hands on to the served commons-codec (UploadTask calls the inherited encodeHex).
 */
package com.org.apache.commons.codec.binary;

public class Hex extends org.apache.commons.codec.binary.Hex {
}
