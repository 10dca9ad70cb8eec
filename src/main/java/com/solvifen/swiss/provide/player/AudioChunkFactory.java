/*
 * Factory the chunk pool calls through newObject to build fresh 1024-sample chunks.
 */
package com.solvifen.swiss.provide.player;

final class AudioChunkFactory implements ObjectPool.ObjectFactory {
    AudioChunkFactory() {
    }

    public AudioChunk create() {
        return new AudioChunk();
    }

    @Override
    public Object newObject() {
        return create();
    }
}
