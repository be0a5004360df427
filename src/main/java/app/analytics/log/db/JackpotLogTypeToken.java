/*
 * Gson type token that captures Map<String, ? extends Object>, so a JSON object can be read back
 * as a string-keyed map.
 */
package app.analytics.log.db;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class JackpotLogTypeToken extends TypeToken<Map<String, ? extends Object >>  { }
