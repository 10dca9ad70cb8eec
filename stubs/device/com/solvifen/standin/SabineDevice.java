/*
 * Stand-in for the Sabine Bluetooth microphone (the hardware can't be had), compiled with the
 * tests. It sits on the far end of Robolectric's ShadowBluetoothSocket streams and answers the
 * device protocol of both SDK stacks: an opened session gets its version frame; AUDIO_BEGIN starts
 * audio frames of a 1 kHz tone, encoded with the codec the frame asks for (SBC through CodecSbc,
 * CELT through CodecOpus), until AUDIO_END; DFU data is answered with the count received; battery
 * and the record button are sent on request. Every frame received is kept for the tests to read.
 */
package com.solvifen.standin;

import android.bluetooth.BluetoothSocket;

import com.solvifen.swiss.sdk.codec.CodecOpus;
import com.solvifen.swiss.sdk.codec.CodecSbc;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SabineDevice {

    public static final int DFU_BEGIN = 0x00;
    public static final int DFU_DATA = 0x01;
    public static final int AUDIO_BEGIN = 0x03;
    public static final int AUDIO_STREAM = 0x04;
    public static final int AUDIO_END = 0x05;
    public static final int CUR_VERSION = 0x06;
    public static final int BUTTON_PRESSED = 0x08;
    public static final int STATUS_INFO = 0x09;

    private final PipedOutputStream toApp;
    private final PipedInputStream fromApp;
    private final int productId;
    private final int firmware;
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    /** One long-lived writer, so the app's pipe always sees a live writing thread. */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile boolean running;
    private volatile boolean streaming;
    private int sequence;
    private int lastAppSequence;
    private long dfuReceived;
    private double phase;

    /**
     * productId as in the version frame (0x31 SOLO ...), firmware as nibbles (0x0300 = "0.3.0").
     */
    public SabineDevice(BluetoothSocket socket, int productId, int firmware) {
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        this.toApp = shadow.getInputStreamFeeder();
        this.fromApp = shadow.getOutputStreamSink();
        this.productId = productId;
        this.firmware = firmware;
    }

    public void start() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }, "sabine-stand-in").start();
    }

    public void stop() {
        running = false;
        streaming = false;
        writer.shutdown();
    }

    /** Battery voltage in mV, as the STATUS_INFO frame's second parameter. */
    public void sendBattery(int millivolts) {
        send(STATUS_INFO, concat(param(0, 1), param(1, millivolts)));
    }

    /** As sendBattery, but the frame's 4-byte head arrives 100 ms before the rest of it. */
    public void sendBatteryInTwoParts(int millivolts) {
        send(STATUS_INFO, concat(param(0, 1), param(1, millivolts)), 4);
    }

    public void pressRecordButton() {
        send(BUTTON_PRESSED, param(1, 0));
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * The last frame with this message id the app sent, waiting up to timeoutMs; null if none.
     */
    public byte[] awaitFrame(int messageId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (int i = received.size() - 1; i >= 0; i--) {
                byte[] f = received.get(i);
                if (f.length >= 17 && f[7] == 0x02 && (((f[15] & 0xFF) << 8) | (f[16] & 0xFF)) == messageId) {
                    return f;
                }
            }
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void listen() {
        try {
            while (running) {
                if (fromApp.available() < 4) {
                    Thread.sleep(2);
                    continue;
                }
                byte[] head = new byte[4];
                readFully(head, 0, 4);
                if ((head[0] & 0xFF) != 0xFF || head[1] != 0x5A) {
                    continue;
                }
                int length = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
                if (length < 9) {
                    continue;
                }
                byte[] frame = Arrays.copyOf(head, length);
                readFully(frame, 4, length - 4);
                received.add(frame);
                lastAppSequence = frame[5] & 0xFF;
                handle(frame);
            }
        } catch (IOException | InterruptedException e) {
            running = false;
        }
    }

    private void readFully(byte[] buffer, int offset, int length) throws IOException, InterruptedException {
        while (length > 0) {
            if (fromApp.available() == 0) {
                Thread.sleep(1);
                continue;
            }
            int n = fromApp.read(buffer, offset, length);
            offset += n;
            length -= n;
        }
    }

    private void handle(byte[] frame) {
        if (frame.length < 17) {
            return;
        }
        if (frame[7] == 0x01) {
            // Session frames: EA 00 opens, EA 01 closes.
            if (frame[14] == 0x00) {
                sendVersion();
            } else {
                streaming = false;
            }
            return;
        }
        int messageId = ((frame[15] & 0xFF) << 8) | (frame[16] & 0xFF);
        if (messageId == AUDIO_BEGIN && frame.length >= 21) {
            startStreaming(((frame[19] & 0xFF) << 8) | (frame[20] & 0xFF));
        } else if (messageId == AUDIO_END) {
            streaming = false;
        } else if (messageId == DFU_BEGIN) {
            dfuReceived = 0;
        } else if (messageId == DFU_DATA) {
            dfuReceived += frame.length - 18;
            send(DFU_DATA, new byte[]{(byte) (dfuReceived >> 24), (byte) (dfuReceived >> 16), (byte) (dfuReceived >> 8), (byte) dfuReceived});
        }
    }

    private void sendVersion() {
        int[] values = {productId, 0x0100, firmware, 0x0100, 0x0100, 0x0001, 0x0000};
        byte[] body = new byte[0];
        for (int i = 0; i < values.length; i++) {
            body = concat(body, param(i, values[i]));
        }
        send(CUR_VERSION, body);
    }

    /**
     * Codec ids of AUDIO_BEGIN: 0 CELT and 2 CO_CELT go out as Opus packets of 10 ms at 48 kHz,
     * 1 CO_SBC and 3 SBC as four SBC frames (512 samples) a message.
     */
    private void startStreaming(int codec) {
        if (streaming) {
            return;
        }
        final boolean opus = codec == 0 || codec == 2;
        if (opus) {
            CodecOpus.initEncode(48000, 2, 128000, 5, 0);
        } else {
            CodecSbc.SbcInit(2);
        }
        streaming = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (streaming && running) {
                    byte[] pcm = tone(opus ? 480 : 512, opus ? 48000 : 44100);
                    byte[] out = new byte[4000];
                    int n = opus ? CodecOpus.encode(pcm, pcm.length, out) : CodecSbc.SbcEncode(pcm, pcm.length, out);
                    if (n > 0) {
                        send(AUDIO_STREAM, Arrays.copyOf(out, n));
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "sabine-audio").start();
    }

    /** Stereo 16-bit little-endian 1 kHz tone, amplitude 8000. */
    private byte[] tone(int samples, int rate) {
        byte[] pcm = new byte[samples * 4];
        for (int i = 0; i < samples; i++) {
            short v = (short) (8000 * Math.sin(phase));
            phase += 2 * Math.PI * 1000 / rate;
            pcm[4 * i] = pcm[4 * i + 2] = (byte) v;
            pcm[4 * i + 1] = pcm[4 * i + 3] = (byte) (v >> 8);
        }
        return pcm;
    }

    private void send(int messageId, byte[] body) {
        send(messageId, body, 0);
    }

    /** head > 0: the frame's first head bytes go out 100 ms before the rest. */
    private synchronized void send(int messageId, byte[] body, final int head) {
        int length = 17 + body.length + 1;
        final byte[] f = new byte[length];
        f[0] = (byte) 0xFF;
        f[1] = 0x5A;
        f[2] = (byte) (length >> 8);
        f[3] = (byte) length;
        f[4] = 0x40;
        f[5] = (byte) sequence++;
        f[6] = (byte) lastAppSequence;
        f[7] = 0x02;
        f[8] = checksum(f, 0, 8);
        f[11] = 'S';
        f[12] = 'S';
        f[13] = (byte) ((6 + body.length) >> 8);
        f[14] = (byte) (6 + body.length);
        f[15] = (byte) (messageId >> 8);
        f[16] = (byte) messageId;
        System.arraycopy(body, 0, f, 17, body.length);
        f[length - 1] = checksum(f, 9, length - 1);
        if (!writer.isShutdown()) {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        forgetEndedReader();
                        if (head > 0) {
                            toApp.write(f, 0, head);
                            toApp.flush();
                            Thread.sleep(100);
                        }
                        toApp.write(f, head, f.length - head);
                        toApp.flush();
                    } catch (IOException | InterruptedException e) {
                        // the app side has gone; the frame is dropped
                    }
                }
            });
        }
    }

    /**
     * Java's pipe refuses writes once the thread that last read it has ended (a record thread
     * that stopped); a Bluetooth socket does not care which thread reads, so that thread is
     * forgotten.
     */
    private void forgetEndedReader() {
        try {
            Field sink = PipedOutputStream.class.getDeclaredField("sink");
            sink.setAccessible(true);
            Object in = sink.get(toApp);
            Field readSide = PipedInputStream.class.getDeclaredField("readSide");
            readSide.setAccessible(true);
            synchronized (in) {
                Thread reader = (Thread) readSide.get(in);
                if (reader != null && !reader.isAlive()) {
                    readSide.set(in, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            // left as it is: the write may then fail as before
        }
    }

    private static byte[] param(int id, int value) {
        return new byte[]{0x00, 0x06, (byte) (id >> 8), (byte) id, (byte) (value >> 8), (byte) value};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private static byte checksum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i];
        }
        return (byte) -sum;
    }
}
