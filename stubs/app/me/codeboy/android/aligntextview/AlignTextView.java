/* Stand-in for the AlignTextView library (justified text, not served here): Android's TextView does the drawing. */
package me.codeboy.android.aligntextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlignTextView extends TextView {
    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
