/*
 * Declares an empty helper class with no fields or methods.
 */
package com.cs.bd.ad.params;

public class AdParamsHelper {
}
