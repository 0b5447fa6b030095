/*
 * Parses a response body into T with a lenient JsonReader. It logs the parsed value re-serialized
 * as JSON, and the finally block always closes the reader.
 */
package cn.raldatro.goodearn.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

    @Override
    public Object convert(Object value) throws IOException {
        return readBody((ResponseBody) value);
    }

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    public T readBody(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        // Lenient mode accepts JSON that strict parsing rejects, such as unquoted names.
        jsonReader.setLenient(true);
        T result = null;
        try {
            result = adapter.read(jsonReader);
            Log.i("retrofit", "response:\n " + adapter.toJson(result));
            Logger.json(adapter.toJson(result));
        } catch (IOException e) {
            // An IOException (a failed or truncated body) is printed and passed on, so the caller
            // gets the error rather than a null result. Runtime parse exceptions are not caught
            // either; both propagate after the finally block has run.
            e.printStackTrace();
            throw e;
        } finally {

            try {
                // Closing the JsonReader also closes the body's character stream.
                jsonReader.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }
}
