/*
 * Declares an empty final class with no fields or methods.
 */
package com.veltatix.music.view.fragment;

public final class MusicSearchFragment$$ExternalSyntheticBackport0 {}
