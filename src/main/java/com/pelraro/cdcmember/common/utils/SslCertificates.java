/*
 * Declares a public class with no fields or methods.
 */
package com.pelraro.cdcmember.common.utils;

public class SslCertificates {
}
