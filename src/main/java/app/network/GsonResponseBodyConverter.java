/*
 * Converts a response body into an object with the stored Gson and TypeAdapter, and returns it
 * only when the reader's next token is END_DOCUMENT, so a body with content after its first value
 * fails. The body is closed in the finally block on both the return path and the throw path.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.j_2;

import java.io.IOException;

import okhttp3.ResponseBody;

import q00.h_2;

final class GsonResponseBodyConverter implements h_2 {
    private final TypeAdapter adapter;
    private final Gson gson;

    GsonResponseBodyConverter(Gson gson, TypeAdapter typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    /**
     * Casts its argument to ResponseBody, so an argument of any other type throws
     * ClassCastException.
     */
    @Override
    public Object a(Object responseBody) throws IOException {
        return convert((ResponseBody) responseBody);
    }

    public Object convert(ResponseBody responseBody) throws IOException {
        xi.a_2 reader = this.gson.u(responseBody.d());
        try {
            Object value = this.adapter.b(reader);
            xi.b_2 token = reader.G0();
            // Trailing content after the value is rejected.
            if (token == xi.b_2.END_DOCUMENT) {
                return value;
            }
            throw new j_2("JSON document was not fully consumed.");
        } finally {
            responseBody.close();
        }
    }
}
