/*
 * Name and integer code pair, with no SerializedName, so Gson matches the field names directly.
 */
package com.lanvivik.android.models;

public class Version {
    public String name;
    public int code;
}
