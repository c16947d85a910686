/*
 * Holds one compile-time debug switch, which is off.
 */
package com.dorneren.albumgrabber;

public class Constants
{
    public static final boolean DEBUG = false;
}
