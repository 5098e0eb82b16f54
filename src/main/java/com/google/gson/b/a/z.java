/*
 * String adapter that also accepts a BOOLEAN token and turns it into "true" or "false" with
 * Boolean.toString. A NULL token yields null, and every other token is read as text through h().
 */
package com.google.gson.b.a;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class z extends TypeAdapter {
    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        return this.a(jsonReader);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Object o) throws IOException {
        this.a(jsonWriter, (String) o);
    }

    public String a(JsonReader reader) throws IOException {
        JsonToken token = reader.f();
        if (token == JsonToken.NULL) {
            reader.j();
            return null;
        }
        if (token == JsonToken.BOOLEAN) {
            return Boolean.toString(reader.i());
        }
        return reader.h();
    }

    public void a(JsonWriter writer, String str) throws IOException {
        // Writes the string through b unchanged, including null.
        writer.b(str);
    }
}
