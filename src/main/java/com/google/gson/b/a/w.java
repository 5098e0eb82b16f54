/*
 * Number adapter that returns null for a NULL token after calling j(), and otherwise returns what
 * k() yields. Writing hands the number to the writer's a method unchanged.
 */
package com.google.gson.b.a;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class w extends TypeAdapter {
    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        return this.a(jsonReader);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Object o) throws IOException {
        this.a(jsonWriter, (Number) o);
    }

    public Number a(JsonReader reader) throws IOException {
        if (reader.f() == JsonToken.NULL) {
            reader.j();
            return null;
        }
        return reader.k();
    }

    public void a(JsonWriter writer, Number number) throws IOException {
        writer.a(number);
    }
}
