/*
 * Robolectric tests that drive the account screens against the server replacement that AppTestBase
 * starts: each test builds a screen, fills fields through type, taps through click, and checks the
 * next started activity, the saved user and the preferences. The SMS flows go through
 * requestSmsCode, which passes the captcha dialog and reads the code back from the server's outbox
 * service, and then submit fills the code and both password fields. Login on these screens
 * completes on a worker thread, so assertOpensMain polls the main looper until an activity start
 * is queued.
 */
package com.lorlania.zdw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.lorlania.zdw.ui.LiveLoginSelectActivity;
import com.lorlania.zdw.ui.MainActivity;
import com.lorlania.zdw.ui.PhoneFindPassActivity;
import com.lorlania.zdw.ui.PhoneLoginActivity;
import com.lorlania.zdw.ui.PhoneRegActivity;
import com.lorlania.zdw.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1-A6: the guide, login select, login, register, find password and the main screen. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Jumps to the last of the four guide pages without smooth scrolling, then runs one second of
     * virtual looper time so any step delayed by the page change can fire.
     */
    @Test
    public void guideEndsOnLoginSelect() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The default of true means a missing key fails the check, so the splash must have written
        // false explicitly.
        assertFalse(splash.getSharedPreferences("zdw_prefs", Context.MODE_PRIVATE).getBoolean("IS_FIRST_USE", true));
        // The test also requires the splash to be finishing once it has started the login select
        // screen.
        assertTrue(next(splash) instanceof LiveLoginSelectActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginSelectOpensPhoneLoginAndRegister() {
        LiveLoginSelectActivity select = start(LiveLoginSelectActivity.class, null);
        // Both buttons are tapped on the same screen; next() takes one intent off the queue each
        // time, so the two starts are checked in the order they were made.
        click(select, R.id.btn_phone_login);
        assertTrue(next(select) instanceof PhoneLoginActivity);
        click(select, R.id.btn_phone_reg);
        assertTrue(next(select) instanceof PhoneRegActivity);
    }

    @Test
    public void phoneLoginSavesUserAndOpensMain() throws Exception {
        PhoneLoginActivity login = start(PhoneLoginActivity.class, null);
        type(login, R.id.et_loginphone, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_dologin);
        // The login answer arrives off the main thread, so assertOpensMain waits rather than
        // checking right after the click.
        assertOpensMain(login);
        // 1001 is the id the server replacement returns for this account; vip_type and auth must
        // be stored as the string "0".
        assertEquals(1001, AppContext.getInstance().getUserId());
        android.content.SharedPreferences prefs = login.getSharedPreferences("zdw_prefs", Context.MODE_PRIVATE);
        assertEquals("0", prefs.getString("vip_type", null));
        assertEquals("0", prefs.getString("auth", null));
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingSaved() throws Exception {
        PhoneLoginActivity login = start(PhoneLoginActivity.class, null);
        type(login, R.id.et_loginphone, "13800000001");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_dologin);
        // A refused login gives no positive signal to wait for, so the looper runs for 1.5 s
        // before checking that nothing was saved or started.
        settle(1500);
        assertNull(AppContext.getInstance().loadUser());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginFormChecksEachField() {
        PhoneLoginActivity login = start(PhoneLoginActivity.class, null);
        EditText phone = (EditText) login.findViewById(R.id.et_loginphone);
        EditText password = (EditText) login.findViewById(R.id.et_password);
        click(login, R.id.btn_dologin);
        assertEquals("请输入手机号码", phone.getError().toString());
        // Ten digits, one short of the eleven the form requires, so the error changes from the
        // empty-phone text to the length text.
        phone.setText("1380000000");
        click(login, R.id.btn_dologin);
        assertEquals("请输入11位的手机号码", phone.getError().toString());
        phone.setText("13800000001");
        click(login, R.id.btn_dologin);
        assertEquals("请输入密码", password.getError().toString());
        // None of the three attempts passed the form checks, so no screen was started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sendCodeCountsDownFromThirty() {
        PhoneLoginActivity login = start(PhoneLoginActivity.class, null);
        Button send = (Button) login.findViewById(R.id.btn_phone_login_send_code);
        type(login, R.id.et_loginphone, "13800000001");
        click(send);
        assertFalse(send.isEnabled());
        assertEquals("重新获取验证码(30)", send.getText().toString());
        // Right after the tap the button is disabled and shows 30; one second of virtual time
        // drops it to 29, so the countdown ticks once per second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取验证码(29)", send.getText().toString());
    }

    /** Phone -> send code -> captcha dialog -> verified -> SMS code in the outbox. */
    private String requestSmsCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_loginphone, phone);
        click(screen, R.id.btn_phone_login_send_code);
        // The captcha dialog appears only after the send request, so the test polls until the
        // latest dialog is of the captcha dialog class.
        waitFor("captcha dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof captcha.GeetestDialog;
            }
        });
        Dialog captcha = ShadowDialog.getLatestDialog();
        // The verify control is looked up by its text, since the test has no id for it.
        click(withText(captcha.getWindow().getDecorView(), "验证"));
        // Waiting for the success toast makes sure the send has completed before the outbox is
        // read.
        waitForToast("验证码发送成功");
        // Reads info.code from the outbox service's answer for that mobile number.
        return service("Sms.outbox&mobile=" + phone).getJSONObject("info").getString("code");
    }

    /**
     * Fills the SMS code and both password fields, then taps the given button; register and find
     * password use the same field ids, so this one helper serves both screens.
     */
    private void submit(Activity screen, int button, String code, String password, String again) {
        type(screen, R.id.et_logincode, code);
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_secondPassword, again);
        click(screen, button);
    }

    /** The account screens log in on a worker thread; the main screen follows. */
    private static void assertOpensMain(final Activity from) throws Exception {
        waitFor("main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so next() can still take it on
                // the following line.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        assertTrue(next(from) instanceof MainActivity);
    }

    /**
     * The user leaves the screen to read the SMS and comes back: the code can be asked for again
     * once the 60 s countdown has run out.
     */
    private static void readSmsElsewhere(ActivityController<? extends Activity> screen) {
        // Pausing, stopping, restarting and resuming the controller takes the screen through a
        // trip to the background and back.
        screen.pause().stop();
        screen.restart().resume();
        // 61 s of virtual time is one second past the 60 s countdown, so the send button must be
        // enabled again and show its idle text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Button send = (Button) screen.get().findViewById(R.id.btn_phone_login_send_code);
        assertTrue(send.isEnabled());
        assertEquals("发送验证码", send.getText().toString());
    }

    @Test
    public void registerCreatesAccountAndLogsIn() throws Exception {
        // Built through an ActivityController instead of start() because readSmsElsewhere needs
        // the controller to drive the lifecycle.
        ActivityController<PhoneRegActivity> screen = Robolectric.buildActivity(PhoneRegActivity.class).setup();
        PhoneRegActivity reg = screen.get();
        String code = requestSmsCode(reg, "13812345678");
        readSmsElsewhere(screen);
        submit(reg, R.id.btn_doReg, code, "pass1", "pass1");
        assertOpensMain(reg);
        // A direct service login with the new password must return the same id the app saved,
        // which shows the account exists with that password.
        assertEquals(service("User.login&phone=13812345678&password=pass1").getJSONObject("info").getInt("id"),
                AppContext.getInstance().getUserId());
    }

    @Test
    public void registerRefusesWrongCodeAndDifferentPasswords() throws Exception {
        PhoneRegActivity reg = start(PhoneRegActivity.class, null);
        requestSmsCode(reg, "13812340000");
        // With different passwords the error lands on the second password field; the next submit
        // uses matching passwords, so the wrong code is what gets refused.
        submit(reg, R.id.btn_doReg, "000000", "pass1", "pass2");
        assertEquals("密码不一致，请重新输入", ((EditText) reg.findViewById(R.id.et_secondPassword)).getError().toString());
        submit(reg, R.id.btn_doReg, "000000", "pass1", "pass1");
        waitForToast("验证码错误");
        // No user is saved after the refused registration.
        assertNull(AppContext.getInstance().loadUser());
    }

    @Test
    public void findPasswordSetsNewPassword() throws Exception {
        PhoneFindPassActivity find = start(PhoneFindPassActivity.class, null);
        String code = requestSmsCode(find, "13800000003");
        submit(find, R.id.btn_doResetPassword, code, "newpass", "newpass");
        assertOpensMain(find);
        assertEquals(1003, AppContext.getInstance().getUserId());
        // After the reset the new password answers code 0 and the old one 1001; here 1001 is the
        // service's answer code, not a user id.
        assertEquals(0, service("User.login&phone=13800000003&password=newpass").getInt("code"));
        assertEquals(1001, service("User.login&phone=13800000003&password=123456").getInt("code"));
    }

    @Test
    public void withoutTheServerLoginSaysSoAndLetsTheUserTryAgain() throws Exception {
        // The server is stopped for this test only; the finally block starts it again so the rest
        // of the class still has it.
        stopServer();
        try {
            PhoneLoginActivity login = start(PhoneLoginActivity.class, null);
            type(login, R.id.et_loginphone, "13800000001");
            type(login, R.id.et_password, "123456");
            click(login, R.id.btn_dologin);
            waitForToast("网络请求出错!");
            // One more idle after the toast lets the progress dialog be dismissed before the check
            // that it is no longer showing.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            startServer();
        }
    }

    @Test
    public void mainScreenShowsBothListsAndOpensEachScreen() throws Exception {
        // login() saves the user, so the main screen opens as that account.
        login("13800000001");
        final MainActivity main = start(MainActivity.class, null);
        final ViewPager pages = (ViewPager) main.findViewById(R.id.vp_index);
        assertEquals(2, pages.getAdapter().getCount());
        // The hot list fills only once its answer arrives, so the test polls until its adapter
        // holds more than one row.
        waitFor("hot list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.ListView rooms = (android.widget.ListView) main.findViewById(R.id.lv_live_room);
                return rooms != null && rooms.getAdapter() != null && rooms.getAdapter().getCount() > 1;
            }
        });
        // entries and screens are parallel arrays: the button at index i must start the activity
        // whose simple name is at index i, so the two must keep the same length and order.
        int[] entries = {R.id.btn_main_start_live, R.id.btn_main_topic, R.id.btn_main_luck_list,
                R.id.btn_main_lucky_record, R.id.btn_main_underway, R.id.btn_main_announced,
                R.id.btn_main_system_message, R.id.btn_main_room_list};
        String[] screens = {"ReadyStartLiveActivity", "TopicSquaresActivity", "LuckListFragmentActivity",
                "LuckyRecordActivity", "UnderwayActivity", "AlreadyAnnaouncedActivity",
                "ActivitySystemMessage", "RoomListActivity"};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // next() takes this start off the queue, so the following button is checked against
            // its own intent.
            assertEquals(screens[i], next(main).getClass().getSimpleName());
        }
    }
}
