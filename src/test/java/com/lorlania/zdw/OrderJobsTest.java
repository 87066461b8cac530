/*
 * Drives the prize-order screens under Robolectric in three tests. The first follows a won prize
 * from the lucky records through a new shipping address, address confirmation, logistics and
 * receipt. The second walks the shipping address form's checks one field at a time, and the third
 * checks the address list's pick rule and three-address limit. Screens are chained by reading the
 * intent the previous activity started and building the next activity from it. Controllers are
 * kept for screens the test returns to, and each return is a pause and resume followed by polling
 * until the reloaded rows or label appear.
 */
package com.lorlania.zdw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.zdw.ui.AddressListActivity;
import com.lorlania.zdw.ui.LogisticsActivity;
import com.lorlania.zdw.ui.LuckyRecordActivity;
import com.lorlania.zdw.ui.MainActivity;
import com.lorlania.zdw.ui.ShippingAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs L3-L6: lucky records, the address list, the shipping address form and logistics. */
public class OrderJobsTest extends AppTestBase {

    /** Builds the screen the given one opened, keeping its controller to come back to it later. */
    private static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call sees the next started screen; a later null therefore means nothing new was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new activity its extras, such as the order
        // id checked in the first test.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Comes back to the address list (it reloads on resume) and waits for the rows. */
    private static RecyclerView back(ActivityController<AddressListActivity> list, int count) throws Exception {
        // Pause and resume keep the same activity instance, so views held by the test, like the
        // add button in the third test, stay valid after the reload.
        list.pause().resume();
        return waitForRows(list.get(), R.id.rl_my_address, count);
    }

