/*
 * Lenient Gson adapter for Double fields. read gets the value's text from
 * StringDefaultAdapter.readText and parses it, falling back to 0.0, and write emits the value
 * unchanged.
 */
package com.dranonix.xiong.yuexi.GsonAdapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson 的 Double 适配器：null、空串或不是数字的值读作 0.0；写出时原样输出。
 */
public class DoubleDefaultAdapter extends TypeAdapter<Double> {

    @Override
    public Double read(JsonReader in) throws IOException {
        String text = StringDefaultAdapter.readText(in);
        if (text == null) {
            return 0.0;
        }
        try {
            // Boolean text such as "true" fails to parse here and becomes 0.0, as does any other
            // non-numeric text.
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }
}
