/*
 * Turns a Retrofit response body into the requested type and unwraps an envelope when there is
 * one. The whole body is first parsed into a JSON tree. A tree that is not an object goes straight
 * to Gson; an object goes through parseData, which decodes either its "data" member or the whole
 * object. Failures are logged with the target type and rethrown, and the body is closed in finally
 * once the try is entered.
 */
package app.sdk.signing.converter

import app.logging.Logger
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.entity.paging.Pageable
import okhttp3.ResponseBody
import retrofit2.Converter
import java.lang.reflect.Type

internal class GsonResponseBodyConverter<T>(private val gson: Gson, private val type: Type) : Converter<ResponseBody, Any> {
    private val logger = Logger.factory.forTag("MootApiResponseBodyConverter")

    /**
     * Envelope member names, fixed in init and used by parseData.
     */
    private val dataKey: String
    private val pagingKey: String

    init {
        this.dataKey = "data"
        this.pagingKey = "paging"
    }

    override fun convert(value: ResponseBody): Any? {
        val parser = JsonParser()
        val jsonElement = parser.parse(value.charStream())

        try {
            return if (!jsonElement.isJsonObject) {
                // 응답 값이 Object가 아닐 경우 그대로 적용
                gson.fromJson<T>(jsonElement, type)
            } else {
                parseData<T>(gson, jsonElement, type)
            }
        } catch (e: Exception) {
            val errorMessage = "JSONConverter::Type:$type" + "response:" + value
            logger.log(errorMessage, e)
            // Rethrowing lets Retrofit report the call as failed. An error from parseData has
            // already been logged there, so it is logged twice.
            throw e
        } finally {
            value.close()
        }

    }

    /**
     * Examples: {"data":[1]} decodes [1]. {"data":…,"paging":…} decodes the whole object when the
     * target is Pageable, so paging is kept, and only "data" otherwise. An object without "data"
     * is decoded whole, whether or not it has "paging".
     */
    fun <T> parseData(gson: Gson, value: JsonElement, type: Type): T {
        try {
            val jsonObject = value.asJsonObject
            var data: JsonElement = jsonObject

            if (jsonObject.has(dataKey)) {
                // Case : Pageable
                if (jsonObject.has(pagingKey)) {
                    // Paging 객체가 있을 경우에도 Pageable이면 그대로 유지 (변환 불필요)
                    val typeToken = TypeToken.get(type)
                    // rawType drops generic arguments, so a parameterized Pageable subtype still
                    // matches.
                    val isPageable = Pageable::class.java.isAssignableFrom(typeToken.rawType)
                    data = if (isPageable) {
                        data
                    } else {
                        jsonObject.get(dataKey)
                    }
                } else {
                    data = jsonObject.get(dataKey)
                }
            }

            return gson.fromJson<T>(data, type)
        } catch (e: Exception) {
            val errorMessage = "JSONConverter::Type:$type" + "response:" + value
            logger.log(errorMessage, e)
            throw e
        } finally {
        }
    }
}
