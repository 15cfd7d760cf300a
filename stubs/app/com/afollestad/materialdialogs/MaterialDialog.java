/*
 * Stand-in for material-dialogs' MaterialDialog (0.9.x core, an AAR not served here): a platform
 * Dialog laid out in code with title, content, an input field, a progress bar, a list and up to
 * three buttons, calling back as the library does. Only the members the app calls.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private final Builder builder;
    private TextView contentView;
    private EditText inputView;
    private ProgressBar progressBar;
    private final Button[] buttons = new Button[3];

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setContentView(buildLayout());
    }

    private View buildLayout() {
        Context ctx = builder.context;
        int pad = (int) (20 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        // Colours and sizes are fixed here (white background, black 20sp title, dark grey
        // content); the library takes them from its light or dark theme and from the builder's
        // colour settings.
        root.setBackgroundColor(Color.WHITE);
        if (builder.title != null) {
            TextView title = new TextView(ctx);
            title.setText(builder.title);
            title.setTextSize(20);
            title.setTextColor(Color.BLACK);
            root.addView(title);
            setTitle(builder.title);
        }
        if (builder.content != null || builder.inputCallback != null) {
            contentView = new TextView(ctx);
            contentView.setText(builder.content);
            contentView.setTextColor(Color.DKGRAY);
            contentView.setPadding(0, pad / 2, 0, 0);
            root.addView(contentView);
        }
        if (builder.progressMax >= 0) {
            progressBar = builder.progressIndeterminate ? new ProgressBar(ctx)
                    : new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(builder.progressIndeterminate);
            progressBar.setMax(builder.progressMax);
            root.addView(progressBar);
        }
        if (builder.inputCallback != null) {
            // The soft keyboard is not opened here; the library shows it for the input field when
            // the dialog is shown.
            inputView = new EditText(ctx);
            inputView.setId(android.R.id.input);
            inputView.setHint(builder.inputHint);
            inputView.setText(builder.inputPrefill);
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkInputRange();
                }
            });
            root.addView(inputView);
        }
        if (builder.items != null) {
            ListView list = new ListView(ctx);
            list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, builder.items));
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (builder.listCallback != null) {
                    builder.listCallback.onSelection(this, view, position, builder.items.get(position));
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
            });
            root.addView(list);
        }
        LinearLayout bar = new LinearLayout(ctx);
        bar.setGravity(Gravity.END);
        addButton(bar, DialogAction.NEUTRAL, builder.neutralText, 0);
        addButton(bar, DialogAction.NEGATIVE, builder.negativeText, builder.negativeColor);
        addButton(bar, DialogAction.POSITIVE, builder.positiveText, builder.positiveColor);
        root.addView(bar);
        checkInputRange();
        return root;
    }

    private void addButton(LinearLayout bar, DialogAction which, CharSequence text, int color) {
        if (text == null) {
            return;
        }
        Button button = new Button(builder.context);
        button.setText(text);
        if (color != 0) {
            button.setTextColor(color);
        }
        button.setOnClickListener(v -> onButton(which));
        buttons[which.ordinal()] = button;
        bar.addView(button);
    }

    private void onButton(DialogAction which) {
        SingleButtonCallback callback = which == DialogAction.POSITIVE ? builder.onPositive
                : which == DialogAction.NEGATIVE ? builder.onNegative : builder.onNeutral;
        if (callback != null) {
            callback.onClick(this, which);
        }
        if (which == DialogAction.POSITIVE && builder.inputCallback != null) {
            builder.inputCallback.onInput(this, inputView.getText());
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /** Enables the positive button only while the input's length lies in the input range. */
    private void checkInputRange() {
        if (inputView == null || buttons[DialogAction.POSITIVE.ordinal()] == null) {
            return;
        }
        int length = inputView.getText().length();
        boolean ok = (length > 0 || builder.inputAllowEmpty)
                && (builder.inputMaxLength <= 0 || (length >= builder.inputMinLength && length <= builder.inputMaxLength));
        buttons[DialogAction.POSITIVE.ordinal()].setEnabled(ok);
        // This stub signals a bad length by colouring the content text; the library instead shows
        // a length/max counter under the input and colours that counter and the input's tint.
        if (builder.inputMaxLength > 0 && contentView != null) {
            contentView.setTextColor(ok ? Color.DKGRAY : builder.inputRangeErrorColor);
        }
    }

    public EditText getInputEditText() {
        return inputView;
    }

    public Button getActionButton(DialogAction which) {
        // Gives null here for a button that was given no text; in the library all three buttons
        // are part of the layout, and a missing one comes back hidden.
        return buttons[which.ordinal()];
    }

    public void setContent(CharSequence content) {
        // Does nothing here when the dialog was built with neither content nor input, since no
        // content view exists then; the library keeps a content view in its layout and shows it
        // when text is set.
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public static class Builder {
        protected final Context context;
        CharSequence title, content, positiveText, negativeText, neutralText, inputHint, inputPrefill;
        int positiveColor, negativeColor;
        SingleButtonCallback onPositive, onNegative, onNeutral;
        InputCallback inputCallback;
        boolean inputAllowEmpty;
        int inputMinLength, inputMaxLength = -1, inputRangeErrorColor = Color.RED;
        ListCallback listCallback;
        List<CharSequence> items;
        boolean cancelable = true, canceledOnTouchOutside = true, autoDismiss = true;
        boolean progressIndeterminate;
        int progressMax = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        public Builder title(int res) {
            return title(context.getText(res));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int res) {
            return content(context.getText(res));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int res) {
            return positiveText(context.getText(res));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int res) {
            return negativeText(context.getText(res));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(int res) {
            return neutralText(context.getText(res));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmpty;
            this.inputCallback = callback;
            return this;
        }

        public Builder inputRange(int min, int max, int errorColor) {
            this.inputMinLength = min;
            this.inputMaxLength = max;
            // An errorColor of 0 is stored as it is here, and a negative min is accepted; the
            // library replaces 0 with its default error colour and throws IllegalArgumentException
            // for a negative min.
            this.inputRangeErrorColor = errorColor;
            if (min > 0) {
                this.inputAllowEmpty = false;
            }
            return this;
        }

        public Builder inputRangeRes(int min, int max, int errorColorRes) {
            return inputRange(min, max, context.getColor(errorColorRes));
        }

        public Builder items(CharSequence... items) {
            this.items = new ArrayList<>(Arrays.asList(items));
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progressIndeterminate = indeterminate;
            this.progressMax = Math.max(max, 0);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public MaterialDialog build() {
            if (inputCallback != null && positiveText == null) {
                positiveText = context.getText(android.R.string.ok);
            }
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
