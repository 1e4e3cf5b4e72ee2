package com.veltatix.third.pop.enums;

/**
 * How a popup comes in when it is shown.
 */
public enum PopupAnimation {
    /**
     * Appears at once.
     */
    NoAnimation,
    /**
     * Fades in while growing from 80% of its size.
     */
    ScaleAlphaFromCenter,
    /**
     * Slides up from below its place.
     */
    TranslateFromBottom,
    /**
     * Fades in while sliding down from above its place.
     */
    TranslateAlphaFromTop
}
