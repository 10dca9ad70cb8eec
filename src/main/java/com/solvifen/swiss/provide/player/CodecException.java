/*
 * Throwable carrying a message and the codec wrapper that raised it.
 */
package com.solvifen.swiss.provide.player;

class CodecException extends Throwable {
    final MediaCodecWrapper wrapper;

    CodecException(MediaCodecWrapper sender, String msg) {
        super(msg);
        this.wrapper = sender;
    }
}
