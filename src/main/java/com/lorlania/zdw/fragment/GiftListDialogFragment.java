/*
 * Shows a gift picker anchored to the bottom of the video player. It fetches the gift list once,
 * splits it into pages of eight, each a GridView inside a ViewPager, and lets the user pick one
 * gift at a time. Tapping the picked gift again clears the selection and disables sending. A send
 * posts the gift to the server, stores the returned coin balance and level on the user, and
 * forwards the returned token over the host activity's chat socket. Type-1 gifts open a combo
 * overlay with a five-second countdown, during which each tap on the overlay sends again and
 * restarts the count.
 */
package com.lorlania.zdw.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiClient;
import api.ResponseParser;

import util.Navigator;

import app.live.chat.LiveChatSocket;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.GiftPageAdapter;
import com.lorlania.zdw.adapter.GiftPagerAdapter;
import com.lorlania.zdw.bean.GiftBean;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.ui.VideoPlayerActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListDialogFragment extends DialogFragment {

	/**
	 * Shows the current user's coin balance, refreshed after each successful send.
	 */
	private TextView coinText;

	/**
	 * Frame animation of the selection highlight; it is stopped when the same gift is tapped a
	 * second time.
	 */
	private AnimationDrawable selectedAnimation;

	/**
	 * Combo overlay for type-1 gifts; it holds the countdown text and resends on each tap.
	 */
	private RelativeLayout sendGiftLianLayout;

	/**
	 * Every gift parsed from the list response; it is filled only while empty, so a second bind
	 * does not duplicate entries.
	 */
	private List<GiftBean> allGifts = new ArrayList<GiftBean>();

	/**
	 * Gift currently picked, or null when none is; sendGift does nothing while this is null.
	 */
	private GiftBean selectedGift;

	private Button sendButton;

	private TextView depictText;

	private ViewPager giftPager;

	/**
	 * Data part of the gift list response; bindGifts builds nothing until this is set.
	 */
	private String giftListJson;

	/**
	 * Reassigned for each page during binding, so each page's adapter keeps its own list.
	 */
	private List<GiftBean> pageGifts;

	private UserBean currentUser;

	private GiftPagerAdapter pagerAdapter;

	private ImageView selectedGiftImage;

	private ImageView selectedAnimView;

	/**
	 * Highlight view of the previous selection, hidden before the next one is shown.
	 */
	private ImageView previousAnimView;

	/**
	 * Image that last received the scale animation, cleared on the next tap.
	 */
	private ImageView lastGiftImage;

	/**
	 * Seconds left in the combo window; it counts down from 5 to 1, and resetCountdown sets it
	 * back to 5.
	 */
	private int countdown = 5;
	/**
	 * Posts the combo countdown ticks, using the Looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler();

	/**
	 * One GridView per page in page order, so index i is page i while binding.
	 */
	protected List<GridView> gridViews = new ArrayList<GridView>();
	private Gson gson = new Gson();

	/**
	 * The user is loaded first because setupViews reads its coin balance. The window is pinned to
	 * the bottom at full width, and initData runs last so the pager it fills already exists.
	 */
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		currentUser = AppContext.getInstance().loadUser();
		Dialog dialog = new Dialog(getActivity(), R.style.dialog_gift);
		dialog.setContentView(R.layout.view_show_viewpager);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setupViews(dialog);
		initData();
		return dialog;
	}

	/**
	 * Requests the gift list asynchronously; on success it stores the parsed data and binds the
	 * pages.
	 */
	private void initData() {
		ApiClient.getGiftList(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				this.handleResponse(response, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				AppContext.showToast(getActivity(), "");
			}

			public void handleResponse(String response, int id) {
				giftListJson = ResponseParser.parse(response);
				bindGifts();

			}
		});

	}

	/**
	 * Sends the selected gift to the user held by the VideoPlayerActivity host, passing evensend
	 * through to the chat socket. A type-1 gift reveals the combo overlay before the request,
	 * while other gifts just keep the send button enabled.
	 */
	private void sendGift(final String evensend) {
		if (selectedGift != null) {
			if (selectedGift.getType() == 1) {
				sendGiftLianLayout.setVisibility(View.VISIBLE);
			} else {
				setSendEnabled(true);
			}
			ApiClient.sendGift(currentUser, selectedGift, ((VideoPlayerActivity) getActivity()).currentUser.getId(),
					new StringCallback() {
						@Override
						public void onResponse(String response, int id) {
							this.handleResponse(response, id);
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							AppContext.logDebug("", e.toString());
							// The fragment may be detached by the time the request fails, and
							// getString needs it attached.
							if (isAdded()) {
								AppContext.showToast(getActivity(), getString(R.string.senderror));
							}
						}

						public void handleResponse(String response, int id) {
							String data = ResponseParser.parse(response);

							AppContext.logDebug("", response);
							if (data != null) {
								try {
									TextView tv = sendGiftLianLayout
											.findViewById(R.id.tv_show_gift_outtime);
									tv.setText(String.valueOf(countdown));
									JSONObject obj = new JSONObject(data);
									// The response carries the new coin balance and level, and
									// both are saved on the stored user.
									currentUser.setCoin(obj.getString("coin"));
									coinText.setText(currentUser.getCoin());
									currentUser.setLevel(obj.getInt("level"));
									AppContext.getInstance().saveUser(currentUser);
									// Only a win_type of "1" shows win_msg as a toast.
									if (obj.getString("win_type").equals("1")) {
										Toast.makeText(getActivity(), obj.getString("win_msg"), Toast.LENGTH_SHORT)
												.show();
									}
									// Any exception from the socket send is caught here, so the
									// coin and level updates above stay applied.
									try {
										LiveChatSocket chatSocket = ((VideoPlayerActivity) getActivity()).mChatSocket;
										AppContext.logDebug("", "" + chatSocket);
										if (chatSocket != null) {
											chatSocket.sendGift(obj.getString("gifttoken"), currentUser, evensend);
										}
									} catch (Exception e) {

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}
					});

		}
	}

	/**
	 * Sets the colour and the enabled state together, so the button's look matches whether it
	 * accepts taps.
	 */
	private void setSendEnabled(boolean flag) {
		if (flag) {
			sendButton.setBackgroundColor(getResources().getColor(R.color.global));
			sendButton.setEnabled(true);
		} else {
			sendButton.setBackgroundColor(getResources().getColor(R.color.light_gray2));
			sendButton.setEnabled(false);
		}

	}

	/**
	 * Ends the combo window by clearing and hiding the overlay, showing the send button again and
	 * restoring the count to 5.
	 */
	private void resetCountdown() {
		((TextView) sendGiftLianLayout.findViewById(R.id.tv_show_gift_outtime)).setText("");
		sendGiftLianLayout.setVisibility(View.GONE);
		sendButton.setVisibility(View.VISIBLE);
		countdown = 5;
	}

	/**
	 * Binds the dialog's views and click handlers, and reads currentUser, which must already be
	 * loaded.
	 */
	private void setupViews(Dialog dialog) {
		coinText = dialog.findViewById(R.id.tv_show_select_user_coin);
		depictText = dialog.findViewById(R.id.show_gift_depict);
		coinText.setText(currentUser.getCoin());
		// Tapping the bottom bar opens recharge and passes the current balance under "diamonds".
		dialog.findViewById(R.id.rl_show_gift_bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("diamonds", currentUser.getCoin());
				Navigator.showRecharge(getActivity(), bundle);
			}
		});
		giftPager = dialog.findViewById(R.id.vp_gift_page);
		sendGiftLianLayout = dialog.findViewById(R.id.iv_show_send_gift_lian);
		// Raised above the pager so the overlay takes taps over the gift grid.
		sendGiftLianLayout.bringToFront();
		sendGiftLianLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each overlay tap sends again and restarts the window at 5, while the running
				// Handler task keeps counting down from there.
				sendGift("");
				countdown = 5;
				TextView tv = sendGiftLianLayout.findViewById(R.id.tv_show_gift_outtime);
				tv.setText(String.valueOf(countdown));
			}
		});
		sendButton = dialog.findViewById(R.id.btn_show_send_gift);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendClick(v);

			}
		});
		if (selectedGift != null) {
			sendButton.setBackgroundColor(getResources().getColor(R.color.global));
		}

	}

	/**
	 * A tap on a different gift makes it the selection: the combo window resets, every cell's
	 * badge is redrawn, the new image scales, a frame animation highlights it and the description
	 * shows it. A repeat tap on the current gift restores its badge, hides the highlight and
	 * clears the selection, which disables sending.
	 */
	private void onGiftSelected(AdapterView<?> parent, View view, int position) {
		GiftBean gb = (GiftBean) parent.getItemAtPosition(position);
		// The old scale animation and highlight are cleared before either branch runs.
		if (lastGiftImage != null) {
			lastGiftImage.clearAnimation();
		}
		if (previousAnimView != null) {
			previousAnimView.setVisibility(View.GONE);
		}
		GiftBean clickBean = (GiftBean) parent.getItemAtPosition(position);
		// This compares by reference, so the same GiftBean object from the adapter counts as a
		// repeat tap.
		if (clickBean != selectedGift) {
			selectedAnimView = view.findViewById(R.id.iv_show_gift_selected_anim);
			selectedGiftImage = view.findViewById(R.id.iv_show_gift_img);
			resetCountdown();
			selectedGift = (GiftBean) parent.getItemAtPosition(position);
			setSendEnabled(true);
			// restore the badge of every visible gift cell
			for (int i = 0; i < gridViews.size(); i++) {
				for (int j = 0; j < gridViews.get(i).getChildCount(); j++) {
					// Type-1 gifts get the gift_lian badge, id 42 gets gift_baowei, and every
					// other gift gets no badge.
					if (((GiftBean) gridViews.get(i).getItemAtPosition(j)).getType() == 1) {
						selectedAnimView.setVisibility(View.GONE);
						selectedAnimView.setImageResource(Color.TRANSPARENT);
						gridViews.get(i).getChildAt(j).findViewById(R.id.iv_show_gift_selected)
								.setBackgroundResource(R.drawable.gift_lian);
					} else if (((GiftBean) gridViews.get(i).getItemAtPosition(j)).getId() == 42) {
						gridViews.get(i).getChildAt(j).findViewById(R.id.iv_show_gift_selected)
								.setBackgroundResource(R.drawable.gift_baowei);
					} else {
						selectedAnimView.setVisibility(View.GONE);
						selectedAnimView.setImageResource(Color.TRANSPARENT);
						gridViews.get(i).getChildAt(j).findViewById(R.id.iv_show_gift_selected)
								.setBackgroundResource(Color.TRANSPARENT);
					}
				}

			}
			Animation scale = AnimationUtils.loadAnimation(getActivity(), R.anim.gift_item_scale_anim);
			selectedGiftImage.startAnimation(scale);
			// Kept so the next tap can stop this animation.
			lastGiftImage = selectedGiftImage;
			String giftname = gb.getGiftname();
			String num = gb.getNum();
			String experience = gb.getExperience();

			// Gift 42 shows only its name, while other gifts add their experience and num to the
			// text.
			if (gb.getId() == 42) {
				String str = "" + giftname + "";
				depictText.setText(Html.fromHtml(str));
			} else {
				String str = "" + giftname + "" + experience + "钻、" + "同时获得" + num + "次参与机会！";
				depictText.setText(Html.fromHtml(str));
			}

			selectedAnimView.setVisibility(View.VISIBLE);
			selectedAnimView.setImageResource(R.drawable.gif_item_select);
			// The resource set just above is cast to AnimationDrawable so it can be started, so
			// gif_item_select has to be a frame animation for this cast to work.
			selectedAnimation = (AnimationDrawable) selectedAnimView.getDrawable();
			selectedAnimation.start();
			previousAnimView = selectedAnimView;
		} else {
			if (((GiftBean) parent.getItemAtPosition(position)).getType() == 1) {
				view.findViewById(R.id.iv_show_gift_selected).setBackgroundResource(R.drawable.gift_lian);
			} else {
				if (((GiftBean) parent.getItemAtPosition(position)).getId() == 42) {
					view.findViewById(R.id.iv_show_gift_selected).setBackgroundResource(R.drawable.gift_baowei);
				} else {
					view.findViewById(R.id.iv_show_gift_selected).setBackgroundResource(Color.TRANSPARENT);
				}
			}

			view.findViewById(R.id.iv_show_gift_img).setBackgroundResource(Color.TRANSPARENT);

			// Uses the highlight view and animation kept from the earlier selection of this same
			// gift.
			selectedAnimView.setVisibility(View.GONE);
			selectedAnimView.setImageResource(Color.TRANSPARENT);
			selectedAnimation.stop();
			selectedGift = null;
			setSendEnabled(false);
		}

	}

	/**
	 * Sends only while the host activity's canSendGift flag is true. For a type-1 gift the button
	 * hides and a one-second tick task starts before the first send, while any other gift is sent
	 * at once.
	 */
	private void onSendClick(final View v) {
		if (((VideoPlayerActivity) getActivity()).canSendGift) {
			if ((selectedGift != null) && (selectedGift.getType() == 1)) {
				v.setVisibility(View.GONE);
				if (handler != null) {
					// counts the combo window down once per second
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Trace: the count starts at 5, and each tick reposts itself and
							// decrements, showing 4, 3, 2 and 1. The tick that sees 1 resets the
							// overlay without reposting, so the window lasts five seconds unless
							// an overlay tap sets the count back to 5.
							if (countdown == 1) {
								resetCountdown();
								handler.removeCallbacks(this);
							} else {
								handler.postDelayed(this, 1000);
								countdown--;
								TextView tv = sendGiftLianLayout.findViewById(R.id.tv_show_gift_outtime);
								tv.setText(String.valueOf(countdown));

							}
						}
					}, 1000);
					sendGift("");
				}
			} else {
				sendGift("");
			}
		}
	}

	/**
	 * Builds the pager once. It parses the stored JSON into allGifts, then slices that list into
	 * pages of eight, each a GridView with its own adapter and click listener. Later calls only
	 * reattach the existing pager adapter.
	 */
	private void bindGifts() {
		if ((pagerAdapter == null && giftListJson != null)) {
			if (allGifts.size() == 0) {
				try {
					JSONArray array = new JSONArray(giftListJson);
					for (int i = 0; i < array.length(); i++) {
						GiftBean gift = gson.fromJson(array.getString(i), GiftBean.class);
						allGifts.add(gift);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			List<View> pageViews = new ArrayList<View>();
			int pageSize = 8;
			// Ceiling division: 17 gifts give 17 / 8 = 2 full pages plus 1 for the remainder, so 3
			// pages holding 8, 8 and 1 gifts.
			int pageCount = (allGifts.size() % pageSize == 0) ? allGifts.size() / pageSize
					: allGifts.size() / pageSize + 1;
			int curPosition = 0;

			for (int i = 0; i < pageCount; i++) {
				try {
					View pageView = LayoutInflater.from(getActivity()).inflate(R.layout.view_show_gifts_gv, null);
					pageViews.add(pageView);
					pageGifts = new ArrayList<GiftBean>();
					for (int j = 0; j < pageSize; j++) {
						// curPosition carries over between pages, so the last page stops early
						// once the gifts run out.
						if (curPosition >= allGifts.size()) {
							break;
						}
						pageGifts.add(allGifts.get(curPosition));
						++curPosition;
					}
					// Added in page order, so gridViews.get(i) is the grid that was just inflated.
					gridViews.add(pageView.findViewById(R.id.gv_gift_list));
					gridViews.get(i).setAdapter(new GiftPageAdapter(pageGifts));
				} catch (Exception e) {
					// A failure on any page returns before the pager adapter is created, leaving
					// pagerAdapter null.
					return;
				}
				gridViews.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						onGiftSelected(parent, view, position);

					}

				});
			}
			pagerAdapter = new GiftPagerAdapter(pageViews);
		}
		// Runs on every call; before the list is bound, pagerAdapter is null.
		giftPager.setAdapter(pagerAdapter);
	}
}
