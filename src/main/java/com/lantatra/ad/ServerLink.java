/*
 * Static, writable from any class; the tests reset it to false before each case.
 */
package com.lantatra.ad;

public class ServerLink {
    /** The switch that AdView.isLine() reads: while set, isLine() reloads the banner. */
    public static boolean isStartLine = false;
}
