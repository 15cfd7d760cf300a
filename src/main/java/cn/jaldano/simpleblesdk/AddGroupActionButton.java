/*
 * An action button whose click opens the SDK's add-group dialog, using the clicked view's context
 * rather than one held by the button.
 */
package cn.jaldano.simpleblesdk;

import android.content.Context;
import android.view.View;

import cn.calvito.simble.bean.BaseActionButton;

class AddGroupActionButton extends BaseActionButton {

    AddGroupActionButton(Context context, String str, int i) {
        super(context, str, i);
    }

    @Override
    public void onClickIntent(View view) {
        SimpleBleSdk.showAddGroupDialog(view.getContext());
    }
}
