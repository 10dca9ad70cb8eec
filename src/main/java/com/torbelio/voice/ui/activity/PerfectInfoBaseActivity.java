/*
 * Base for profile screens that pick a location. initProvinceDatas reads the asset file line by
 * line into ordered lists keyed by province and by city, then copies them into the array maps the
 * subclasses read. It also sets the current names to the first province, its first city and that
 * city's first district. Subclasses must call it before using any of the maps or names.
 */
package com.torbelio.voice.ui.activity;

import com.torbelio.voice.ui.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the profile screens that pick a location: reads the province / city / district data
 * from the asset province_data.txt (one district a line: province city district postal code).
 */
public abstract class PerfectInfoBaseActivity extends BaseActivity {

    /** 所有省 */
    protected String[] mProvinceDatas;
    /** key - 省 value - 市 */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /** key - 市 value - 区 */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    /** key - 区 value - 邮编 */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<>();

    /** 当前省、市、区的名称 (the first entries once the data is read) */
    protected String mCurrentProviceName = "";
    /**
     * Remain empty strings when the file yields no provinces or cannot be read.
     */
    protected String mCurrentCityName = "";
    protected String mCurrentDistrictName = "";

    /**
     * 解析省市区数据. On a read failure mProvinceDatas stays null.
     */
    protected void initProvinceDatas() {
        // LinkedHashMap keeps provinces in the order they first appear in the file. Each
        // province's city list keeps first-seen order as well.
        Map<String, List<String>> citis = new LinkedHashMap<>();
        Map<String, List<String>> districts = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getAssets().open("province_data.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splitting the trimmed line on runs of whitespace turns "A B C 100000" into four
                // parts. A blank line becomes one empty part, which the next check skips.
                String[] parts = line.trim().split("\\s+");
                // The # test runs on the untrimmed line, so only a # in the first column marks a
                // comment.
                if (line.startsWith("#") || parts.length < 3) continue;
                if (!citis.containsKey(parts[0])) citis.put(parts[0], new ArrayList<String>());
                // A city that repeats on every one of its district lines is added only once.
                if (!citis.get(parts[0]).contains(parts[1])) citis.get(parts[0]).add(parts[1]);
                if (!districts.containsKey(parts[1])) districts.put(parts[1], new ArrayList<String>());
                // District lists are keyed by city name alone, so the same name under two
                // provinces shares one list.
                districts.get(parts[1]).add(parts[2]);
                // The postal code is optional. A later line with the same district name replaces
                // the earlier code.
                if (parts.length > 3) mZipcodeDatasMap.put(parts[2], parts[3]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On failure, the city and district maps stay empty and mProvinceDatas stays null.
            // Codes read before the error remain in mZipcodeDatasMap.
            return;
        }
        for (Map.Entry<String, List<String>> e : citis.entrySet()) {
            mCitisDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
        }
        for (Map.Entry<String, List<String>> e : districts.entrySet()) {
            mDistrictDatasMap.put(e.getKey(), e.getValue().toArray(new String[0]));
        }
        mProvinceDatas = citis.keySet().toArray(new String[0]);
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            // The lookups cannot fail: every province got at least one city, and every city at
            // least one district, on the same line.
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
        }
    }
}
