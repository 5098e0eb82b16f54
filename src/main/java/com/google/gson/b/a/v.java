/*
 * Rejects java.lang.Class in both directions. Writing any non-null Class, or reading any token
 * other than NULL, throws UnsupportedOperationException, so only null gets through: it is written
 * through f() and read back as null after j() consumes the token.
 */
package com.google.gson.b.a;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class v extends TypeAdapter {
    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        return this.a(jsonReader);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Object o) throws IOException {
        this.a(jsonWriter, (Class) o);
    }

    public void a(JsonWriter writer, Class clazz) throws IOException {
        if (clazz != null) {
            throw new UnsupportedOperationException("Attempted to serialize java.lang.Class: " + clazz.getName() + ". Forgot to register a type adapter?");
        }
        writer.f();
    }

    public Class a(JsonReader reader) throws IOException {
        if (reader.f() != JsonToken.NULL) {
            throw new UnsupportedOperationException("Attempted to deserialize a java.lang.Class. Forgot to register a type adapter?");
        }
        reader.j();
        return null;
    }
}
