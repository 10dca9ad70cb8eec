/*
 * Holds one static NativeAudioBridge, created at class initialization and shared within the
 * package.
 */
package com.solvifen.swiss.jni;

class NativeEngineHolder {
    protected static NativeAudioBridge engine = new NativeAudioBridge();
}
