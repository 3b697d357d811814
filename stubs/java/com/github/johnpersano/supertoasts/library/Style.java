/*
 * Stand-in for SuperToasts v2 (com.github.johnpersano.supertoasts.library.Style), which no registry
 * serves: the look of a toast. Only what the app uses.
 */
package com.github.johnpersano.supertoasts.library;

public class Style {
    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_BUTTON = 2;

    public int type = TYPE_STANDARD;
    public int duration = 2000;
    public int frame;
    public int animations;
    public int color = 0xFF323232;
    public int progressBarColor;
    public boolean touchToDismiss;
    public String message;
    public String buttonText;
}
