/*
 * Gson fills this from JSON: key flash_result maps to flashResult; missing keys stay null.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class Response(

	var result: String? = null,

	@SerializedName("flash_result")
	var flashResult: FlashResult? = null,

	var taskId: String? = null,

	var message: String? = null,

	var status: Int? = null,

)
