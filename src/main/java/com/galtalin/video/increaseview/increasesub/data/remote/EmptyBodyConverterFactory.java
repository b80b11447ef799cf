/*
 * Wraps whichever response converter follows this factory in the Retrofit chain, so a body whose
 * declared length is zero yields null instead of reaching that converter. Bodies of unknown length
 * (-1) still go to it.
 */
package com.galtalin.video.increaseview.increasesub.data.remote;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Returns null for empty response bodies instead of handing them to the next converter.
 */
public class EmptyBodyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {

        // Asking for the next converter skips this factory, so the delegate is the one registered
        // after it, such as Gson in the account client.
        Converter<ResponseBody, ?> delegate =
                retrofit.nextResponseBodyConverter(this, type, annotations);

        return new Converter<ResponseBody, Object>() {


            @Override
            public Object convert(ResponseBody value) throws IOException {
                return convertBody(value);
            }

            public Object convertBody(ResponseBody responseBody) throws IOException {
                if (responseBody.contentLength() == 0) {
                    return null;
                }
                return delegate.convert(responseBody);
            }
        };
    }
}
