/*
 * Gson model with one trace code string, keyed trace_code in JSON.
 */
package com.lanvivik.android.models;

import com.google.gson.annotations.SerializedName;

public class TraceCode {
    @SerializedName("trace_code")
    public String traceCode;
}
