/*
 * Keeps one shared instance whose floor and ratio carry across chunks. Each suppression call
 * measures the chunk's mean absolute sample and updates the floor. It then returns either the
 * input array or a new damped copy.
 */
package com.solvifen.swiss.provide.noisesuppression;

/**
 * Phone-side noise suppression of the 16-bit PCM read from the device: once initialized, a noise
 * gate whose threshold follows the noise floor and whose depth follows the ratio (0 = off).
 * Before initNoiseSuppression the PCM passes unchanged.
 */
public class NoiseSuppressionManager {

    private static NoiseSuppressionManager instance;

    private boolean initialized;
    private int nsRatio;
    /**
     * initNoiseSuppression resets this to 100, so each session learns the floor again.
     */
    private double noiseFloor = 100;

    public static synchronized NoiseSuppressionManager getInstance() {
        if (instance == null) {
            instance = new NoiseSuppressionManager();
        }
        return instance;
    }

    public void setNsRatio(int ratio) {
        nsRatio = Math.max(0, ratio);
    }

    public void initNoiseSuppression() {
        initialized = true;
        noiseFloor = 100;
    }

    public byte[] suppression(byte[] pcm) {
        if (!initialized || nsRatio == 0 || pcm == null || pcm.length < 2) {
            return pcm;
        }
        int samples = pcm.length / 2;
        double energy = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i + 1] << 8) | (pcm[2 * i] & 0xFF));
            energy += Math.abs(s);
        }
        double level = energy / samples;
        // The floor falls at once to a quieter chunk and rises slowly to a louder one.
        noiseFloor = level < noiseFloor ? level : noiseFloor * 0.95 + level * 0.05;
        // With the floor at 100, a chunk at 120 moves it to 101 and stays under 202, so it is
        // damped. A chunk at 300 moves it to 110, exceeds 220 and passes unchanged.
        if (level > noiseFloor * 2) {
            return pcm;
        }
        // Chunks near the floor are damped: ratio 1 halves them, larger ratios damp more.
        double gain = 1.0 / (1 + nsRatio);
        byte[] out = new byte[pcm.length];
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i + 1] << 8) | (pcm[2 * i] & 0xFF));
            // The cast truncates toward zero, so -3 at gain 0.5 becomes -1. An odd trailing byte
            // is not copied and stays 0.
            int v = (int) (s * gain);
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        return out;
    }
}
