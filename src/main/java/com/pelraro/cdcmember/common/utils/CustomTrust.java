package com.pelraro.cdcmember.common.utils;

/**
 * Built by ApiClient while the client is set up and then dropped. It holds no TLS settings, so
 * the API client keeps OkHttp's default: the platform trust store.
 */
public class CustomTrust {
}
