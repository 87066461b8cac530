/*
 * Wraps each backend service as a static method that flattens its arguments into alternating
 * name/value strings and hands them to one private post helper. post builds a form body from the
 * pairs, adds the service name as a query parameter to the api_url string resource, and enqueues
 * the call on one shared OkHttpClient. OkHttp reports results on its own worker thread, so post
 * moves each result to the main looper before the StringCallback runs. Integer ids go through s()
 * to become decimal text. A null callback, as in reportLike, sends the request and ignores the
 * result.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.GiftBean;
import com.lorlania.zdw.bean.UserBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    /**
     * One client serves every request, so all calls share its connection pool and dispatcher. It
     * is built with OkHttp defaults, so no custom timeouts apply here.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * POSTs the name/value pairs to ?service=service; the answer goes to the callback on the main thread.
     */
    private static void post(String service, final StringCallback callback, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        // params is read in steps of two: each even index is a field name and the next index is
        // its value. For example ("uid","7","token",null) yields a body of uid=7 only.
        for (int i = 0; i < params.length; i += 2) {
            // A null value drops the whole pair instead of sending an empty field, so optional
            // arguments such as area or keyword can simply be passed as null.
            if (params[i + 1] != null) {
                form.add(params[i], params[i + 1]);
            }
        }
        // The service name goes into the query string and every parameter goes into the POST body.
        // For example, login posts phone and password to api_url plus "?service=User.login".
        // AppContext.getInstance() must already be set, which AppContext.onCreate does.
        Request request = new Request.Builder()
                .url(AppContext.getInstance().getString(R.string.api_url) + "?service=" + service)
                .post(form.build())
                .build();
        // enqueue runs the call on OkHttp's background dispatcher, so this method returns at once
        // and neither callback method runs on the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // With no callback there is nothing to report, so a failure is dropped silently.
                if (callback == null) {
                    return;
                }
                // OkHttp calls onFailure on its worker thread, so the error is posted to the main
                // thread. It is passed with id 0, the same id every response here uses.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // The body is read in full here on the worker thread, because string() reads
                    // from the network and the body cannot be read after the response is closed.
                    body = response.body().string();
                } catch (IOException e) {
                    // A failure while reading the body goes down the same path as a network
                    // failure, so the callback gets onError instead of a partial body.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing in finally releases the connection on both the success path and the
                    // failure path.
                    response.close();
                }
                if (callback == null) {
                    return;
                }
                // The raw body is delivered on the main thread; ResponseParser.parse can unpack
                // its standard envelope.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body, 0);
                    }
                });
            }
        });
    }

    /**
     * Decimal text of an int for the string-only params list, e.g. s(42) gives "42".
     */
    private static String s(int value) {
        return String.valueOf(value);
    }

    public static void login(String phone, String password, StringCallback callback) {
        post("User.login", callback, "phone", phone, "password", password);
    }

    /**
     * If area is null, only classid is sent.
     */
    public static void getHotList(int classid, String area, StringCallback callback) {
        post("Live.getHotList", callback, "classid", s(classid), "area", area);
    }

    public static void getPlayUrl(int uid, String token, String roomid, StringCallback callback) {
        post("Live.getPlayUrl", callback, "uid", s(uid), "token", token, "roomid", roomid);
    }

    public static void enterRoom(int uid, int roomid, String token, String city, StringCallback callback) {
        post("Live.enterRoom", callback, "uid", s(uid), "roomid", s(roomid), "token", token, "city", city);
    }

    public static void getFans(int roomid, StringCallback callback) {
        post("Live.getFans", callback, "roomid", s(roomid));
    }

    public static void getShutUpState(int uid, int roomid, StringCallback callback) {
        post("Live.getShutUpState", callback, "uid", s(uid), "roomid", s(roomid));
    }

    /**
     * No callback is passed, so the result and any network error are ignored.
     */
    public static void reportLike(int uid, String token, int roomid) {
        post("Live.reportLike", null, "uid", s(uid), "token", token, "roomid", s(roomid));
    }

    public static void getFollowState(int uid, int touid, StringCallback callback) {
        post("User.getFollowState", callback, "uid", s(uid), "touid", s(touid));
    }

    public static void follow(int uid, int touid, String token, StringCallback callback) {
        post("User.follow", callback, "uid", s(uid), "touid", s(touid), "token", token);
    }

    public static void getContributionRank(int roomid, StringCallback callback) {
        post("Live.getContributionRank", callback, "roomid", s(roomid));
    }

    public static void getRoomGoods(String roomid, StringCallback callback) {
        post("Goods.getRoomGoods", callback, "roomid", roomid);
    }

    public static void getLotteryGoods(String roomid, StringCallback callback) {
        post("Goods.getLotteryGoods", callback, "roomid", roomid);
    }

    /**
     * No parameters are passed, so the request body is an empty form.
     */
    public static void getGiftList(StringCallback callback) {
        post("Gift.getGiftList", callback);
    }

    /**
     * uid and token come from the given user and giftid comes from the gift. Both objects must be
     * non-null because their getters run before the request is built.
     */
    public static void sendGift(UserBean user, GiftBean gift, int touid, StringCallback callback) {
        post("Gift.sendGift", callback, "uid", s(user.getId()), "token", user.getToken(),
                "giftid", s(gift.getId()), "touid", s(touid));
    }

    public static void sendBarrage(int uid, String token, int roomid, String content, StringCallback callback) {
        post("Live.sendBarrage", callback, "uid", s(uid), "token", token, "roomid", s(roomid), "content", content);
    }

    /**
     * token comes last in this signature, after the callback, but it is still sent second in the
     * form, right after uid.
     */
    public static void requestStartLive(int uid, String goodsid, String stream, String title, StringCallback callback, String token) {
        post("Live.startLive", callback, "uid", s(uid), "token", token, "goodsid", goodsid, "stream", stream, "title", title);
    }

    /**
     * page and pagesize arrive as text and are sent unchanged.
     */
    public static void loadOptionalGoods(String page, String pagesize, StringCallback callback) {
        post("Goods.getOptionalGoods", callback, "page", page, "pagesize", pagesize);
    }

    public static void fetchTopics(String page, String pagesize, String keyword, StringCallback callback) {
        post("Live.getTopics", callback, "page", page, "pagesize", pagesize, "keyword", keyword);
    }

    public static void getLuckList(int page, int pagesize, String keyword, StringCallback callback) {
        post("Lottery.getLuckList", callback, "page", s(page), "pagesize", s(pagesize), "keyword", keyword);
    }

    public static void requestPeriods(int page, int pagesize, String roomid, StringCallback callback) {
        post("Lottery.getPeriods", callback, "page", s(page), "pagesize", s(pagesize), "roomid", roomid);
    }

    public static void requestRanking(String rgid, String page, String pagesize, StringCallback callback) {
        post("Lottery.getRanking", callback, "rgid", rgid, "page", page, "pagesize", pagesize);
    }

    public static void requestWinner(String uid, String rgid, StringCallback callback) {
        post("Lottery.getWinner", callback, "uid", uid, "rgid", rgid);
    }

    public static void requestMyCodes(int uid, String rgid, int page, String keyword, StringCallback callback) {
        post("Lottery.getMyCodes", callback, "uid", s(uid), "rgid", rgid, "page", s(page), "keyword", keyword);
    }

    public static void getMyGoodsList(String type, String uid, String page, String pagesize, StringCallback callback) {
        post("Goods.getMyGoods", callback, "type", type, "uid", uid, "page", page, "pagesize", pagesize);
    }

    public static void getMyCodes(String uid, String goodsid, String page, String pagesize, StringCallback callback) {
        post("Goods.getMyCodes", callback, "uid", uid, "goodsid", goodsid, "page", page, "pagesize", pagesize);
    }

    public static void getAddressList(int uid, String token, StringCallback callback) {
        post("Address.getList", callback, "uid", s(uid), "token", token);
    }

    /**
     * isDefault is sent as the is_default field. Any null address field is left out of the form,
     * not sent empty.
     */
    public static void addAddress(int uid, String token, String citycode, String province, String city, String district,
                                  String detail, String username, String mobile, String isDefault, StringCallback callback) {
        post("Address.add", callback, "uid", s(uid), "token", token, "citycode", citycode, "province", province,
                "city", city, "district", district, "detail", detail, "username", username, "mobile", mobile,
                "is_default", isDefault);
    }

    /**
     * Sends the same fields as addAddress plus addressid, which names the record to change.
     */
    public static void editAddress(int uid, String token, String citycode, String province, String city, String district,
                                   String detail, String username, String mobile, String addressid, String isDefault,
                                   StringCallback callback) {
        post("Address.edit", callback, "uid", s(uid), "token", token, "citycode", citycode, "province", province,
                "city", city, "district", district, "detail", detail, "username", username, "mobile", mobile,
                "addressid", addressid, "is_default", isDefault);
    }

    /**
     * Links an address to an order. Both ids arrive as text and are passed through unchanged.
     */
    public static void confirmAddress(int uid, String token, String orderid, String addressid, StringCallback callback) {
        post("Order.confirmAddress", callback, "uid", s(uid), "token", token, "orderid", orderid, "addressid", addressid);
    }

    public static void getLogistics(int uid, String token, String orderid, StringCallback callback) {
        post("Order.getLogistics", callback, "uid", s(uid), "token", token, "orderid", orderid);
    }

    public static void confirmReceipt(int uid, String token, String orderid, StringCallback callback) {
        post("Order.confirmReceipt", callback, "uid", s(uid), "token", token, "orderid", orderid);
    }

    /**
     * uid is text here, whereas markMessageRead takes an int and converts it with s().
     */
    public static void getMessageList(String uid, String token, String page, StringCallback callback) {
        post("Message.getList", callback, "uid", uid, "token", token, "page", page);
    }

    public static void markMessageRead(int uid, String token, String id, StringCallback callback) {
        post("Message.markRead", callback, "uid", s(uid), "token", token, "id", id);
    }
}
