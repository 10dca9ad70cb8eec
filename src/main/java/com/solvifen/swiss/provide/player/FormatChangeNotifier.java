/*
 * Runnable that, when run, passes the decoder's current output format to the wrapper's
 * format-change listener.
 */
package com.solvifen.swiss.provide.player;

class FormatChangeNotifier implements Runnable {
    final MediaCodecWrapper wrapper;

    FormatChangeNotifier(MediaCodecWrapper codec) {
        this.wrapper = codec;
    }

    @Override
    public void run() {
        this.wrapper.mOutputFormatChangedListener.outputFormatChanged(this.wrapper, this.wrapper.mDecoder.getOutputFormat());
    }
}
