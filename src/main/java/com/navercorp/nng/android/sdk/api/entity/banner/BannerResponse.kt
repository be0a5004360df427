/*
 * Models the banner answer of the lounge home and parses it with Gson through a custom
 * deserializer. The deserializer accepts grouped, enveloped and flat shapes and turns each into a
 * template type plus a list of groups. Enums are read through the EnumTypeAdapter factory. A
 * missing template type falls back to BASIC, and missing banners give an empty list.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

import app.config.Tracked
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.settings.EnumTypeAdapter
import java.lang.reflect.Type

/**
 * Banners of the lounge home, in groups: the top group is shown as pages, the other groups as a list or
 * a grid of squares.
 */
data class BannerResponse(
    val templateType: TemplateType = TemplateType.BASIC,
    val bannerGroups: List<BannerGroup> = emptyList(),
) {
    enum class TemplateType(val jackpotStr: String) {
        @Tracked
        BASIC("basic"),
        WIDE("wide"),
    }

    enum class BannerType {
        @Tracked
        LIST,
        TOP,
        SQUARE,
    }

    data class BannerGroup(
        val bannerType: BannerType = BannerType.LIST,
        val bannerItems: List<BannerItem> = emptyList(),
    )

    /**
     * Reads a banner answer: `{templateType, bannerGroups: [{bannerType, bannerItems: [...]}]}`, also
     * inside a `data` envelope, or the flat form `{templateType, banners: [...]}` whose banners make one
     * list group.
     */
    class BannerResponseCafeDeserializer : JsonDeserializer<BannerResponse> {
        /**
         * This deserializer uses its own Gson with only the enum adapter factory. Nested groups
         * and items therefore parse the same way whatever adapters the caller's Gson has
         * registered.
         */
        private val gson = GsonBuilder().registerTypeAdapterFactory(EnumTypeAdapter.FACTORY).create()

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BannerResponse {
            // A non-object answer throws JsonParseException, which reaches the code that called
            // Gson.
            if (!json.isJsonObject) throw JsonParseException("banner answer is not an object: $json")
            var root: JsonObject = json.asJsonObject
            // Only an object-valued data field is unwrapped. For example,
            // {"data":{"banners":[...]}} reads the inner object. A data field that is not an
            // object is ignored, and the outer keys are used.
            if (root.has("data") && root.get("data").isJsonObject) {
                root = root.getAsJsonObject("data")
            }
            val templateType = if (root.has("templateType")) {
                // A null result from the parse also falls back to BASIC.
                gson.fromJson(root.get("templateType"), TemplateType::class.java) ?: TemplateType.BASIC
            } else TemplateType.BASIC
            val groups: List<BannerGroup> = when {
                // bannerGroups wins when both arrays are present. Gson sets fields through
                // reflection, so a JSON null can leave bannerItems null despite its non-null type.
                // Each group is therefore copied with an empty list in its place.
                root.has("bannerGroups") && root.get("bannerGroups").isJsonArray ->
                    gson.fromJson<List<BannerGroup>>(root.get("bannerGroups"), object : TypeToken<List<BannerGroup>>() {}.type)
                        .map { it.copy(bannerItems = it.bannerItems ?: emptyList()) }
                // The flat banners array becomes a single LIST group. For example, three banners
                // give one group of three items.
                root.has("banners") && root.get("banners").isJsonArray ->
                    listOf(BannerGroup(BannerType.LIST, gson.fromJson(root.get("banners"), object : TypeToken<List<BannerItem>>() {}.type)))
                else -> emptyList()
            }
            return BannerResponse(templateType, groups)
        }
    }
}
