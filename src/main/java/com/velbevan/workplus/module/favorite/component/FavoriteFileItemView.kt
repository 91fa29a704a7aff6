/*
 * Shows a favorited plain file as an icon, a name and a size. All three come from the favorite's
 * JSON data; the message object is ignored, and the base presenter path is not used.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.utils.FileHelper
import org.json.JSONObject
import utils.FileMediaTypeUtil

class FavoriteFileItemView(context: Context) : FavoriteBaseItemView(context) {

    var ivFileImg: ImageView? = null

    var tvFileName: TextView? = null

    var tvFileSize: TextView? = null

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_file
    }

    override fun findOtherView(parentView: View?) {
        ivFileImg = parentView?.findViewById(R.id.favorite_file_img)
        tvFileName = parentView?.findViewById(R.id.favorite_file_title)
        tvFileSize = parentView?.findViewById(R.id.favorite_file_size)
    }

    override fun registerListener() {

    }

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        var suffix = ""
        val name = data.optString("name", "")
        // The suffix is the text after the last dot. For example, "report.v2.pdf" gives "pdf", and
        // "notes." gives an empty suffix; a name with no dot also keeps the suffix empty.
        if (name.contains(".")) {
            val temp: List<String> = name.split(".")
            suffix = temp[temp.size - 1]
        }
        ivFileImg?.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(suffix))
        tvFileName?.text = name

        // A missing size reads as 0.
        val size = data.optLong("size")
        tvFileSize?.text = FileHelper.getFileSizeStr(size)
    }
}
