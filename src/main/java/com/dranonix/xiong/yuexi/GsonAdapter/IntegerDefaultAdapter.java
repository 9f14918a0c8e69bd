/*
 * Lenient Gson adapter for Integer fields. It reads through StringDefaultAdapter.readText and
 * parses the text with a 0 fallback, and write emits the value unchanged.
 */
package com.dranonix.xiong.yuexi.GsonAdapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson 的 Integer 适配器：null、空串或不是整数的值读作 0；写出时原样输出。
 */
public class IntegerDefaultAdapter extends TypeAdapter<Integer> {

    @Override
    public Integer read(JsonReader in) throws IOException {
        String text = StringDefaultAdapter.readText(in);
        if (text == null) {
            return 0;
        }
        try {
            // The trim is needed because Integer.valueOf rejects spaces. Text such as "2.5",
            // "true" or a value past the int range throws and reads as 0.
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }
}
