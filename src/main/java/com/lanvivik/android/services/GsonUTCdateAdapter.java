/*
 * Converts java.util.Date to and from JSON strings for Gson. It writes whole-second UTC text and
 * reads either that form or one with three fractional digits. The two SimpleDateFormat objects are
 * owned by each adapter instance and are not safe to share between threads, so both methods are
 * synchronized on the adapter.
 */
package com.lanvivik.android.services;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates on the wire are ISO-8601 in UTC, e.g. "2016-03-01T08:30:00Z"; fractional seconds are
 * accepted when reading.
 */
public class GsonUTCdateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * The quoted 'Z' is a literal, not an offset field, so text with an offset such as "+08:00"
     * fails to parse; output never carries milliseconds.
     */
    private final DateFormat dateFormat = utcFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private final DateFormat millisFormat = utcFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * Locale.US keeps the digits ASCII whatever the device locale, and the UTC zone makes the text
     * mean UTC rather than device time.
     */
    private static DateFormat utcFormat(String pattern) {
        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(dateFormat.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        String text = json.getAsString();
        try {
            // The '.' picks the pattern: "2016-03-01T08:30:00.250Z" goes to millisFormat,
            // "2016-03-01T08:30:00Z" to dateFormat.
            return (text.indexOf('.') >= 0 ? millisFormat : dateFormat).parse(text);
        } catch (ParseException e) {
            // The raw text becomes the message, so Gson's error shows the offending value.
            throw new JsonParseException(text, e);
        }
    }
}
