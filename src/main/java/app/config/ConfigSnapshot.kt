package app.config

import org.json.JSONObject

/** A set of remote config values, as a JSON object of key to string value. */
class ConfigSnapshot(val json: JSONObject)
