/*
 * Turns a response string into an object with a new Gson per call. It picks either the full
 * generic type or the raw class as Gson's target.
 */
package com.example.binzhoutraffic.request;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object resultObject = null;

        // For lists, the generic Type keeps the element type. For example, List<ReadJszResponse>
        // yields typed elements, whereas the raw List.class would give plain maps.
        if (resultClass == List.class) {
            Gson gson = new Gson();
            resultObject = gson.fromJson(result, resultType);
        } else {
            Gson gson = new Gson();
            resultObject = gson.fromJson(result, resultClass);
        }
        return resultObject;
    }
}
