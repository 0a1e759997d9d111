/*
 * Retrofit converter factory that answers for every type: response bodies go through fastjson into
 * the requested type, and request values are serialized as UTF-8 JSON.
 */
package com.live.whcd.biqicity.http.convert

import com.alibaba.fastjson.JSON
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Parses response bodies with fastjson into the declared type and writes request bodies as JSON.
 */
class FastJsonConverterFactory private constructor() : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        // body.use closes the body even when parsing throws; an empty or invalid body becomes a
        // fastjson error unless a factory ahead of this one handles it.
        return Converter<ResponseBody, Any?> { body -> body.use { JSON.parseObject<Any>(it.string(), type) } }
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return Converter<Any, RequestBody> { value ->
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JSON.toJSONBytes(value))
        }
    }

    companion object {
        fun create(): FastJsonConverterFactory = FastJsonConverterFactory()
    }
}
