/*
 * Reader thread body for WavePlayer. It parses a RIFF/WAVE header field by field from the player's
 * stream and stores each value on the player, then copies the data chunk into byte buffers on the
 * player's queue. A missing tag throws IllegalArgumentException, which ends this thread before any
 * audio is queued. The copy stops when dataSize bytes are counted, the stream ends or running
 * turns false, and it blocks while the queue holds 300 or more buffers.
 */
package com.solvifen.swiss.api;

import java.io.IOException;

class WaveReaderTask implements Runnable {
    final WavePlayer player;

    WaveReaderTask(WavePlayer wavePlayer) {
        this.player = wavePlayer;
    }

    public void run() {
        player.riffTag = player.readTag(WavePlayer.riffTagLength);
        if (!player.riffTag.endsWith("RIFF")) {
            throw new IllegalArgumentException("RIFF miss, this is not a wave file." + player.riffTag);
        } else {
            player.fileSize = player.readLong();
            player.waveTag = player.readTag(WavePlayer.waveTagLength);
            if (!player.waveTag.endsWith("WAVE")) {
                throw new IllegalArgumentException("WAVE miss, this is not a wave file.");
            } else {
                player.fmtTag = player.readTag(WavePlayer.fmtTagLength);
                if (!player.fmtTag.endsWith("fmt ")) {
                    throw new IllegalArgumentException("fmt miss, this is not a wave file.");
                } else {
                    // Read in fmt chunk order: size, format, channels, sample rate, byte rate,
                    // block align and bits per sample. The values are stored, but playback keeps
                    // the fixed format set in WavePlayer's constructor.
                    player.fmtChunkSize = player.readLong();
                    player.audioFormat = player.readShort();
                    player.channelCount = player.readShort();
                    player.waveSampleRate = player.readLong();
                    player.byteRate = player.readLong();
                    player.blockAlign = player.readShort();
                    player.bitsPerSample = player.readShort();

                    // skip forward to the start of the "data" chunk
                    do {
                        // Reading byte by byte also passes over any bytes between the fmt fields
                        // and the data tag, stopping at the first 'd'.
                        player.dataTag = player.readTag(1);
                    } while (!player.dataTag.endsWith("d"));

                    // The 'd' already read plus three more bytes must spell data.
                    player.dataTag += player.readTag(WavePlayer.dataTagLength - 1);
                    if (!player.dataTag.endsWith("data")) {
                        throw new IllegalArgumentException("data miss, this is not a wave file.");
                    } else {
                        player.dataSize = player.readLong();

                        int chunkSize;
                        // Example: with bufferSize 3584 and dataSize 8000 the chunks are 3584,
                        // 3584 and 832 bytes.
                        for (int audioBytesRemaining = (int) player.dataSize; audioBytesRemaining > 0 && player.running; audioBytesRemaining -= chunkSize) {
                            // await is entered once per check; PlaybackTask, startThreads and
                            // release all signal this condition.
                            if (player.audioQueue.size() >= 300) {
                                player.lock.lock();

                                try {
                                    player.notFullCondition.await();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    player.lock.unlock();
                                }
                            }

                            byte[] audioBuffer;
                            if (audioBytesRemaining > player.bufferSize) {
                                chunkSize = player.bufferSize;
                            } else {
                                chunkSize = audioBytesRemaining;
                            }

                            // Always a full bufferSize array, so a shorter last chunk is padded
                            // with zeros, which PlaybackTask writes as silence.
                            audioBuffer = new byte[player.bufferSize];

                            try {
                                // A read of 0 or less ends the copy; an IOException is printed and
                                // the loop moves on to the next chunk.
                                if (player.waveStream.read(audioBuffer, 0, chunkSize) <= 0) {
                                    break;
                                }

                                synchronized (player.audioQueue) {
                                    player.audioQueue.offer(audioBuffer);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
    }
}
