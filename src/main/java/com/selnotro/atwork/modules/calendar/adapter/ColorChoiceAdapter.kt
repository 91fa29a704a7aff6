package com.selnotro.atwork.modules.calendar.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.selnotro.atwork.R

/**
 * The colour grid of a calendar: items are colour names (red, org, yel, green, blue, purple, brown,
 * deep_blue); a tap reports the colour's hex value and marks it as chosen.
 */
class ColorChoiceAdapter(private var items: ArrayList<String>, private val context: Context) : BaseAdapter() {

    private var chosenColor: String? = null
    private var colorChange: ColorChange? = null

    fun setItemsList(items: ArrayList<String>, chosenColor: String?) {
        this.items = items
        this.chosenColor = chosenColor
        notifyDataSetChanged()
    }

    fun setColorChangeListener(colorChange: ColorChange) {
        this.colorChange = colorChange
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_calendar_color_choice, parent, false)
        val colorStr = toHexColor(items[position])
        val ivColorChoice = view.findViewById<ImageView>(R.id.ivColorChoice)
        ivColorChoice.setColorFilter(Color.parseColor(colorStr))
        view.findViewById<ImageView>(R.id.ivColorChecked).visibility = if (colorStr.equals(chosenColor, true)) View.VISIBLE else View.GONE
        view.setOnClickListener {
            chosenColor = colorStr
            notifyDataSetChanged()
            colorChange?.onResult(colorStr)
        }
        return view
    }

    interface ColorChange {
        fun onResult(colorStr: String)
    }

    companion object {
        private val COLORS = linkedMapOf("red" to "#FB0055", "org" to "#FD8207", "yel" to "#FEC30A", "green" to "#56D72B",
                "blue" to "#1BADF8", "purple" to "#BF57DA", "brown" to "#D49D55", "deep_blue" to "#1A98FF")

        /** The hex value of a colour name; a value that is already hex is kept. */
        fun toHexColor(name: String): String = COLORS[name] ?: name
    }
}
