/*
 * Records one OpenGL frame and one audio block through FrameRecorder with shadow encoders and a
 * shadow muxer, then checks the raw bytes written. The video encoder reports only the first and
 * last luma bytes of a frame. That shows whether the bottom-up RGBA buffer was flipped upright and
 * converted to studio-range luma.
 */
package com.solvifen.alaya.video.lib.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameRecorderTest {
    /**
     * A tiny 16 x 8 frame keeps the buffers small: 512 RGBA bytes.
     */
    private static final int W = 16, H = 8;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
    }

    /**
     * Shadow encoders: video gives the first and the last luma byte of a frame, audio 3 bytes a
     * block; the shadow muxer writes the samples one after the other.
     */
    @Test
    public void glFramesAreTurnedUprightIntoLuma() throws Exception {
        // Input size W*H*3/2 = 192 bytes, one YUV 4:2:0 frame; the encoder outputs luma byte 0
        // (top-left) and byte W*H-1 = 127 (bottom-right).
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(W * H * 3 / 2, 16,
                (in, out) -> {
                    // Empty input buffers, such as at end of stream, produce no output.
                    if (in.hasRemaining()) {
                        out.put(in.get(0)).put(in.get(W * H - 1));
                        in.position(in.limit());
                    }
                }));
        // Any non-empty audio input becomes the same 3 bytes.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 16,
                (in, out) -> {
                    if (in.hasRemaining()) {
                        out.put(new byte[]{1, 2, 3});
                        in.position(in.limit());
                    }
                }));
        String path = new File(folder.getRoot(), "v.mp4").getPath();
        FrameRecorder recorder = new FrameRecorder();
        recorder.setFrameSize(W, H);
        // startRecording must return true for the encoders and muxer to be ready.
        assertTrue(recorder.startRecording(30, 1411200, 44100, 2, path));

        // glReadPixels order: the last row in memory is the top of the picture, here white.
        ByteBuffer rgba = ByteBuffer.allocateDirect(W * H * 4);
        // Bytes 448 to 511, the last row in memory, are set to 255; every other byte stays 0.
        for (int i = (H - 1) * W * 4; i < W * H * 4; i++) {
            rgba.put(i, (byte) 255);
        }
        recorder.recordImageFrame(rgba);
        // A zeroed 4096-byte buffer viewed as shorts; only its content reaching the encoder
        // matters.
        recorder.recordAudioFrame(ByteBuffer.allocate(4096).asShortBuffer(), 4096);
        recorder.endRecording(true);

        byte[] file = Files.readAllBytes(new File(path).toPath());
        // 5 bytes: one 2-byte video sample followed by one 3-byte audio sample.
        assertEquals(2 + 3, file.length);
        // First sample: white on top, black at the bottom (BT.601 studio range).
        assertArrayEquals(new byte[]{(byte) 235, 16}, new byte[]{file[0], file[1]});
    }
}
