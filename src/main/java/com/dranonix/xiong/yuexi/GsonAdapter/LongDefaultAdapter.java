/*
 * Lenient Gson adapter for Long fields, using the same flow as the Integer one but parsing with
 * Long.valueOf and falling back to 0L.
 */
package com.dranonix.xiong.yuexi.GsonAdapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson 的 Long 适配器：null、空串或不是整数的值读作 0；写出时原样输出。
 */
public class LongDefaultAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(JsonReader in) throws IOException {
        String text = StringDefaultAdapter.readText(in);
        if (text == null) {
            return 0L;
        }
        try {
            // Decimal text such as "1.5", or digits beyond the long range, throws and gives 0L.
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }
}
