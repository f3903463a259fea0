/*
 * Empty marker type for the object that request callbacks report to.
 */
package com.beldafen.advertisingsdk.abtest;

public interface AbTestHost {
}
