/*
 * Runs the home screen, which shows a banner of three images, a grid of groups from SimbleManager
 * through GroupAdapter, a pull-to-refresh frame and a floating actions menu. onCreate sets the
 * content view before any findViewById and creates the handler before registering as an
 * AppObservable observer, because update can lead to refreshAllPager, which uses the handler.
 * Observer callbacks move view work onto the UI thread, toggle the menu, and reload the groups for
 * device events, throttled by lastRefreshTime. The observer is removed in both finish and
 * onDestroy, and the Bluetooth receiver only in onDestroy.
 */
package cn.calvito.simble.activity.home

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import cn.jaldano.simpleblesdk.BluetoothListenerReceiver
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice
import cn.calvito.simble.AppObservable
import cn.calvito.simble.ResourceIds
import cn.calvito.simble.SdkManager
import cn.calvito.simble.model.ParamItem
import cn.calvito.simble.manager.SimbleManager
import cn.calvito.simble.sdk.data.DataType
import cn.calvito.simble.sigmesh.SigMeshOtaUtils
import cn.calvito.smart.lzg.R
import cn.calvito.tools.Logger
import cn.calvito.simble.utils.StatusBarUtils
import cn.calvito.tools.ToastUtils
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.Holder
import com.getbase.floatingactionbutton.FloatingActionsMenu
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import java.util.ArrayList
import java.util.Observable
import java.util.Observer
import kotlin.system.exitProcess

class HomeActivity : AppCompatActivity(), Observer {
    private var groupAdapter: GroupAdapter? = null
    lateinit  var handler: Handler
    /**
     * Time in ms of the last immediate reload; setLastRefreshTime also sets it.
     */
    private var lastRefreshTime = 0L
    private var bannerImages: ArrayList<Int>? = null
    private var lastBackPressTime = 0L
    private val bluetoothReceiver = BluetoothListenerReceiver()

    private fun initBanner() {
        val banner = findViewById<ConvenientBanner<Int>>(ResourceIds.cban_group)
        banner.setPages(HomeBannerHolderCreator, bannerImages)
                .setPageIndicator(intArrayOf(R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
        banner.setCanLoop(false)
        banner.startTurning(3000)
    }

    private fun loadGroups() {
        val groups = SimbleManager.getInstance().groupsList
        // The first call creates the adapter and attaches it to the grid; later calls hand the new
        // list to replaceData, which refreshes only if no new layout appeared.
        if (groupAdapter == null) {
            this.groupAdapter = GroupAdapter(this, groups)
            findViewById<GridView>(ResourceIds.lv_group_pager).apply {
                adapter = groupAdapter
            }

        } else {
            groupAdapter?.replaceData(groups)
        }
    }

    fun setLastRefreshTime(time: Long) {
        this.lastRefreshTime = time
    }

    private fun initPullRefresh() {
        findViewById<PtrClassicFrameLayout>(ResourceIds.fragment_devcies_ptrllout).setPtrHandler(PullRefreshHandler(this))
        this.findViewById<PtrClassicFrameLayout>(ResourceIds.fragment_devcies_ptrllout).setLastUpdateTimeRelateObject(this)

    }

    companion object {
        fun refreshGroups(activity: HomeActivity) {
            activity.loadGroups()
        }
    }

    private fun refreshAllPager() {
        Logger.debug("[HomeActivity]reFreshAllPager")
        // This throttles reloads. A call more than 30 ms after the last reload runs at once. A
        // closer call clears everything pending on the handler and posts one PagerRefreshRunnable
        // 30 ms later. Example: events at 0 and 10 ms reload at 0 and queue a run for 40 ms; a
        // third event at 20 ms replaces that run with one for 50 ms.
        if (System.currentTimeMillis() - lastRefreshTime >30) {
            Logger.debug("[HomeActivity]reFreshAllPager 1")
            lastRefreshTime = System.currentTimeMillis()
            loadGroups()
        } else {
            Logger.debug("[HomeActivity]reFreshAllPager 2")
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(PagerRefreshRunnable(this), 30)
        }

    }

    override fun finish() {
        AppObservable.getInstance().deleteObserver(this)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, getColor(R.color.colorPrimaryDark))
        // This registration is paired with the unregisterReceiver in onDestroy.
        registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        setContentView(R.layout.activity_home)
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar));
        handler = Handler()
        bannerImages = ArrayList()
        bannerImages?.add(R.drawable.ic_bar_480px)
        bannerImages?.add(R.drawable.ic_bar_480px_2)
        bannerImages?.add(R.drawable.ic_bar_480px_3)
        initBanner()
        initPullRefresh()
        loadGroups()