    /** Comes back to the lucky records (they reload on resume) and waits for the prize's button to read the text. */
    private static View prizeButton(ActivityController<LuckyRecordActivity> records, final String label) throws Exception {
        records.pause().resume();
        final RecyclerView list = (RecyclerView) records.get().findViewById(R.id.luck_recyclerview);
        // Waiting for exactly one row showing the label skips a stale load; for example, after the
        // address is confirmed, the same row must change from 填写地址 to 确认收货.
        waitFor(label, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1 && label.equals(text(row(list, 0), R.id.my_code));
            }
        });
        // The row is looked up again after the wait because the adapter may have rebound it.
        return row(list, 0).findViewById(R.id.my_code);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void pickCity(Activity form, int city) {
        click(form, R.id.rl_asa_diqu);
        // The city list is reached as the first child of the latest dialog's content frame,
        // clicked with position and id both set to the index; index 0 shows 北京 and index 1 shows
        // 上海.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, city, city);
    }

    /** Fills in the shipping address form, picks the city and saves. */
    private static void save(Activity form, String name, String mobile, int city, String detail) throws Exception {
        type(form, R.id.et_shrname, name);
        type(form, R.id.et_asa_phone_number, mobile);
        pickCity(form, city);
        type(form, R.id.et_xx_adress, detail);
        // Earlier toasts are cleared so the success toast awaited comes from this save.
        ShadowToast.reset();
        click(form, R.id.bt_sadress_tt);
        waitForToast("保存地址成功");
        assertTrue(form.isFinishing());
    }

    private static void refused(Activity form, String message) {
        click(form, R.id.bt_sadress_tt);
        // The toast is read at once with no waiting, so the refusal must be shown during the click
        // itself.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void wonPrizeGetsAnAddressShipsAndIsReceived() throws Exception {
        login("13800000001");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btn_main_lucky_record);
        ActivityController<LuckyRecordActivity> records = opened(main, LuckyRecordActivity.class);
        click(prizeButton(records, "填写地址"));

        ActivityController<AddressListActivity> addresses = opened(records.get(), AddressListActivity.class);
        // The records screen passes the prize's order id, here "2", to the address list.
        assertEquals("2", addresses.get().getIntent().getStringExtra("order_id"));
        click(addresses.get(), R.id.bt_add_address);
        // The mobile has 11 digits; city index 1 yields the 上海 prefix seen in the row below.
        save(opened(addresses.get(), ShippingAddressActivity.class).get(), "林先生", "13700000000", 1, "人民路1号");
        View address = row(back(addresses, 1), 0);
        assertEquals("上海 人民路1号", text(address, R.id.tv_address_detail));
        click(address);
        // The row click selects the address; confirming without a selection is refused, as the
        // third test shows.
        click(addresses.get(), R.id.bt_select_address);
        waitForToast("确认地址成功");
        assertTrue(addresses.get().isFinishing());

        click(prizeButton(records, "确认收货"));
        ActivityController<LogisticsActivity> logistics = opened(records.get(), LogisticsActivity.class);
        RecyclerView tracking = waitForRows(logistics.get(), R.id.logistics_detail, 3);
        assertEquals("快件正在派送至上海，收件人林先生", text(row(tracking, 0), R.id.tv_logistics_context));
        click(logistics.get(), R.id.btn_logistics);
        // Cancelling the dialog must leave the screen open; only the positive button confirms
        // receipt.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        settle(500);
        assertFalse(logistics.get().isFinishing());
        click(logistics.get(), R.id.btn_logistics);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast("确认收货成功");
        assertTrue(logistics.get().isFinishing());

        click(prizeButton(records, "已收货"));
        // Once received, the button starts nothing, and the queue is empty because every earlier
        // intent was consumed by opened.
        assertNull(shadowOf(records.get()).getNextStartedActivity());
    }

    @Test
    public void addressFormRefusesEachMissingOrInvalidField() {
        // The "add" extra opens the form empty; the checks run as name, area, phone present,
        // detail present, then phone validity.
        ShippingAddressActivity form = start(ShippingAddressActivity.class, new Intent().putExtra("addressStr", "add"));
        refused(form, "收货人不能为空");
        type(form, R.id.et_shrname, "阿青");
        refused(form, "请选择所在地区");
        pickCity(form, 0);
        assertEquals("北京", text(form.findViewById(R.id.rl_asa_diqu), R.id.tv_select_your_area));
        refused(form, "手机号不能为空");
        type(form, R.id.et_asa_phone_number, "1380000000");
        refused(form, "详细地址不能为空");
        type(form, R.id.et_xx_adress, "长安街1号");
        // "1380000000" has only ten digits, so every field is present but the number is still
        // refused.
        refused(form, "手机号码不合法，请重新输入");
    }

    @Test
    public void addressListNeedsAPickAndTakesAtMostThreeAddresses() throws Exception {
        login("13800000002");
        ActivityController<AddressListActivity> addresses = Robolectric.buildActivity(AddressListActivity.class, null).setup();
        // With no address picked the list refuses to confirm and stays open.
        click(addresses.get(), R.id.bt_select_address);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(addresses.get().isFinishing());

        Button add = (Button) addresses.get().findViewById(R.id.bt_add_address);
        for (int i = 1; i <= 3; i++) {
            assertEquals("添加地址", add.getText().toString());
            assertTrue(add.isClickable());
            click(add);
            ShippingAddressActivity form = opened(addresses.get(), ShippingAddressActivity.class).get();
            ((CheckBox) form.findViewById(R.id.cb_swmr)).setChecked(i == 2);
            // Mobiles come out as 11 digits, e.g. 13900000001, and the city index follows the loop
            // from 1 to 3.
            save(form, "阿青" + i, "1390000000" + i, i, "花园路" + i + "号");
            RecyclerView list = back(addresses, i);
            // the second one, saved with the default box checked, becomes the only default
            assertEquals(i == 3 ? View.GONE : View.VISIBLE, row(list, i - 1).findViewById(R.id.tv_address_default).getVisibility());
            // Traced per round: after 1, row 0 is default; after 2, row 1 is default and row 0 is
            // not; after 3, neither row 2 nor row 0 is. Rows keep save order.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(list, 0).findViewById(R.id.tv_address_default).getVisibility());
        }
        assertEquals("地址最多三条", add.getText().toString());
        assertFalse(add.isClickable());
        // The cast fails unless the background is a plain colour, so the disabled look must be set
        // as a colour.
        assertEquals(addresses.get().getResources().getColor(R.color.gray), ((ColorDrawable) add.getBackground()).getColor());

        click(row((RecyclerView) addresses.get().findViewById(R.id.rl_my_address), 0).findViewById(R.id.tv_address_edit));
        ShippingAddressActivity edit = opened(addresses.get(), ShippingAddressActivity.class).get();
        assertEquals("阿青1", ((TextView) edit.findViewById(R.id.et_shrname)).getText().toString());
        type(edit, R.id.et_shrname, "阿青改");
        ShadowToast.reset();
        click(edit, R.id.bt_sadress_tt);
        waitForToast("保存地址成功");
        // Three rows are present before the reload too, so the name is polled separately to see
        // the edited data.
        final RecyclerView list = back(addresses, 3);
        waitFor("edited address", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "阿青改".equals(text(row(list, 0), R.id.tv_address_name));
            }
        });
        // Editing does not add an address, so the list stays at its limit.
        assertFalse(add.isClickable());
    }
}
