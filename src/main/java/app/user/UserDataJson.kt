package app.user

import org.json.JSONObject

/** The JSON body of a session's "user-data" file. */
class UserDataJson : JSONObject()
