/*
 * Stand-in for the repackaged commons-codec class com.org.apache.commons.codec.digest.DigestUtils,
 * which no registry serves: hands on to the served commons-codec (UploadTask calls the inherited md5Hex).
 */
package com.org.apache.commons.codec.digest;

public class DigestUtils extends org.apache.commons.codec.digest.DigestUtils {
}
