/*
 * Builds a Gson configuration that turns bad integer and date fields into null instead of failing
 * the whole parse. Integers are read with getAsInt, and dates with the shared JSON_STRING_DATE
 * pattern. The formatter is locked during each parse because SimpleDateFormat keeps mutable state.
 */
package com.sytanix.mpos.c;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MposApiHelper
{

    /**
     * Parses strings such as "2021-03-05" to midnight in the device's default time zone. Lenient
     * parsing rolls "2021-13-01" over to January 2022.
     */
    public static final SimpleDateFormat JSON_STRING_DATE = new SimpleDateFormat("yyy-MM-dd");

    public static GsonBuilder getGsonBuilder() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
            @Override
            public Integer deserialize (final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
                // A string like "abc" throws NumberFormatException and becomes null, so the field
                // is left null rather than aborting deserialization.
                try { return json.getAsInt(); }
                catch (final NumberFormatException e) { return null; }
            }
        });
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize (final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
                try { synchronized (JSON_STRING_DATE) { return JSON_STRING_DATE.parse(json.getAsString()); } }
                catch (final ParseException e) { return null; }
            }
        });
        return gsonBuilder;
    }
}
