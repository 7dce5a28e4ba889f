/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.org.apache.commons.codec.digest;

public class DigestUtils extends org.apache.commons.codec.digest.DigestUtils {
}
