/*
 * One sentence's text with its begin and end times and channel id.
 */
package unnamed

data class SentencesItem(

	var endTime: Int? = null,

	var beginTime: Int? = null,

	var text: String? = null,

	var channelId: Int? = null,

)
