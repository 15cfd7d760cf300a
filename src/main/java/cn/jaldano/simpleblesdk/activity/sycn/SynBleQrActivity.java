/*
 * Restores scenes and groups from one or more scanned QR code pages. onCreate takes the first page
 * as hex from the intent, reads a total length from its bytes 4 and 5, and works out how many
 * 216-byte pages to expect. Further pages come back from the scanner in onActivityResult and are
 * appended to qrHex. Once enough pages are collected, restoreFromQrCodes splits the hex into
 * 18-byte records, saves scene names to ConfigStore and replaces the stored groups in both the
 * database and the in-memory group store.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.base.SimBaseActivityTranslucent;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.pair.HexConverter;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import com.telink.sig.mesh.util.TelinkLog;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SynBleQrActivity extends SimBaseActivityTranslucent {
    TextView statusText;

    private View qrView;

    private View exitView;

    private TextView resultText;

    /**
     * Holds the hex text of all pages collected so far, 432 hex characters per page; it starts as
     * the first page passed in the intent.
     */
    String qrHex = "";
    /**
     * Number of pages expected, computed once in onCreate from the first page's length field.
     */
    private int pageCount;

    /**
     * 恢复数据
     */
    private void restoreFromQrCodes() {
        String dataStr = qrHex;
        // Re-encodes the collected hex through bytes with an empty separator, so the fixed
        // 36-character slicing below runs on that form.
        String dataStr1 = HexUtil.bytesToHex(HexUtil.hexToBytes(dataStr), "");
        Logger.log("startBackUp数据：" + dataStr1);
        runOnUiThread(new QrOverwriteRunnable(SynBleQrActivity.this));
        // Each record is 36 hex characters (18 bytes), and trailing characters that do not fill a
        // record are dropped; for example, one page of 432 characters gives 12 records.
        int len = dataStr1.length() / 36;
        Logger.log("len:" + len);
        List<String> lists = new ArrayList<>();
        String mac = "";
        for (int i = 0; i < len; i++) {
            // Record 0 is neither a scene nor a group; only its first 8 hex characters are kept
            // below as mac.
            if (i == 0) {
                mac = dataStr1.substring(0, 36);
            } else {
                String item = dataStr1.substring(i * 36, (i + 1) * 36);
                lists.add(item);
            }
        }
        mac = mac.substring(0, 8);
        Logger.log("mac:" + mac);
        Logger.log("------------------------------------------ 0");
        List<SimpleGroup> simpleGrops = new ArrayList<>();
        for (String item : lists) {
            Logger.log("恢复：" + item);
            // Record layout: 1 byte id, 1 byte type, then 16 name bytes.
            int id = Integer.parseInt(item.substring(0, 2), 16);
            int type = Integer.parseInt(item.substring(2, 4), 16);
            String nameHex = item.substring(4, item.length());
            byte[] nameByte = HexUtil.hexToBytes(nameHex);
            // The name ends at the first zero byte, or takes all 16 bytes when none is zero.
            int encodeIndex = nameByte.length;
            for (int j = 0; j < nameByte.length; j++) {
                if (nameByte[j] == 0) {
                    encodeIndex = j;
                    break;
                }
            }
            byte[] nameByteNew = new byte[encodeIndex];
            for (int j = 0; j < nameByte.length; j++) {
                if (j < encodeIndex) {
                    nameByteNew[j] = nameByte[j];
                }
            }
            Logger.log("名字：" + HexUtil.bytesToHex(nameByte, ""));
            Logger.log("名字：" + HexUtil.bytesToHex(nameByteNew, ""));
            try {
                // Names are decoded as GBK; an UnsupportedEncodingException only prints a stack
                // trace, and that record is skipped.
                String name = new String(nameByteNew, "gbk");
                name = name.replaceAll("\uf8f5", "");
                Logger.log("数据：名字 " + name);
                // Type 0 records are scene names stored under a key built from mac and id, so id 5
                // gives "SName:" + mac + ":0:5"; any other type becomes a group.
                if (type == 0) {
                    final String key1 = "SName:" + mac + ":0:" + id;
                    Logger.log("情景key：" + key1);
                    ConfigStore.getInstance().put(key1, (Object) name);
                } else {
                    SimpleGroup simpleGroup = new SimpleGroup();
                    simpleGroup.setGroupId(id);
                    simpleGroup.setName(name);
                    simpleGroup.setType(type);
                    simpleGrops.add(simpleGroup);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Logger.log("------------------------------------------ 1");
        ConfigStore.getInstance().put("KEY_OTHER_MAC", (Object) mac);
        // The mode is switched and the in-memory group store cleared, then database groups 1 to
        // 255 are deleted one by one, so only the restored set remains afterwards.
        SimpleBleSdk.getInstance().changeMode(1);
        SimbleManager.getInstance().getGroupStore().removeAll();
        //清数据库分组
        for (int i = 1; i < 256; i++) {
            SimpleGroup simpleGroup = new SimpleGroup();
            simpleGroup.setGroupId(i);
            SimpleBleSdk.getInstance().deleteGroupDb(simpleGroup);
        }

        // Group 0 is recreated with the localized all-control name in every restore, then each
        // parsed group is written to the database and to memory.
        SimpleGroup simpleGroup = new SimpleGroup();
        simpleGroup.setGroupId(0);
        simpleGroup.setName(getString(R.string.sim_all_control));
        SimpleBleSdk.insertOrReplaceGroup(simpleGroup);
        SimbleManager.getInstance().getGroupStore().addOrUpdate(simpleGroup.getGroupId(), simpleGroup);
        //添加分组 到数据库
        for (BaseGroup simpleGroup1 : simpleGrops) {
            SimpleBleSdk.insertOrReplaceGroup(simpleGroup1);
            //添加分组到内存
            SimbleManager.getInstance().getGroupStore().addOrUpdate(simpleGroup1.getGroupId(), simpleGroup1);
        }
        statusText.setText("完成");
        ToastUtils.show("同步完成");
        resultText.setText("同步完成,可以点击“退出”");
        Logger.log("------------------------------------------ 2");
        SimpleBleSdk.getInstance().changeModeAndData();
    }

    @Override
    public View createContentView() {
        View view = View.inflate(SynBleQrActivity.this, R.layout.activity_syn_ble_qr, null);
        return view;
    }

    @Override
    public String getActivityTitle() {
        return "二维码同步";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when launching CaptureActivity, both here on a rejected
        // rescan and for a fresh scan.
        if (requestCode == 1000) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // A result_type of 1 carries the decoded text; a result_type of 2 only shows the
                // unusable-code hint.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    TelinkLog.e("解析结果:" + result);

                    // Only texts of exactly 432 characters count as a page; any other length only
                    // shows a toast, and nothing is appended.
                    if (result.length() == 432) {
                        String last2Code = qrHex.substring(0, 4);
                        String cur2Code = result.substring(0, 4);
                        // Rejects a rescan: if a page's first 4 characters match the first page's,
                        // or the text already appears in qrHex, the scanner is relaunched without
                        // appending.
                        if(last2Code.equals(cur2Code) || qrHex.contains(result)){
                            Toast toast = Toast.makeText(SynBleQrActivity.this, last2Code.equals(cur2Code) ? "第一张已扫描过，请重新扫描" : "这张已扫描过，请重新扫描", Toast.LENGTH_LONG);
                            toast.show();
                            Intent intent = new Intent(getBaseContext(), CaptureActivity.class);
                            startActivityForResult(intent, 1000);
                            return;
                        }
                        qrHex += result;
                        // Counts pages collected so far; for example, three pages give 1296 / 432
                        // = 3, and restoration starts once this count reaches pageCount.
                        int curLen = qrHex.length() / 432;
                        if (curLen >= pageCount) {
                            restoreFromQrCodes();
                        } else {
                            statusText.setText(curLen + "/" + pageCount);
                            resultText.setText("有多张二维码，点击屏下一站二维码再点击app上二维码图标开始扫描");
                        }

                    } else {
                        Toast toast = Toast.makeText(SynBleQrActivity.this, "不是屏的二维码", Toast.LENGTH_LONG);
                        toast.show();
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(SynBleQrActivity.this, R.string.sim_hint_code_unusel, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusText = findViewById(R.id.tv_sycn_status);
        resultText = findViewById(R.id.result_txt);
        qrView = findViewById(R.id.qr);
        exitView = findViewById(R.id.btn_exit);
        qrView.setOnClickListener(new QrScanClickListener(this));
        exitView.setOnClickListener(new FinishClickListener(this));
        Intent i = getIntent();
        qrHex = i.getStringExtra("qrHexStr");
        // Bytes 4 and 5 of the first page hold the total data length.
        byte[] qrHexInfo = HexUtil.hexToBytes(qrHex);
        int totalLen = HexConverter.toShort(qrHexInfo[4],
                qrHexInfo[5]);
        // Ceiling division by 216: totalLen 500 gives 2 with remainder 68, so 3 pages, while
        // totalLen 432 gives exactly 2.
        pageCount = (totalLen % 216 == 0 ? totalLen / 216 : (totalLen / 216 + 1));
        // A single page is restored at once; otherwise the screen waits for more scans, showing 1
        // of pageCount.
        if (pageCount > 1) {
            statusText.setText("1/" + pageCount);
            resultText.setText("有多张二维码，点击屏下一张二维码，\n再点击app界面上二维码图标开始扫描");
        } else {
            restoreFromQrCodes();
        }
    }
}
