/*
 * Converts enum constants to and from JSON strings for Gson, using each constant's SerializedName
 * value in place of its Java name and accepting that annotation's alternate names on read. FACTORY
 * gives Gson an adapter for any enum type, and each adapter builds its two lookup maps once, in
 * its constructor. A constant marked Tracked becomes defaultConstant, which read returns for JSON
 * null or for any string it does not know, so unknown input never throws here.
 */
package com.navercorp.nng.android.sdk.api.settings;

import app.config.Tracked;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> rawType = type.getRawType();
            // Returning null for non-enum types and for Enum itself tells Gson to try its other
            // factories.
            if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
                return null;
            }
            // A constant with its own body is an anonymous subclass whose class is not itself an
            // enum, so the declaring enum is its superclass.
            if (!rawType.isEnum()) {
                rawType = rawType.getSuperclass(); // handle anonymous subclasses
            }
            return (TypeAdapter<T>) new EnumTypeAdapter(rawType);
        }
    };

    public final Map<String, T> nameToConstant = new HashMap<String, T>();
    public final Map<T, String> constantToName = new HashMap<T, String>();
    public T defaultConstant = null;

    public EnumTypeAdapter(Class<T> classOfT) {
        try {
            // If several constants carry Tracked, the last one in declaration order becomes the
            // default.
            for (T constant : classOfT.getEnumConstants()) {
                String name = constant.name();
                Field field = classOfT.getField(name);
                SerializedName annotation = field.getAnnotation(SerializedName.class);
                Tracked tracked = field.getAnnotation(Tracked.class);
                if (annotation != null) {
                    // Alternates go only into nameToConstant, so reading accepts them but write
                    // always emits the primary name.
                    name = annotation.value();
                    for (String alternate : annotation.alternate()) {
                        nameToConstant.put(alternate, constant);
                    }
                }
                if(tracked != null) {
                    defaultConstant = constant;
                }
                nameToConstant.put(name, constant);
                constantToName.put(constant, name);
            }
        } catch (NoSuchFieldException e) {
            // Every enum constant is a public field named after the constant, so getField is not
            // expected to fail.
            throw new AssertionError(e);
        }
    }

    @Override public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return defaultConstant;
        } else {
            String key = in.nextString();
            // Example: with Tracked on a constant UNKNOWN, the string "foo" reads as UNKNOWN; with
            // no Tracked constant it reads as null.
            return nameToConstant.containsKey(key) ? nameToConstant.get(key) : defaultConstant;
        }
    }

    @Override public void write(JsonWriter out, T value) throws IOException {
        // A null value is written as JSON null.
        out.value(value == null ? null : constantToName.get(value));
    }
}
