/*
 * A single-method stage that turns a raw device frame into the next stage's input.
 */
package com.solvifen.swiss.sdk.module.filter;

/**
 * Takes a whole frame from the device and returns what the next stage needs of it, or null.
 */
public interface AudioFilter {
    byte[] process(byte[] frame);
}