        findViewById<FloatingActionsMenu>(ResourceIds.multiple_actions_down).setOnFloatingActionsMenuUpdateListener(FabMenuListener(this))

        // The observer is registered last, so the handler and adapter exist before any update
        // reaches this screen.
        AppObservable.getInstance().addObserver(this)


    }

    /**
     * Holds one banner page. createView builds a single full-size ImageView stretched with FIT_XY,
     * and UpdateUI sets that page's drawable id on the same view. UpdateUI needs createView to
     * have run first and data to be non-null, or the !! throws.
     */
    class BannerImageHolder : Holder<Int> {
        private var imageView: ImageView? = null

        /**
         * 在createView创建控件
         */
        override fun createView(context: Context): View {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是ImageView，任何控件都可以
            imageView = ImageView(context)
            imageView?.apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_XY
            }
            return imageView!!
        }

        /**
         * 绑定的时候会回调到UpdateUI
         */
        override fun UpdateUI(context: Context, position: Int, data: Int?) {
            imageView!!.setImageResource(data!!)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is inflated only when SdkManager has an actionEvent, and it uses that event's
        // resMenuId.
        if (SdkManager.getInstance().actionEvent != null) {
            val inflater = menuInflater
            inflater.inflate(SdkManager.getInstance().actionEvent.resMenuId, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // A screen destroyed without finish(), e.g. on recreation, lets go of both as well.
        AppObservable.getInstance().deleteObserver(this)
        unregisterReceiver(bluetoothReceiver)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //Double back to exit app.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis()
                ToastUtils.show(getString(R.string.sim_press_again_exit_app))
            } else exitProcess(0)
            // Returning true keeps the default back handling from finishing the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home button finishes the screen; any other item goes to the SDK's
        // actionEvent when one is set.
        if (item?.itemId == android.R.id.home) {
            finish()
        } else {
            if (SdkManager.getInstance().actionEvent != null && item != null) {
                SdkManager.getInstance().actionEvent.dispatchEvent(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        // The update dialog is hidden each time the screen returns from being stopped.
        SigMeshOtaUtils.hideUpdateDialog()
    }


    override fun onStart() {
        super.onStart()
        // This runs on every start, including returns to this screen.
        SdkManager.getInstance().dispatchInit(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is ParamItem) {
            // The menu is hidden when groupStore holds exactly 16 entries and shown for any other
            // size; runOnUiThread runs this at once on the UI thread, or posts it there from
            // another thread.
            runOnUiThread(if ((SimbleManager.getInstance().groupStore.size() == 16)) HideMenuRunnable(this) else ShowMenuRunnable(this))
            Logger.debug("[update]${arg.value}")
            // While isUpdateFirst is set, DataType values other than GROUPS are dropped without
            // a refresh.
            if (BaseSimpleBleDevice.isUpdateFirst && (arg.value is DataType) && (arg.value as DataType).type != DataType.GROUPS.type) {
                return
            }
            // Only these four names reload the grid; other ParamItems change just the menu
            // visibility.
            if (arg.name == "DEVICE_UPDATE" || arg.name == "DEVICE_ADD" || arg.name == "DEVICE_DEL" || arg.name == "device_refresh") {
                runOnUiThread { refreshAllPager() }
            }
        }
    }
}
