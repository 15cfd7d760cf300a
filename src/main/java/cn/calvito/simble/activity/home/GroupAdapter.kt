/*
 * Feeds a list or grid with BaseGroup items, each of which supplies its own layout and fills its
 * own row through convert. Distinct layout ids are numbered as view types in the order they are
 * first met, so rows that share a layout share recycled views. replaceData swaps the list but
 * refreshes only when no new layout appeared, because the list reads the type count once, when the
 * adapter is attached.
 */
package cn.calvito.simble.activity.home

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import lib.adapter.list.common.ViewHolder
import cn.calvito.simble.bean.BaseGroup

/**
 * 分组adapter
 */
class GroupAdapter(mContext: Context, mData: ArrayList<BaseGroup>) : BaseAdapter() {

    private val context = mContext
    private var groups:List<BaseGroup> = mData
    private val viewTypes: SparseArray<Int> = SparseArray() // 控件类别比_id 小


    init {
        buildViewTypeMap()
    }

    /**
     * Example: layout ids A, B, A give A→0 and B→1; a later C would get 2.
     */
    private fun buildViewTypeMap() {
        for (group in groups) {
            if (viewTypes.get(group.layoutId) == null) {
                viewTypes.put(group.layoutId, viewTypes.size())
            }
        }
    }

    fun replaceData(mData: ArrayList<BaseGroup>):Boolean {
        this.groups = mData
        val lastSize = viewTypes.size()
        buildViewTypeMap()
        // On a new layout id the method returns false and leaves the shown rows untouched.
        return if (lastSize == viewTypes.size()) {
            for (baseGroup in mData) {
                baseGroup.updateData()
                baseGroup.isOpen = baseGroup.isOpenMethod
            }
            notifyDataSetChanged()
            true
        } else false
    }

    override fun getCount(): Int {
        return groups.size
    }

    override fun getItem(position: Int): BaseGroup {
        return groups[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        // At least 1 is returned, since a list rejects a type count below 1.
        return if (viewTypes.size() == 0) 1 else viewTypes.size()
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypes[groups[position].layoutId]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder = ViewHolder.get(context, convertView, parent, groups[position].layoutId, position)
        groups[position].convert(viewHolder, getItem(position))
        return viewHolder.getConvertView()
    }

}
