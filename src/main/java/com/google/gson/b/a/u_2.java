/*
 * Holds shared TypeAdapter instances for common JDK and JSON types, each paired with a
 * TypeAdapterFactory built by the static helpers below. Most factories come from a(Class,
 * adapter), or from a(unboxed, boxed, adapter) so that a primitive and its wrapper share one
 * adapter. The b helpers take a base class, either alone or with one subclass. Static initialisers
 * run top to bottom, and each factory field reads the adapter field declared just above it, so
 * moving a factory above its adapter would capture null. The nested a_2 maps enum constants to
 * names and back.
 */
package com.google.gson.b.a;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

// Built-in type adapters and the factories that register them.
public final class u_2 {
    /**
     * The v adapter, which refuses any non-null Class, is bound to Class.class by the factory on
     * the next line.
     */
    public static final TypeAdapter<Class> a = new v();
    public static final TypeAdapterFactory b = a(Class.class, u_2.a);
    public static final TypeAdapter<BitSet> c = new ag();
    public static final TypeAdapterFactory d = a(BitSet.class, u_2.c);
    /**
     * Two Boolean adapters are created, but only e is wrapped in a factory, which covers both
     * boolean and Boolean.
     */
    public static final TypeAdapter<Boolean> e = new as();
    public static final TypeAdapter<Boolean> f = new av();
    public static final TypeAdapterFactory g = a(boolean.class, Boolean.class, u_2.e);
    public static final TypeAdapter<Number> h = new aw();
    public static final TypeAdapterFactory i = a(byte.class, Byte.class, u_2.h);
    public static final TypeAdapter<Number> j = new ax();
    public static final TypeAdapterFactory k = a(short.class, Short.class, u_2.j);
    public static final TypeAdapter<Number> l = new ay();
    public static final TypeAdapterFactory m = a(int.class, Integer.class, u_2.l);
    /**
     * n, o and p (the w adapter) get no factory in this class; q, the x adapter, backs the Number
     * factory.
     */
    public static final TypeAdapter<Number> n = new az();
    public static final TypeAdapter<Number> o = new ba();
    public static final TypeAdapter<Number> p = new w();
    public static final TypeAdapter<Number> q = new x();
    public static final TypeAdapterFactory r = a(Number.class, u_2.q);
    public static final TypeAdapter<Character> s = new y();
    public static final TypeAdapterFactory t = a(char.class, Character.class, u_2.s);
    public static final TypeAdapter<String> u = new z();
    /**
     * The BigDecimal and BigInteger adapters also get no factory in this class.
     */
    public static final TypeAdapter<BigDecimal> v = new aa();
    public static final TypeAdapter<BigInteger> w = new ab();
    public static final TypeAdapterFactory x = a(String.class, u_2.u);
    public static final TypeAdapter<StringBuilder> y = new ac();
    public static final TypeAdapterFactory z = a(StringBuilder.class, u_2.y);
    public static final TypeAdapter<StringBuffer> A = new ad();
    public static final TypeAdapterFactory B = a(StringBuffer.class, u_2.A);
    public static final TypeAdapter<URL> C = new ae();
    public static final TypeAdapterFactory D = a(URL.class, u_2.C);
    public static final TypeAdapter<URI> E = new af();
    public static final TypeAdapterFactory F = a(URI.class, u_2.E);
    public static final TypeAdapter<InetAddress> G = new ah();
    /**
     * InetAddress, Calendar with GregorianCalendar, and JsonElement use the b helpers instead of
     * a.
     */
    public static final TypeAdapterFactory H = b(InetAddress.class, u_2.G);
    public static final TypeAdapter<UUID> I = new ai();
    public static final TypeAdapterFactory J = a(UUID.class, u_2.I);
    /**
     * K, and R further down, are factory objects created directly rather than built around an
     * adapter field.
     */
    public static final TypeAdapterFactory K = new aj();
    public static final TypeAdapter<Calendar> L = new al();
    public static final TypeAdapterFactory M = b(Calendar.class, GregorianCalendar.class, u_2.L);
    public static final TypeAdapter<Locale> N = new am();
    public static final TypeAdapterFactory O = a(Locale.class, u_2.N);
    public static final TypeAdapter<JsonElement> P = new an();
    public static final TypeAdapterFactory Q = b(JsonElement.class, u_2.P);
    public static final TypeAdapterFactory R = a();

    private u_2() {
    }

    public static TypeAdapterFactory a() {
        return new ao();
    }

    /**
     * Each helper only wraps its arguments in a factory object; the overloads differ by taking a
     * token, a single class, or a primitive/boxed pair.
     */
    public static <TT> TypeAdapterFactory a(final com.google.gson.c.a_2<TT> token, final TypeAdapter<TT> typeAdapter) {
        return new ap(token, typeAdapter);
    }

    public static <TT> TypeAdapterFactory a(final Class<TT> type, final TypeAdapter<TT> typeAdapter) {
        return new aq(type, typeAdapter);
    }

    public static <TT> TypeAdapterFactory a(final Class<TT> unboxed, final Class<TT> boxed, final TypeAdapter<? super TT> typeAdapter) {
        return new ar(unboxed, boxed, typeAdapter);
    }

    public static <TT> TypeAdapterFactory b(final Class<TT> base, final Class<? extends TT> sub, final TypeAdapter<? super TT> typeAdapter) {
        return new at(base, sub, typeAdapter);
    }

    public static <TT> TypeAdapterFactory b(final Class<TT> base, final TypeAdapter<TT> typeAdapter) {
        return new au(base, typeAdapter);
    }

    // Maps enum constants to their serialized names, using the name annotation when present.
    static final class a_2<T extends Enum<T>> extends TypeAdapter {
        /**
         * Name-to-constant map used when reading.
         */
        private final Map<String, T> a = new HashMap<String, T>();
        /**
         * Constant-to-name map used when writing. If two constants resolve to the same name, map a
         * keeps only the later one, while map b keeps both.
         */
        private final Map<T, String> b = new HashMap<T, String>();

        @Override
        public Object read(final JsonReader jsonReader) throws IOException {
            return this.a(jsonReader);
        }

        @Override
        public void write(final JsonWriter jsonWriter, final Object o) throws IOException {
            this.a(jsonWriter, (T) (Enum) o);
        }

        /**
         * Builds both maps once per enum class. getField is expected to find every constant by its
         * name, so a NoSuchFieldException is rethrown as AssertionError.
         */
        public a_2(final Class<T> enumClass) {
            try {
                for (final T t : enumClass.getEnumConstants()) {
                    String name = t.name();
                    final com.google.gson.a.c annotation = enumClass.getField(name).getAnnotation(com.google.gson.a.c.class);
                    if (annotation != null) {
                        name = annotation.a();
                    }
                    this.a.put(name, t);
                    this.b.put(t, name);
                }
            } catch (NoSuchFieldException ex) {
                throw new AssertionError();
            }
        }

        /**
         * A NULL token is consumed through j() and yields null; otherwise the string from h() is
         * looked up, and a name missing from the map also yields null.
         */
        public T a(JsonReader reader) throws IOException {
            if (reader.f() == JsonToken.NULL) {
                reader.j();
                return null;
            }
            return this.a.get(reader.h());
        }

        public void a(JsonWriter writer, T value) throws IOException {
            // A null value is passed on to b as null; a constant is written as its stored name.
            writer.b(value == null ? null : this.b.get(value));
        }
    }
}
