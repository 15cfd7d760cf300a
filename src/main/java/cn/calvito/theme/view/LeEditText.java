/*
 * A compound text input: it inflates a layout with an edit field, a clear button and a password
 * visibility toggle into this LinearLayout. Both constructors call initAttributes, which inflates
 * first and then applies the hint and the password flag from XML. Clicks on the buttons clear the
 * text or switch the field between masked and visible password input. Callers read the text
 * trimmed through getText, or reach the field itself through getEditText.
 */
package cn.calvito.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.calvito.smart.lzg.R;

public class LeEditText extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private EditText editText;

    private boolean passwordMode = false;
    private boolean passwordVisible = false;

    private ImageView passwordButton;
    ImageView clearButton;


    public LeEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Views are inflated inside initAttributes before the attributes are applied, so the
        // fields are set first.
        initAttributes(attrs);
    }

    public LeEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initViews() {
        // With this view as root the layout is attached here, and the call returns this view.
        rootView = inflate(getContext(), R.layout.layout_edit_text, this);
        editText = rootView.findViewById(R.id.et_edit_text);
        clearButton = rootView.findViewById(R.id.iv_edit_delete);
        passwordButton = rootView.findViewById(R.id.iv_edit_pass);

        clearButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);

        // Both buttons start hidden; only the password button is shown, by initAttributes, when
        // isPwd is true.
        clearButton.setVisibility(View.GONE);
        passwordButton.setVisibility(View.GONE);

        editText.addTextChangedListener(new EditTextWatcher(this));

    }

    private void initAttributes(AttributeSet attrs) {
        initViews();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LeEditText);
        editText.setHint(typedArray.getString(R.styleable.LeEditText_hint));
        passwordMode = typedArray.getBoolean(R.styleable.LeEditText_isPwd, false);
        if (passwordMode) {
            passwordButton.setVisibility(View.VISIBLE);
            // The text class combined with the password variation masks the typed characters.
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordButton.setVisibility(View.GONE);
        }
        // The TypedArray is recycled once its values have been copied.
        typedArray.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        // Leading and trailing whitespace is dropped, so this can differ from
        // getEditText().getText().
        return editText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_edit_delete) {
            editText.setText("");
        } else {
            if (v.getId() == R.id.iv_edit_pass) {
                // The visibility flag starts false, matching the masked input type set at startup,
                // and flips on each tap.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    //显示密码
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordButton.setImageResource(R.drawable.ic_vis);
                } else {
                    //隐藏密码
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordButton.setImageResource(R.drawable.ic_invis);
                }
                // Moves the cursor to the end after the input type changes, so typing continues
                // after the existing text.
                editText.setSelection(editText.getText().length());
            }
        }
    }

    public void setError(String hint) {
        editText.setError(hint);
        // Focus moves to the field so the error message shows at once.
        editText.requestFocus();
    }

    public void setText(@StringRes int resId) {
        editText.setText(resId);
    }

    public void setText(String text) {
        if (text == null) {
            // Null is ignored and the current text is kept.
            return;
        }
        editText.setText(text);
        // The cursor is placed after the new text.
        editText.setSelection(text.length());
    }

}
