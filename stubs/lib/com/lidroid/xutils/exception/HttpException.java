/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
}
