/*
 * Backs a list of BaseDevice rows the same way GroupAdapter backs groups. Each device brings its
 * own layout and fills its own row, and distinct layout ids become view types numbered in order of
 * first appearance. The adapter also reads the devices' isSelected flags to report which devices
 * are selected or whether all of them are. replaceData refreshes only when no new layout id
 * appeared, because the list takes the type count only when the adapter is attached.
 */
package cn.calvito.simble.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import lib.adapter.list.common.ViewHolder
import cn.calvito.simble.bean.BaseDevice

/**
 * 设备adapter
 */
class DeviceAdapter(mContext: Context, mData: List<BaseDevice>) : BaseAdapter() {
    private val context: Context
    private var devices: List<BaseDevice>
    private val viewTypes = SparseArray<Int>() // 控件类别比_id 小


    /**
     * Returns a new list of the selected devices in adapter order, or an empty one when none are
     * selected.
     */
    fun getSelectedDevices(): ArrayList<BaseDevice> {
        val arrayList = ArrayList<BaseDevice>()
        for (device in devices) {
            if (device.isSelected) {
                arrayList.add(device)
            }
        }
        return arrayList
    }

    private fun buildViewTypeMap() {
        for (device in this.devices) {
            if (this.viewTypes.get(device.layoutId) == null) {
                this.viewTypes.put(device.layoutId, viewTypes.size())
            }
        }
    }


    init {
        this.context = mContext
        this.devices = mData
        buildViewTypeMap()
    }

    /**
     * 更换数据源
     */
    fun replaceData(mData: List<BaseDevice>): Boolean {
        this.devices = mData
        val lastSize: Int = this.viewTypes.size()
        buildViewTypeMap()
        // A new layout id makes this return false without notifying the list.
        return if (lastSize == this.viewTypes.size()) {
            notifyDataSetChanged()
            true
        } else false
    }

    /**
     * 是否全选
     */
    fun isAllSelected(): Boolean {
        // An empty list counts as all selected.
        for (device in devices) {
            if (!device.isSelected) {
                return false
            }
        }
        return true
    }

    override fun getCount(): Int {
        return devices.size
    }

    override fun getItem(i: Int): BaseDevice {
        return this.devices[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getItemViewType(i: Int): Int {
        // The !! cannot fail for a current row, since buildViewTypeMap has already mapped every
        // current device's layout id.
        return this.viewTypes.get(devices[i].layoutId)!!
    }

    override fun getViewTypeCount(): Int {
        return if (this.viewTypes.size() == 0) 1 else viewTypes.size()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        val holder = ViewHolder.get(this.context, view, viewGroup, devices[i].layoutId, i)
        this.devices[i].convert(holder, getItem(i))
        return holder.getConvertView()
    }

}
