/*
 * Character adapter that reads a string and requires exactly one character. "a" gives 'a', while
 * "" or "ab" throws JsonSyntaxException, and a NULL token yields null.
 */
package com.google.gson.b.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class y extends TypeAdapter {
    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        return this.a(jsonReader);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Object o) throws IOException {
        this.a(jsonWriter, (Character) o);
    }

    public Character a(JsonReader reader) throws IOException {
        if (reader.f() == JsonToken.NULL) {
            reader.j();
            return null;
        }
        String str = reader.h();
        if (str.length() != 1) {
            throw new JsonSyntaxException("Expecting character, got: " + str);
        }
        return Character.valueOf(str.charAt(0));
    }

    public void a(JsonWriter writer, Character character) throws IOException {
        // A character is written as a one-character string, and null is passed through as null.
        writer.b(character == null ? null : String.valueOf(character));
    }
}
