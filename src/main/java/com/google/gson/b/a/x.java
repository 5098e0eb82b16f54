/*
 * Number adapter that accepts only NULL or NUMBER tokens; any other token throws
 * JsonSyntaxException naming it. For NUMBER, the text from h() goes to the s constructor rather
 * than being converted to a Java primitive here.
 */
package com.google.gson.b.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class x extends TypeAdapter {
    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        return this.a(jsonReader);
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Object o) throws IOException {
        this.a(jsonWriter, (Number) o);
    }

    public Number a(JsonReader reader) throws IOException {
        JsonToken token = reader.f();
        // NUMBER has an empty case and falls out of the switch to the return below. Although
        // default is listed first, it is taken only for tokens other than NULL and NUMBER.
        switch (token) {
            default:
                throw new JsonSyntaxException("Expecting number, got: " + token);
            case NULL:
                reader.j();
                return null;
            case NUMBER:
        }
        return new com.google.gson.b.s(reader.h());
    }

    public void a(JsonWriter writer, Number number) throws IOException {
        writer.a(number);
    }
}
