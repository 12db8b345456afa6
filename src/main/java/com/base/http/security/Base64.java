package com.base.http.security;

/**
 * The library's Base64: commons-codec's.
 */
public class Base64 extends org.apache.commons.codec.binary.Base64 {
}
