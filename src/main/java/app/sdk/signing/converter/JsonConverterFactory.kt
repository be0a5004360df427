/*
 * Retrofit converter factory that routes both directions through the feedGson instance held by
 * GsonSingleton. Request converters get a type adapter looked up for the declared type. Response
 * converters get the raw Type, so the envelope handling can check whether the target is Pageable.
 * Neither method returns null, so this factory accepts every type Retrofit offers it, and
 * factories after it are not consulted for those types.
 */
package app.sdk.signing.converter

import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class JsonConverterFactory : Converter.Factory() {

    override fun requestBodyConverter(type: Type,
                                      parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody>? {

        val instance = GsonSingleton
        val feedGson = instance.feedGson
        // The adapter is resolved when the converter is created, so a type Gson cannot handle
        // fails then rather than during conversion.
        val adapter = feedGson.getAdapter(TypeToken.get(type))

        return GsonRequestBodyConverter(feedGson, adapter)
    }

    override fun responseBodyConverter(type: Type,
                                       annotations: Array<Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *>? {
        val instance = GsonSingleton
        val feedGson = instance.feedGson
        // The Any type argument plays no part in decoding; the result follows the type passed in.
        return GsonResponseBodyConverter<Any>(
                feedGson,
                type)
    }

    companion object

}
