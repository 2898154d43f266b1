/*
 * Turns the countries or locations held by a meta wrapper into a plain array of their names, one
 * entry per list element and in list order. Both methods return null rather than an empty array
 * when the list has no entries, so callers must check for null before using the result.
 */
package com.lanvivik.android.util;

import com.lanvivik.android.models.bizz.MetaCountries;
import com.lanvivik.android.models.bizz.MetaCountry;
import com.lanvivik.android.models.bizz.MetaLocation;
import com.lanvivik.android.models.bizz.MetaLocations;

import java.util.List;

/**
 * 描述：类型转化工具类
 *
 * @ClassName: TypeConversionUtils
 */
public class TypeConversionUtils {

    /**
     * 自定义类型转换
     */
    public static String[] conversionCountires(MetaCountries countries) {
        // Stays null unless the list has at least one entry.
        String[] res = null;
        List<MetaCountry> countryList = countries.countries;
        int length = countryList.size();
        if (length > 0) {
            res = new String[length];
            for (int i = 0; i < countryList.size(); i ++) {
                String name = countryList.get(i).name;
                res[i] = name;
            }
        }

        // For a list holding two countries, the result is a two-element array of their names in
        // the same order.
        return res;
    }

    /**
     * 自定义类型转换
     */
    public static String[] conversionLocations(MetaLocations locations) {
        String[] res = null;
        List<MetaLocation> metaLocationList = locations.locations;
        int length = metaLocationList.size();
        if (length > 0) {
            res = new String[length];
            for (int i = 0; i < metaLocationList.size(); i ++) {
                String name = metaLocationList.get(i).name;
                res[i] = name;
            }
        }

        return res;
    }
}
