package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a feed's body part `{contentType, feedContentId, content}`: the `content` object becomes the
 * [Content] kind that `contentType` names (PHOTO, VIDEO, SNIPPET); other kinds are left empty.
 */
class FeedContentDeserializer : JsonDeserializer<FeedContent> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FeedContent? {
        if (!json.isJsonObject) return null
        val obj = json.asJsonObject
        val contentType = obj.get("contentType")?.takeIf { it.isJsonPrimitive }?.asString
        val feedContentId = obj.get("feedContentId")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
        val contentJson = obj.get("content")?.takeIf { it.isJsonObject }
        val kind: Class<out Content>? = when (contentType?.uppercase()) {
            "PHOTO", "IMAGE" -> PhotoContent::class.java
            "VIDEO" -> VideoContent::class.java
            "SNIPPET", "SNIPET", "LINK" -> SnipetContent::class.java
            else -> null
        }
        val content: Content? = if (contentJson != null && kind != null) {
            context.deserialize(contentJson, kind)
        } else null
        return FeedContent(content, contentType, feedContentId)
    }
}
