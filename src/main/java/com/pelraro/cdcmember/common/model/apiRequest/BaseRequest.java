/*
 * Empty common supertype for request bodies; it adds no fields or behavior.
 */
package com.pelraro.cdcmember.common.model.apiRequest;

public class BaseRequest {
}
