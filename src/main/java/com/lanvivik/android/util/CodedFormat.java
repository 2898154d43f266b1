/*
 * Wraps URLEncoder and URLDecoder with a fixed UTF-8 charset. When the charset lookup throws, each
 * method hands back its input unchanged.
 */
package com.lanvivik.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 简介：处理Uri编码格式
 */
public class CodedFormat {
    // 中文码
    private static final String CODE_TYPE = "UTF-8";

    /**
     * UTF-8编码
     *
     * @param data
     * @return
     */
    public static String UTF_8Encode(String data) {
        try {
            // Uses form-style encoding, so a space becomes '+' and non-ASCII characters become
            // percent-escaped UTF-8 bytes.
            data = URLEncoder.encode(data, CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
        }
        return data;
    }

    /**
     * UTF-8解码
     *
     * @param string
     * @return
     */
    public static String UTF_8Decode(String string) {
        try {
            string = URLDecoder.decode(string, CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
        }
        return string;
    }
}
