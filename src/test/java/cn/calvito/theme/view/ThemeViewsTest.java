/*
 * Checks two custom widgets built inside a bare Activity: a ColorPickerView given a colour while
 * still unmeasured, and the password field of LeEditText switching its input type with its eye
 * icon.
 */
package cn.calvito.theme.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.calvito.smart.lzg.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeViewsTest {

    @Test
    public void aPickerTakesItsColorBeforeItIsFirstMeasured() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorPickerView picker = new ColorPickerView(activity, null);
        // No assertion follows: the test passes when setting the colour before layout and then
        // attaching the view throw nothing.
        picker.setSelectColor(Color.BLUE);
        activity.setContentView(picker);
    }

    @Test
    public void aShownPasswordStaysText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // isPwd is passed through an attribute set, as layout XML would pass it, so the field is
        // built in password mode.
        LeEditText field = new LeEditText(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.isPwd, "true").build());
        EditText text = field.getEditText();
        text.setText("secret");
        field.findViewById(R.id.iv_edit_pass).performClick();
        // The first tap shows the text as the visible-password variation of class TEXT; the second
        // tap returns it to the hidden password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, text.getInputType());
        field.findViewById(R.id.iv_edit_pass).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, text.getInputType());
    }
}
