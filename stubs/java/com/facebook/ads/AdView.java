package com.facebook.ads;

/**
 * Stand-in for the Audience Network banner view. Nothing in the project loads one, so destroy has
 * nothing to free.
 */
public class AdView implements Ad {
    public void destroy() {
    }
}
