/*
 * Gson String adapter whose readText helper turns any single JSON value into text or null. The
 * Double, Integer and Long adapters share that helper, and read maps its null to an empty string.
 */
package com.dranonix.xiong.yuexi.GsonAdapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson 的 String 适配器：null、对象或数组读作 ""，数字和布尔读作其文字；写出时原样输出。
 */
public class StringDefaultAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader in) throws IOException {
        String text = readText(in);
        return text == null ? "" : text;
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    /**
     * 读取一个值的文字；null、对象和数组被跳过并返回 null。供各数字适配器共用。
     */
    static String readText(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        // nextString returns a number's literal text, so 12.50 stays "12.50" and is not
        // reformatted.
        if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
            return in.nextString();
        }
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        // skipValue consumes the whole null, object or array, so the reader is left positioned on
        // the next value.
        in.skipValue();
        return null;
    }
}
