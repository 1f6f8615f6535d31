/*
 * Stand-in for the Facebook Audience Network SDK's AdError (ad services are not rebuilt here).
 */
package com.facebook.ads;

/**
 * Empty, unlike the SDK's AdError with getErrorMessage.
 */
public class AdError {
}
