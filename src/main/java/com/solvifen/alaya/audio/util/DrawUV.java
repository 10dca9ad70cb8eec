/*
 * Turns stereo 16-bit PCM buffers into level-meter readings, with a falling peak marker for each
 * channel. push() finds the loudest sample per channel, maps it from a -60 to 0 dB range onto 0 to
 * 1 and smooths it into peak_value_smooth_*. getVolumeMeter() then moves the timed markers and
 * scales both values into bar counts, which the getters return. stop() clears the levels and
 * markers; close() clears only the bar counts.
 */
package com.solvifen.alaya.audio.util;

public class DrawUV {
    private double inst_value_L = 0;
    private double inst_value_R = 0;

    private int maxVolume = 32000;
    private int curLeftVolume;
    private int curRightVolume;
    private int curIOLeftVolume;
    private int curIORightVolume;
    /**
     * Floor of the displayed dB range: a peak at -60 dB or lower maps to 0, and 0 dB maps to 1.
     */
    private double frame_draw_Log_MinConstant = -60.0;
    private double peak_value_smooth_Left = 0;
    private double peak_value_smooth_Right = 0;
    /**
     * Bar count at full scale; with 0, getVolumeMeter skips the marker update and every count
     * comes out 0.
     */
    private int volume_meter_max_bar = 0;

    public int getCurLeftVolume() {
        return curLeftVolume;
    }

    public int getCurRightVolume() {
        return curRightVolume;
    }

    public int getCurIOLeftVolume() {
        return curIOLeftVolume;
    }

    public int getCurIORightVolume() {
        return curIORightVolume;
    }

    public DrawUV(int volume_meter_max_bar) {
        this.volume_meter_max_bar = volume_meter_max_bar;
    }

    public void push(byte[] data, int size) {
        getLeftRightVolume(data, size);
    }

    public void push(byte[] data) {
        getLeftRightVolume(data, data.length);
    }

    /**
     * Keeps the timestamps, so the next onUpDate still measures elapsed time from the last update
     * made before the stop.
     */
    public void stop() {
        setPeak_value_smooth_Left(0);
        setPeak_value_smooth_Right(0);
        descent_value_L = 0;
        descent_value_R = 0;
    }

    /**
     * The smoothed levels survive this, so the next getVolumeMeter call restores the bar counts.
     */
    public void close() {
        curLeftVolume = 0;
        curRightVolume = 0;
        curIOLeftVolume = 0;
        curIORightVolume = 0;
    }

    private void getLeftRightVolume(byte[] bytes, int size) {
        double sampleMaxL = 0;
        double sampleMaxR = 0;
        // ALAYA 两个声道
        for (int i = 0; i < size / 4; ++i) {
            int sampleIndex = 0;
            short sL = (short) (((bytes[i * 4 + sampleIndex++] & 0xff) << 0) | ((bytes[i * 4 + sampleIndex++] & 0xff) << 8));
            short sR = (short) (((bytes[i * 4 + sampleIndex++] & 0xff) << 0) | ((bytes[i * 4 + sampleIndex++] & 0xff) << 8));

            prompt(sL, sR);
            // Math.abs works on the short promoted to int, so -32768 gives 32768 and a full-scale
            // sample yields exactly 1.0.
            double temp_L = 1.0 * Math.abs(sL) / 32768;
            double temp_R = 1.0 * Math.abs(sR) / 32768;
            if (sampleMaxL < temp_L) {
                sampleMaxL = temp_L;
            }
            if (sampleMaxR < temp_R) {
                sampleMaxR = temp_R;
            }
        }
        // A peak of 0.1 is -20 dB and maps to (-20 + 60) / 60 = 0.667; silence gives log10(0),
        // which is negative infinity, and the clamp below turns it into 0.
        double fValueut_L = 20 * Math.log10(sampleMaxL);
        double fValueut_L_01 = (fValueut_L - frame_draw_Log_MinConstant) / Math.abs(frame_draw_Log_MinConstant);
        double fValueut_R = 20 * Math.log10(sampleMaxR);
        double fValueut_R_01 = (fValueut_R - frame_draw_Log_MinConstant) / Math.abs(frame_draw_Log_MinConstant);

        if (fValueut_L_01 > 1.0) {
            fValueut_L_01 = 1.0;
        }
        if (fValueut_L_01 < 0.0) {
            fValueut_L_01 = 0.0;
        }
        if (fValueut_R_01 > 1.0) {
            fValueut_R_01 = 1.0;
        }
        if (fValueut_R_01 < 0.0) {
            fValueut_R_01 = 0.0;
        }

        //指数平滑
        double a = 0.8;//平滑系数
        // A rise jumps straight to the new level, while a fall blends 80% new with 20% old: old
        // 0.5 and new 0.2 give 0.16 + 0.1 = 0.26.
        if (fValueut_L_01 > peak_value_smooth_Left) {
            peak_value_smooth_Left = fValueut_L_01;
        } else {
            peak_value_smooth_Left = a * fValueut_L_01 + 0.2 * peak_value_smooth_Left;
        }
        if (fValueut_R_01 > peak_value_smooth_Right) {
            peak_value_smooth_Right = fValueut_R_01;
        } else {
            peak_value_smooth_Right = a * fValueut_R_01 + 0.2 * peak_value_smooth_Right;
        }
        setPeak_value_smooth_Left(peak_value_smooth_Left);
        setPeak_value_smooth_Right(peak_value_smooth_Right);
    }

