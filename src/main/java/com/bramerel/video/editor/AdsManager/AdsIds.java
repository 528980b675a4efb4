/*
 * Declares the empty AdsIds class, which has no fields or methods.
 */
package com.bramerel.video.editor.AdsManager;

public class AdsIds {
}
