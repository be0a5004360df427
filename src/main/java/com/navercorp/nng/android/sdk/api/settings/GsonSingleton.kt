/*
 * Holds two shared, lenient Gson instances, one for feed content and one for banner responses.
 * Both use the common enum adapter factory and a map deserializer that rebuilds nested maps, lists
 * and primitives. In those maps, whole numbers become Long instead of Double. Callers pick the
 * instance whose registered adapter matches the top-level type they parse.
 */
package com.navercorp.nng.android.sdk.api.settings

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent
import com.navercorp.nng.android.sdk.api.entity.community.FeedContentDeserializer
import java.lang.reflect.Type

//GSON 참조 대상은 재사용함
object GsonSingleton {
    /**
     * Parses feed data, with FeedContent handled by its own deserializer and Map<String, Any>
     * fields handled by the number-preserving map deserializer.
     */
    @JvmField
    val feedGson : Gson = GsonBuilder()
        .setLenient()
        .registerTypeAdapterFactory(EnumTypeAdapter.FACTORY) //Common
        .registerTypeAdapter(object: TypeToken<Map<String, Any>>() {}.type, MapDeserializerDoubleAsIntFix())
        .registerTypeAdapter(FeedContent::class.java, FeedContentDeserializer())
        .create()

    /**
     * Same base setup as feedGson, but it adds the banner deserializer for BannerResponse instead
     * of the FeedContent one.
     */
    @JvmField
    val bannerGson : Gson = GsonBuilder()
        .setLenient()
        .registerTypeAdapterFactory(EnumTypeAdapter.FACTORY) //Common
        .registerTypeAdapter(BannerResponse::class.java, BannerResponse.BannerResponseCafeDeserializer())
        .registerTypeAdapter(object: TypeToken<Map<String, Any>>() {}.type, MapDeserializerDoubleAsIntFix())
        .create()

    /**
     * Converts a JSON tree into plain Kotlin values: a JSON object becomes a map, an array becomes
     * a list, and a primitive becomes a Boolean, String, Long or Double. JSON null becomes null.
     */
    class MapDeserializerDoubleAsIntFix : JsonDeserializer<Map<String, Any>> {
        @Suppress("UNCHECKED_CAST")
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<String, Any>? =
            convertJsonElement(json) as Map<String, Any>?

        fun convertJsonElement(jsonElement: JsonElement): Any? = when {
            jsonElement.isJsonArray -> jsonElement.asJsonArray.map { convertJsonElement(it) }
            // Object members go into a LinkedTreeMap, which keeps the order the keys appear in the
            // JSON.
            jsonElement.isJsonObject -> jsonElement.asJsonObject.entrySet().map { it.key to convertJsonElement(it.value) }.toMap(LinkedTreeMap<String, Any?>())
            jsonElement.isJsonPrimitive -> {
                val jsonPrimitive = jsonElement.asJsonPrimitive
                when {
                    jsonPrimitive.isBoolean -> jsonPrimitive.asBoolean
                    jsonPrimitive.isString -> jsonPrimitive.asString
                    // Example: 3.0 has ceil, floor and truncation all equal to 3, so it becomes
                    // Long 3. For 2.5, ceil gives 3 but truncation gives 2, so it stays Double
                    // 2.5.
                    jsonPrimitive.isNumber -> {
                        val num = jsonPrimitive.asNumber
                        // 소수부가 없는 숫자만 Long 으로 변환
                        if (Math.ceil(num.toDouble()).toLong() == num.toLong() && Math.floor(num.toDouble()).toLong() == num.toLong()) num.toLong() else num.toDouble()
                    }
                    else -> null
                }
            }
            else -> null
        }
    }
}