    private void prompt(int fValueut_L_01, int fValueut_R_01) {
        try {
            int left = Math.abs(fValueut_R_01);
            int right = Math.abs(fValueut_L_01);
            if (left >= maxVolume) {
            }
            if (right >= maxVolume) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getPeak_value_smooth_Left() {
        return peak_value_smooth_Left;
    }

    public void setPeak_value_smooth_Left(double peak_value_smooth_Left) {
        this.peak_value_smooth_Left = peak_value_smooth_Left;
    }

    public double getPeak_value_smooth_Right() {
        return peak_value_smooth_Right;
    }

    public void setPeak_value_smooth_Right(double peak_value_smooth_Right) {
        this.peak_value_smooth_Right = peak_value_smooth_Right;
    }

    private long LastUpdateTime = 0;//上一次更新的时间
    private long CurrUpdataTime = 0;//当前更新的时间
    private long UpdateTimeDiff = 0;//两次更新的时间差

    private long LeftDescentStartTime = 0;//左气泡下降的起始时间
    private long RightDescentStartTime = 0;//右气泡下降的起始时间
    private long LeftDescentTimeDiff = 0;//左气泡下降的时间
    private long RightDescentTimeDiff = 0;//右气泡下降的时间
    private final int DescentTimeInterval = 2000;//气泡停留时间
    private double descent_value_L = 0;
    private double descent_value_R = 0;
    private double value_to_descent = 0;//每次需要下降的值；

    /**
     * onUpDate runs before inst_value_* are refreshed, so the markers move against the level
     * stored by the previous call. Counts are truncated toward zero: 0.667 with 20 bars gives 13.
     */
    public void getVolumeMeter() {
        onUpDate();
        this.inst_value_L = getPeak_value_smooth_Left();
        this.inst_value_R = getPeak_value_smooth_Right();

        this.curLeftVolume = (int) (inst_value_L * volume_meter_max_bar);
        this.curRightVolume = (int) (inst_value_R * volume_meter_max_bar);
        this.curIOLeftVolume = (int) (descent_value_L * volume_meter_max_bar);
        this.curIORightVolume = (int) (descent_value_R * volume_meter_max_bar);
    }

    private void onUpDate() {
        // value_to_descent divides by the bar count, so a count of 0 skips the whole update.
        if (volume_meter_max_bar == 0)
            return;
        CurrUpdataTime = System.currentTimeMillis();
        LastUpdateTime = LastUpdateTime == 0 ? CurrUpdataTime : LastUpdateTime;
        LeftDescentStartTime = LeftDescentStartTime == 0 ? CurrUpdataTime : LeftDescentStartTime;
        RightDescentStartTime = RightDescentStartTime == 0 ? CurrUpdataTime : RightDescentStartTime;
        UpdateTimeDiff = CurrUpdataTime - LastUpdateTime;
        LeftDescentTimeDiff = CurrUpdataTime - LeftDescentStartTime;
        RightDescentTimeDiff = CurrUpdataTime - RightDescentStartTime;
        // Markers fall one bar per 500 ms: with 20 bars and 100 ms since the last update,
        // value_to_descent is 0.2 / 20 = 0.01, a fifth of a bar.
        value_to_descent = ((double) UpdateTimeDiff / 500 * 1.0) / (double) volume_meter_max_bar;

        if (UpdateTimeDiff > this.DescentTimeInterval) {//超过2秒没有更新值，则左右两个气泡重新开始
            descent_value_L = inst_value_L;
            descent_value_R = inst_value_R;
            LeftDescentStartTime = CurrUpdataTime;
            RightDescentStartTime = CurrUpdataTime;
            LastUpdateTime = CurrUpdataTime;
            return;
        }
        if (LeftDescentTimeDiff > this.DescentTimeInterval) {//左边超过2s，立即更新为最新值
            descent_value_L = inst_value_L;
            LeftDescentStartTime = CurrUpdataTime;
        } else {
            descent_value_L = descent_value_L - value_to_descent;
            // When the marker falls below the live level or below 0, it is pulled up to the live
            // level and its 2 s hold restarts.
            if (descent_value_L < 0 || descent_value_L < inst_value_L) {//如果小于0或者小于实时更新值
                descent_value_L = inst_value_L;
                LeftDescentStartTime = CurrUpdataTime;
            }
        }

        if (RightDescentTimeDiff > this.DescentTimeInterval) {
            descent_value_R = inst_value_R;
            RightDescentStartTime = CurrUpdataTime;
        } else {
            descent_value_R = descent_value_R - value_to_descent;
            if (descent_value_R < 0 || descent_value_R < inst_value_R) {
                descent_value_R = inst_value_R;
                RightDescentStartTime = CurrUpdataTime;
            }
        }
        // Stored last, so the next call's fall step covers only the time since this update.
        LastUpdateTime = CurrUpdataTime;
    }
}
