/*
 * Checks the address typed into the hidden dialog. Text must be exactly 8 characters that
 * Long.parseLong reads in base 16. Only then are the activity's groups reset for that address, the
 * mode view redrawn and the dialog closed.
 */
package cn.jaldano.simpleblesdk.activity.share;

import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

class MacInputListener implements MaterialDialog.InputCallback {
    final HiddenMacClickListener owner;

    MacInputListener(HiddenMacClickListener hiddenMacClickListener) {
        this.owner = hiddenMacClickListener;
    }

    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        String mac = charSequence.toString();
        if (mac.length() != 8) {
            ToastUtils.showShort("格式不对，请重新输入。");
            return;
        }
        boolean isHex = false;
        try {
            // For example, "00ff12ab" parses, while "00fg12ab" throws and gets the
            // illegal-character toast.
            Long.parseLong(mac, 16);
            isHex = true;
        } catch (Exception ignored) {
        }
        if (!isHex) {
            ToastUtils.showShort("非法字符，请重新输入。");
            return;
        }
        owner.activity.resetGroupsForMac(mac);
        owner.activity.refreshModeView();
        materialDialog.dismiss();
        ToastUtils.showShort("设置完成");
    }
}
