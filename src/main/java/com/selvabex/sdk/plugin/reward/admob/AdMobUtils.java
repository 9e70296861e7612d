/*
 * Reads the bundled asset reward_ad.json, which is expected to hold a JSON array of strings, and
 * turns it into a list of ad unit IDs. A failure while opening, reading or parsing is printed and
 * swallowed, so the caller still gets a list, which may be empty or partial.
 */
package com.selvabex.sdk.plugin.reward.admob;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AdMobUtils {

    /**
     * Builds a new list on each call. Nothing is cached.
     */
    public static List<String> parseAssetsToAdUnitIdList(Context context) {
        List<String> adUnitIds = new ArrayList<>();
        InputStream is = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            AssetManager assetManager = context.getResources().getAssets();
            is = assetManager.open("reward_ad.json");// 数据流
            // 第一步：将获取的流读取为字符串
            StringBuilder sb = new StringBuilder();
            String line;
            inputStreamReader = new InputStreamReader(is);
            reader = new BufferedReader(inputStreamReader);

            // Lines are joined with no newline between them. JSON treats line breaks between
            // tokens as whitespace, so the array parses the same.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String jsonStr = sb.toString();
            // 第二步：使用JSON工具解析上述的字符串
            JSONArray jsonArray = new JSONArray(jsonStr);
            // 第三步：集合注入数据
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is cast to String, so a number or object in the array throws here
                // and the catch ends parsing with only the earlier IDs kept. Empty strings are
                // skipped. For example, ["a","",5,"b"] yields ["a"].
                String adUnitId = (String) jsonArray.get(i);
                if (!TextUtils.isEmpty(adUnitId)) {
                    adUnitIds.add(adUnitId);
                }
            }
            reader.close();
            inputStreamReader.close();
            is.close();

        } catch (Exception ex) {
            System.out.println("-----------------------");
            ex.printStackTrace();
            System.out.println("-----------------------");
        } finally {
            // Closes whatever was opened, which covers the paths where an exception skipped the
            // closes inside the try.
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return adUnitIds;
    }
}
