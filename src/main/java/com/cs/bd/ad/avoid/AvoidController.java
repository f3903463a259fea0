/*
 * Contract for reading the block and shield status and for passing any arguments on to an
 * implementation.
 */
package com.cs.bd.ad.avoid;

public interface AvoidController {

    boolean isBlocked();

    boolean isShielded();

    void dispatch(Object...args);
}
