/*
 * Nullable result holding duration, latency, a completion flag and sentences.
 */
package unnamed

data class FlashResult(

	var duration: Int? = null,

	var sentences: List<SentencesItem>? = null,

	var latency: Int? = null,

	var completed: Boolean? = null,

)
