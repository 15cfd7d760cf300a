/* Stand-in for ultra pull-to-refresh's PtrClassicFrameLayout: the frame with the classic "refreshing" header. */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private Object lastUpdateTimeRelateObject;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's header text, merged into the app's resources.
        int text = getResources().getIdentifier("cube_ptr_refreshing", "string", context.getPackageName());
        if (text != 0) {
            setHeaderText(getResources().getText(text));
        }
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        this.lastUpdateTimeRelateObject = object;
    }
}
