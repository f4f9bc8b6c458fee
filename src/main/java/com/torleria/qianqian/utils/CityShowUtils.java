/*
 * Loads region data in two steps. getCityJson reads the whole asset into one string, then
 * parseData converts it with Gson into JsonBean provinces, each with nested CityBean cities that
 * hold area names as plain strings.
 */
package com.torleria.qianqian.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / area data for the region picker, read from a JSON asset of the form
 * [{"name": province, "city": [{"name": city, "area": [area, ...]}, ...]}, ...].
 */
public class CityShowUtils {

    /**
     * The asset's text, or "" if it cannot be read.
     */
    public static String getCityJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        // try-with-resources closes the reader, and the asset stream under it, even when reading
        // fails.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped while joining, which JSON parsing does not need.
                builder.append(line);
            }
        } catch (IOException e) {
            // On a failure part-way through, the text read so far is returned, which parseData may
            // reject as malformed.
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * The provinces in file order; empty for empty text.
     */
    public static ArrayList<JsonBean> parseData(String json) {
        // The TypeToken keeps the element type, so Gson builds JsonBean objects rather than maps.
        // Malformed text throws JsonSyntaxException.
        ArrayList<JsonBean> list = new Gson().fromJson(json, new TypeToken<ArrayList<JsonBean>>() {
        }.getType());
        return list != null ? list : new ArrayList<JsonBean>();
    }

    public static class JsonBean {
        public String name;
        /**
         * Maps the "city" key onto cityList. A province without that key gets null, not an empty
         * list.
         */
        @SerializedName("city")
        public List<CityBean> cityList;

        public String getName() {
            return name;
        }

        public List<CityBean> getCityList() {
            return cityList;
        }

        public static class CityBean {
            public String name;
            /**
             * No annotation is needed because the field name already matches the "area" key.
             */
            public List<String> area;

            public String getName() {
                return name;
            }

            public List<String> getArea() {
                return area;
            }
        }
    }
}
