/*
 * Runs ReadFileAAC under Robolectric against a shadow AAC decoder that returns each frame's
 * payload as its PCM, so each read can be checked against the bytes written for one frame.
 */
package com.solvifen.alaya.file.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadFileAACTest {

    @After
    public void tearDown() {
        // addDecoder registers shadow codecs statically, so clearing them keeps this decoder out
        // of other tests.
        ShadowMediaCodec.clearCodecs();
    }

    /**
     * Three ADTS frames (44100 Hz, stereo) of 100 payload bytes each; the shadow decoder gives each
     * frame's payload back as its PCM, which is shorter than the coder's 4096-byte buffer.
     */
    @Test
    public void eachReadGivesOneFramesDecodedBytes() throws Exception {
        // audio/mp4a-latm is the AAC MIME type; the two sizes are the shadow's input and output
        // buffer sizes.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 4096,
                (in, out) -> {
                    // The shadow gets the whole ADTS frame and skips its 7-byte header.
                    in.position(in.position() + 7);
                    out.put(in);
                }));
        File file = File.createTempFile("three", ".aac");
        file.deleteOnExit();
        byte[] payloads = new byte[300];
        for (int i = 0; i < payloads.length; i++) {
            // The values change with position, so a shifted or reordered frame fails the
            // comparison.
            payloads[i] = (byte) (i * 7 + 1);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int f = 0; f < 3; f++) {
                // Rate index (0x50 & 0x3C) >> 2 = 4 gives 44100, channels come to 2, and frame
                // length is 107 = 7 + 100.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x0D, 0x7F, (byte) 0xFC});
                out.write(payloads, f * 100, 100);
            }
        }
        ReadFileAAC reader = new ReadFileAAC();
        assertTrue(reader.openFile(file.getPath(), RuntimeEnvironment.getApplication()));
        assertEquals(44100, reader.getSampleRate());
        assertEquals(2, reader.getChannels());
        byte[] pcm = new byte[4096];
        for (int f = 0; f < 3; f++) {
            assertEquals(100, reader.read(pcm));
            assertArrayEquals(Arrays.copyOfRange(payloads, f * 100, f * 100 + 100), Arrays.copyOf(pcm, 100));
        }
        // Returns -1 once all three frames are used up.
        assertEquals(-1, reader.read(pcm));
        reader.close();
    }
}
