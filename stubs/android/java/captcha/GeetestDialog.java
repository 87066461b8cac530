// Stand-in for the captcha service's dialog: its "验证" button yields the challenge's validate value
// by the rule the server replacement checks (validate = MD5 hex of challenge + "zdw"), and gives
// that same value as the seccode.
package captcha;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.security.MessageDigest;

public class GeetestDialog extends Dialog {

    public interface GeetestListener {
        void onResult(boolean success, String result);

        void onError();

        void onReady(Boolean ready);

        void onClosed();
    }

    private final String challenge;
    private GeetestListener listener;
    private boolean verified;

    /**
     * captchaId and serviceOpen are ignored and no captcha is loaded; the dialog shows only a
     * button, unlike the service's dialog, which presents the captcha itself.
     */
    public GeetestDialog(Context context, String captchaId, String challenge, boolean serviceOpen) {
        super(context);
        this.challenge = challenge;
        setTitle("安全验证");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView text = new TextView(context);
        text.setText("请点击按钮完成验证");
        layout.addView(text);
        Button button = new Button(context);
        button.setText("验证");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        layout.addView(button);
        setContentView(layout);
    }

    public void setGeetestListener(GeetestListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onReady(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!verified && listener != null) {
            listener.onClosed();
        }
    }

    private void verify() {
        try {
            String validate = md5(challenge + "zdw");
            JSONObject result = new JSONObject();
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate);
            verified = true;
            dismiss();
            if (listener != null) {
                listener.onResult(true, result.toString());
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
