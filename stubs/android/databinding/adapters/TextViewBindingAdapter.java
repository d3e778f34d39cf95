// Stand-in for the data binding runtime's TextViewBindingAdapter (com.android.databinding:adapters,
// not served).
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Sets a bound text only when it differs from the shown one.
 */
public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
