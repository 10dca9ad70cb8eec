package com.solvifen.alaya.file.write;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WriteFileAACTest {
    private static final int FRAME = 4096;

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
    }

    /**
     * The shadow encoder makes a 100-byte "AAC frame" of the first 100 PCM bytes of each frame it
     * gets, so frames and their order can be checked in the file.
     */
    @Test
    public void pcmBecomesOneAdtsFramePerWholePcmFrame() throws Exception {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(FRAME, 2048,
                (in, out) -> {
                    byte[] head = new byte[100];
                    in.get(head);
                    in.position(in.limit());
                    out.put(head);
                }));
        byte[] pcm = new byte[10 * 3000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i * 7 + i / 256);
        }
        Context context = RuntimeEnvironment.getApplication();
        WriteFileAAC writer = new WriteFileAAC();
        writer.init(context, 2, 44100, "STEREO");
        for (int i = 0; i < 10; i++) {
            writer.write(Arrays.copyOfRange(pcm, i * 3000, (i + 1) * 3000));
        }
        // Larger than the coder's staging area (five frames): dropped whole.
        writer.write(new byte[6 * FRAME]);
        String path = writer.getfilePath();
        // close(), not stop(): stop() also registers the file in MediaStore with its _data path,
        // which Robolectric's media provider refuses (as scoped storage does).
        writer.close();

        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
        int frames = 0;
        while (file.hasRemaining()) {
            byte[] header = new byte[7];
            file.get(header);
            assertEquals(0xFFF, (header[0] & 0xFF) << 4 | (header[1] & 0xF0) >> 4);
            assertEquals(4, (header[2] & 0x3C) >> 2);
            assertEquals(2, ((header[2] & 0x1) << 2) | ((header[3] & 0xC0) >> 6));
            int len = (header[3] & 0x03) << 11 | (header[4] & 0xFF) << 3 | (header[5] & 0xE0) >> 5;
            assertEquals(107, len);
            byte[] payload = new byte[len - 7];
            file.get(payload);
            assertArrayEquals(Arrays.copyOfRange(pcm, frames * FRAME, frames * FRAME + 100), payload);
            frames++;
        }
        // 30000 PCM bytes hold 7 whole 4096-byte frames.
        assertEquals(7, frames);
    }

    /** The encoder gives each frame one frame late, as an AAC encoder does; stop() still writes the last one. */
    @Test
    public void stopWritesTheFrameTheEncoderStillHolds() throws Exception {
        final byte[][] held = {null};
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(FRAME, 2048,
                (in, out) -> {
                    if (held[0] != null) {
                        out.put(held[0]);
                    }
                    held[0] = null;
                    if (in.hasRemaining()) {
                        held[0] = new byte[100];
                        in.get(held[0]);
                        in.position(in.limit());
                    }
                }));
        WriteFileAAC writer = new WriteFileAAC();
        writer.init(RuntimeEnvironment.getApplication(), 2, 44100, "STEREO");
        writer.write(new byte[2 * FRAME]);
        File file = new File(writer.getfilePath());
        writer.stop();
        assertEquals(2 * 107, file.length());
    }
}
