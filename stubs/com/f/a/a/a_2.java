/*
 * Stand-in for the root tools library's "root denied" exception.
 */
package com.f.a.a;

public class a_2 extends Exception {
}
