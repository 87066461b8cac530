/*
 * Two input checks: non-blank text after trimming, and a whole-string mobile number pattern.
 */
package util;

import android.widget.EditText;

public class FormValidator {

    public static boolean isNotEmpty(EditText editText) {
        return editText.getText().toString().trim().length() > 0;
    }

    /**
     * 11 位数字且以 1 开头
     */
    public static boolean isMobileNumber(String text) {
        // Example: 12345678901 passes, while ten digits or a leading 2 fails.
        return text != null && text.matches("1\\d{10}");
    }
}
