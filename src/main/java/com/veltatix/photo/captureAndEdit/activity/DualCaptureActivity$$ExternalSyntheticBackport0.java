/*
 * Declares an empty final class in the capture activity package; it has no fields or methods.
 */
package com.veltatix.photo.captureAndEdit.activity;

public final class DualCaptureActivity$$ExternalSyntheticBackport0 {
}
