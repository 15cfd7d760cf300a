/*
 * Test screen that builds one SimpleBleDevice in memory and binds three buttons to it: two toggle
 * it and one deletes it. It also starts SendLoopThread, which keeps toggling the device until it
 * finishes or onDestroy interrupts it.
 */
package cn.jaldano.simpleblesdk.activity;

import android.widget.TextView;

import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.smart.lzg.R;

public class TestActivity extends BaseAppCompatActivity {

    private TextView textView;

    private String text = "";
    private int count = 0;

    SimpleBleDevice device;
    private Thread sendLoop;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initView() {
        initByBaseToolbar("测试");
        textView = findViewById(R.id.tv_test);
        // The broadcast center is reinitialised before this screen's scan listener is set.
        BroadcastCenter.getInstance().reinit();
        BroadcastCenter.getInstance().setScanListener(new TestScanListener(this));

        device = new SimpleBleDevice();
        device.set_macAddress("FFFFFFFF");
        device.setGroupId(0);
        // Long.valueOf("FFFFFFFF", 16) is 4294967295, and the mask clears the top four bits to
        // give 268435455, which fits a positive int.
        device.set_id((int) (Long.valueOf("FFFFFFFF", 16) & 0x0FFFFFFF));
        device.set_name("测试");
        findViewById(R.id.btn_1).setOnClickListener(new DeviceToggleClickListener(this));
        findViewById(R.id.btn_2).setOnClickListener(new SecondToggleClickListener(this));
        findViewById(R.id.btn_3).setOnClickListener(new DeleteClickListener(this));

        // sendLoop is assigned here, so onDestroy depends on initView having run first.
        sendLoop = new SendLoopThread(this);
        sendLoop.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen ends the loop early.
        sendLoop.interrupt();
        super.onDestroy();
    }
}
