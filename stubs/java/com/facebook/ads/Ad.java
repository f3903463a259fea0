package com.facebook.ads;

/**
 * Stand-in for the Meta Audience Network ad type handed to the listeners.
 */
public interface Ad {
}
