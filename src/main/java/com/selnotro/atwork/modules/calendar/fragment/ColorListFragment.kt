/*
 * Shows a vertical list of colors in a RecyclerView under a title bar. onCreateView inflates the
 * layout, findViews binds the title, back icon and list, and onViewCreated then registers
 * listeners and builds the adapter in initData. The adapter is built once from items and color, so
 * both must hold their values before the view is created.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.calendar.adapter.ColorListAdapter
import com.selnotro.atwork.support.BackHandledFragment

class ColorListFragment: BackHandledFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    private lateinit var rlColorList: RecyclerView

    private var items: ArrayList<String> = arrayListOf()
    private var color: String = ""

    private lateinit var adapter: ColorListAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerListener()

        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_color_list, container, false)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onBackPressed(): Boolean {
        // Closes the fragment through finish() and returns false to the caller.
        finish()
        return false
    }

    /**
     * initData reads these lateinit views, so this must have run before onViewCreated reaches
     * initData; otherwise the first access throws.
     */
    override fun findViews(view: View) {
        rlColorList = view.findViewById(R.id.rlColorList)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    private fun initData() {
        tvTitle.text = getString(R.string.calednar_color)
        val ctx = context
        val linearLayoutManager = LinearLayoutManager(ctx)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rlColorList.layoutManager = linearLayoutManager
        // context!! throws if the fragment is not attached; items and color are passed as they
        // stand at this point.
        adapter = ColorListAdapter(items, ctx!!, color)
        rlColorList.adapter = adapter
    }


    private fun registerListener() {

    }
}
