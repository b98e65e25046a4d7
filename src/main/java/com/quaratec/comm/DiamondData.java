/*
 * Runs per-minute diamond charging for a call, plus one-off charges for messages and gifts, all by
 * posting signed requests to the same charge endpoint. startTimer posts the static runnable on a
 * shared Handler. Each tick checks the RTC connection, resolves the local user and the peer from
 * u_id_1 and u_id_2, and computes the minute fee from the peer's talk_Set entry. It then posts the
 * charge, shows low-balance dialogs and reposts itself after TIME. stopTimer clears both ids,
 * leaves the RTC channel and removes pending ticks. A connected tick with either id empty calls
 * stopTimer, so the ids must be set before startTimer.
 */
package com.quaratec.comm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.quaratec.PayActivity;
import com.quaratec.bean.User;
import com.quaratec.dialog.DialogCustom;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.openduo.utils.UserUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.DateTimeUtil;
import com.quaratec.tool.WebUrl;

import java.util.HashMap;
import java.util.Map;

import io.agora.rtc.Constants;
import okhttp3.Call;

import org.json.JSONObject;

public class DiamondData {

	/**
	 * Delay between ticks in milliseconds: 60 * 1000 = 60000, one minute.
	 */
	public static int TIME = 60 * 1000;
	/**
	 * Created during class initialization, so it posts to the Looper of the thread that first
	 * loads this class; startTimer, stopTimer and the runnable all share it.
	 */
	public static Handler handler = new Handler();
	public static Runnable runnable = null;
	/**
	 * Ids of the two call participants as decimal strings; one of them must match
	 * MyApplication.u_id for a tick to charge. stopTimer resets both to empty.
	 */
	public static String u_id_1 = "";
	public static String u_id_2 = "";

	private static DialogCustom mDialog;

	/**
	 * Result slot written by miuGiftKou and by its network callbacks: 0 for sent or accepted, 2
	 * for a balance too low, -1 for failure.
	 */
	public static int gift_return = 0;

	/**
	 * Posts with zero delay, so the first tick runs on the handler's next loop pass rather than a
	 * minute later.
	 */
	public static void startTimer() {
		System.out.println("===========startTimer====================");
		handler.postDelayed(runnable, 0);
	}

	/**
	 * from only appears in the log line. Leaving the channel has its own try, so a failure there
	 * does not skip removing the pending tick.
	 */
	public static void stopTimer(String from) {
		System.out.println("============stopTimer===================" + from);
		u_id_1 = "";
		u_id_2 = "";
		try {
			MyApplication.openDuoApplication.rtcEngine().leaveChannel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
			handler.removeCallbacks(runnable);
			e.printStackTrace();
		}
	}

	static {
		// Built once in the static initializer so startTimer and stopTimer post and remove the
		// same Runnable instance; removeCallbacks matches by that instance.
		runnable = new Runnable() {

			@Override
			public void run() {
				try {
					System.out
							.println("====================== \u6bcf\u5206\u949f\u6267\u884c\u4e00\u6b21\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
					System.out
							.println("计费模块调用=====这个三个状态接受 监控   getConnectionState="
									+ MyApplication.openDuoApplication
											.rtcEngine().getConnectionState());

					// Any exception from parsing ids, looking up the peer or building requests
					// lands in the catch below and stops the call.
					try {

						System.out
								.println("\u8ba1\u8d39\u6a21\u5757\u8c03\u7528\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff011");
						// Charging happens only while the connection state is CONNECTED. In any other
						// state, this tick charges nothing and stops nothing.
						if (MyApplication.openDuoApplication.rtcEngine()
								.getConnectionState() == Constants.CONNECTION_STATE_CONNECTED) {
							// Null ids are normalized to empty so the length checks below cannot
							// throw.
							if (u_id_1 == null) {
								u_id_1 = "";
							}
							if (u_id_2 == null) {
								u_id_2 = "";
							}

							// Both ids are required; if either is empty the call is treated as
							// ended and stopTimer runs.
							if (u_id_1.length() > 0 && u_id_2.length() > 0) {

								User u = null;
								User u_z = null;
								User myUser = MyApplication.user;

								// Only a local user with sex 0 is charged; for any other value the
								// tick charges nothing and only reschedules.
								if (myUser.getSex() == 0) {

									// Requests both participants' records so
									// MyApplication.all_user can supply the peer below.
									MyApplication.loadUser(u_id_1);

									MyApplication.loadUser(u_id_2);

									// Ids are compared as integers, so leading zeros do not
									// matter, and a non-numeric id throws NumberFormatException
									// into the catch below. Whichever id is not the local user's
									// becomes the peer u_z.
									if (Integer.parseInt(MyApplication.u_id) == Integer
											.parseInt(u_id_1)) {
										u = myUser;
										u_z = MyApplication.all_user
												.get(Integer.parseInt(u_id_2));
									} else if (Integer
											.parseInt(MyApplication.u_id) == Integer
											.parseInt(u_id_2)) {
										u = myUser;
										u_z = MyApplication.all_user
												.get(Integer.parseInt(u_id_1));
									}

									// u stays null when neither id equals MyApplication.u_id,
									// which stops the call. If all_user has no entry for the peer,
									// u_z is null and the fee lookup throws into the catch below.
									if (u != null) {

										// 获取当前系统时间，单位：秒。
										Long nowtime = DateTimeUtil
												.getLongTimeSecond();
										int num = 0;
										// getVt is compared against the current time in seconds.
										// While it is later, the peer's talk_Set price is scaled
										// by Rate_Vip and rounded up: a price of 10 with a rate of
										// 0.75 gives ceil(7.5) = 8. Otherwise num is the unscaled
										// price, 10.
										if (u.getVt() > nowtime) {
											num = (int) Math
													.ceil(MyApplication.talk_Set
															.get(u_z
																	.getDangci())
															* MyApplication.Rate_Vip);
										} else {
											num = MyApplication.talk_Set.get(
													u_z.getDangci()).intValue();
										}
										// Balance below one minute's fee: no charge is posted, a
										// recharge dialog is shown and the call stops.
										if (u.getCost() < num) {

											// The dialog cannot be closed by back or outside taps;
											// its button opens PayActivity with type diamond from
											// the current foreground activity.
											mDialog = new DialogCustom(
													MyActivityManager
															.getInstance()
															.getCurrentActivity(),
													"温馨提示",
													"钻石不足，请充值！",
													"去充值",
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	MyActivityManager
																			.getInstance()
																			.getCurrentActivity(),
																	PayActivity.class);
															intent.putExtra(
																	"type",
																	"diamond");

															Bundle options = new Bundle();
															MyActivityManager
																	.getInstance()
																	.getCurrentActivity()
																	.startActivity(
																			intent,
																			options);

															mDialog.dismiss();
														}
													});
											mDialog.setCanotBackPress();
											mDialog.setCanceledOnTouchOutside(false);
											mDialog.show();

											System.out.println("视频中断-----------钻石不足");
											stopTimer("视频中断-----------钻石不足");

										} else {

											String s = System.currentTimeMillis()
													+ UserUtil.myuserIdFormat();
											// One minute's charge: the peer as z_u_id, gift_id -1
											// marking the call-minute charge, and num.
											Map<String, String> parpMap = new HashMap<String, String>();
											parpMap.put("z_u_id", "" + u_z.getId());
											parpMap.put("gift_id", "-1");
											parpMap.put("num", "" + num);

											// The signature is computed over the three parameters
											// before sign itself is added, so sign is not part of
											// its own input.
											String sign = WebUrl.getUrlParpSign(
													parpMap,
													MyApplication.getMD5_key());
											parpMap.put("sign", sign);

											// The session id goes into the URL built by
											// WebUrl.getUrlParp, not into the form body.
											String url = WebUrl.getUrlParp(null,
													"https://billing.example/dia/miu.jsp",
													MyApplication.getSessionid(), "");

											// The charge is posted asynchronously; the threshold
											// checks below run without waiting for its response.
											OkhttpUtil.okHttpPost(url, parpMap,
													new CallBackUtil.CallBackString() {
														@Override
														public void onFailure(
																Call call,
																Exception e) {
															// A network failure shows a toast on the current
															// activity and stops the call.
															Toast mToast = Toast.makeText(
																	MyActivityManager
																			.getInstance()
																			.getCurrentActivity(),
																	"网络异常，请稍后再试",
																	Toast.LENGTH_LONG);
															mToast.show();
															System.out
																	.println("视频中断-----------onFailure");
															stopTimer("run time = onFailure ");
														}

														@Override
														public void onResponse(
																String response) {

															// sessionOutTime returns true, and shows its own
															// exit dialog, on a null map or an error OP_KEY; the
															// call is then stopped without further parsing.
															JSONObject retMap = BOkHttpJson
																	.parseDataToMap(response);

															if (!ErrorData
																	.sessionOutTime(retMap)) {
																MyApplication
																		.iniUserUrl(retMap);

																String OP_KEY = BOkHttpJson
																		.parseDataToStr(
																				retMap,
																				"OP_KEY");
																// Success needs the response to echo
																// OP_KEY_Diamond_miu and carry ret "1". Another ret
																// shows the server's msg and stops; another OP_KEY
																// shows the raw response and stops.
																if (OP_KEY
																		.equals(MyApplication.OP_KEY_Diamond_miu)) {
																	String ret = BOkHttpJson
																			.parseDataToStr(
																					retMap,
																					"ret");
																	if (!ret.equals("1")) {
																		String msg = BOkHttpJson
																				.parseDataToStr(
																						retMap,
																						"msg");
																		Toast mToast = Toast
																				.makeText(
																						MyApplication.mainActivity,
																						msg,
																						Toast.LENGTH_LONG);
																		mToast.show();
																		System.out
																				.println("视频中断-----------异常，msg="
																						+ msg);
																		stopTimer("视频中断-----------异常，msg="
																				+ msg);
																	}
																} else {
																	Toast mToast = Toast
																			.makeText(
																					MyApplication.mainActivity,
																					response,
																					Toast.LENGTH_LONG);
																	mToast.show();
																	System.out
																			.println("视频中断-----------异常，response="
																					+ response);
																	stopTimer("视频中断-----------异常，response="
																			+ response);
																}
															} else {
																stopTimer("视频中断-----------异常1，response="
																		+ response);
															}
														}
													});

											// Warning-only band, with a balance between four and
											// five minutes of fees inclusive. With num 8, a
											// balance from 32 to 40 shows this dialog and the call
											// continues.
											if (num * 5 >= u.getCost()
													&& num * 4 <= u.getCost()) {

												mDialog = new DialogCustom(
														MyActivityManager
																.getInstance()
																.getCurrentActivity(),
														"温馨提示",
														"钻石不足5分钟消费，当低于2分钟时强制挂断！",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		MyActivityManager
																				.getInstance()
																				.getCurrentActivity(),
																		PayActivity.class);
																intent.putExtra(
																		"type",
																		"diamond");

																Bundle options = new Bundle();
																MyActivityManager
																		.getInstance()
																		.getCurrentActivity()
																		.startActivity(
																				intent,
																				options);

																mDialog.dismiss();
															}
														},
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																mDialog.dismiss();
															}
														}, "去充值", "知道了");
												mDialog.setCanotBackPress();
												mDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
												mDialog.show();

												System.out.println("只负责提示");

											}

											// Checked independently of the band above. With num 8,
											// a balance of 16 or less shows a recharge dialog and
											// stops the call after this minute's charge has been
											// posted.
											if (num * 2 >= u.getCost()) {

												mDialog = new DialogCustom(
														MyActivityManager
																.getInstance()
																.getCurrentActivity(),
														"温馨提示",
														"钻石不足2分钟消费，请充值！",
														"去充值",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																Intent intent = new Intent(
																		MyActivityManager
																				.getInstance()
																				.getCurrentActivity(),
																		PayActivity.class);
																intent.putExtra(
																		"type",
																		"diamond");

																Bundle options = new Bundle();
																MyActivityManager
																		.getInstance()
																		.getCurrentActivity()
																		.startActivity(
																				intent,
																				options);

																mDialog.dismiss();
															}
														});
												mDialog.setCanotBackPress();
												mDialog.setCanceledOnTouchOutside(false);
												mDialog.show();

												System.out
														.println("视频中断-----------钻石不足2分钟消费");
												stopTimer("视频中断-----------钻石不足2分钟消费");

											}

										}

									} else {
										System.out.println("视频中断-----------u==null");
										stopTimer("视频中断-----------u==null");
									}

								}

							} else {

								System.out.println("视频中断-----------u_id_2="
										+ u_id_2 + ",u_id_1=" + u_id_1);
								stopTimer("视频中断-----------u_id_2=" + u_id_2
										+ ",u_id_1=" + u_id_1);

							}

						}

					} catch (Exception e) {
						// Covers failures such as a bad id parse or a missing peer record.
						System.out.println("视频中断-----------Exception,e="
								+ e.toString());
						stopTimer("run time = Exception");
						e.printStackTrace();
					}

					// Each tick schedules the next one TIME ms later, keeping the one-minute
					// cadence.
					handler.postDelayed(this, TIME);

				} catch (Exception e) {
					// Reached when logging, the connection-state read outside the inner try, or
					// posting fails; this path does not repost the runnable.
					stopTimer("bigan - err--stop");
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * Charges one message fee from u, with u_id_s as z_u_id, but only when u has sex 0. Returns 2
	 * when the balance is below the fee, otherwise 0, even while the request is still queued. The
	 * server's verdict only reaches the callbacks, which toast and call loginOutRtm on any
	 * failure.
	 */
	public static int miuMessageKou(final Context context_now, final User u,
			String u_id_s) {
		int return_num = 0;
		if (u.getSex() == 0) {

			// 获取当前系统时间，单位：秒
			Long nowtime = DateTimeUtil.getLongTimeSecond();
			int num = 0;
			if (u.getVt() > nowtime) {
				// VIP pricing as in the call timer: Msg_Koufei scaled by Rate_Vip and rounded up,
				// so 3 * 0.75 = 2.25 becomes 3.
				num = (int) Math.ceil(MyApplication.Msg_Koufei
						* MyApplication.Rate_Vip);
			} else {
				num = MyApplication.Msg_Koufei;
			}

			if (u.getCost() < num) {

				return 2;
			}

			String s = System.currentTimeMillis() + UserUtil.myuserIdFormat();
			Map<String, String> parpMap = new HashMap<String, String>();
			parpMap.put("z_u_id", u_id_s);
			// gift_id -2 marks a message charge on the same endpoint that takes -1 for call
			// minutes.
			parpMap.put("gift_id", "-2");
			parpMap.put("num", "" + num);

			String sign = WebUrl.getUrlParpSign(parpMap,
					MyApplication.getMD5_key());
			parpMap.put("sign", sign);

			String url = WebUrl.getUrlParp(null, "https://billing.example/dia/miu.jsp",
					MyApplication.getSessionid(), "");

			OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
				@Override
				public void onFailure(Call call, Exception e) {
					Toast mToast = Toast.makeText(context_now,
							"网络异常，请稍后再试", Toast.LENGTH_LONG);
					mToast.show();
					MyApplication.openDuoApplication.loginOutRtm();
				}

				@Override
				public void onResponse(String response) {

					// Every response, successful or not, first re-logs the RTM session under u's
					// formatted id before it is parsed.
					String u_id_my = UserUtil.myuserIdFormat(u.getId());
					MyApplication.openDuoApplication
							.loginOutRtmAndloginRtm_C(u_id_my);

					JSONObject retMap = BOkHttpJson.parseDataToMap(response);

					if (!ErrorData.sessionOutTime(retMap)) {
						MyApplication.iniUserUrl(retMap);

						String OP_KEY = BOkHttpJson.parseDataToStr(retMap,
								"OP_KEY");
						if (OP_KEY.equals(MyApplication.OP_KEY_Diamond_miu)) {
							String ret = BOkHttpJson
									.parseDataToStr(retMap, "ret");
							if (!ret.equals("1")) {
								String msg = BOkHttpJson.parseDataToStr(retMap,
										"msg");
								Toast mToast = Toast.makeText(context_now, msg,
										Toast.LENGTH_LONG);
								mToast.show();
								MyApplication.openDuoApplication.loginOutRtm();

							}
						} else {

							Toast mToast = Toast.makeText(context_now,
									response, Toast.LENGTH_LONG);
							mToast.show();
							MyApplication.openDuoApplication.loginOutRtm();

						}
					} else {
						MyApplication.openDuoApplication.loginOutRtm();
					}
				}
			});
		}
		return return_num;
	}

	/**
	 * Charges cost diamonds for gift_id to u_id_s, with no VIP scaling or sex check. gift_return
	 * is reset to 0, set to 2 synchronously when the balance is short, and set to 0 or -1 by the
	 * callbacks. The method returns the field's value at the moment it returns, so the server's
	 * result shows only through gift_return once a callback has run.
	 */
	public static int miuGiftKou(final Context context_now, final User u,
			String u_id_s, int cost, String gift_id) {

		gift_return = 0;

		// 获取当前系统时间，单位：秒
		Long nowtime = DateTimeUtil.getLongTimeSecond();
		int num = cost;

		// Short balance: no request is sent and 2 is returned.
		if (u.getCost() < num) {

			gift_return = 2;

		} else {

			String s = System.currentTimeMillis() + UserUtil.myuserIdFormat();
			Map<String, String> parpMap = new HashMap<String, String>();
			parpMap.put("z_u_id", u_id_s);
			parpMap.put("gift_id", gift_id);
			parpMap.put("num", "" + num);

			String sign = WebUrl.getUrlParpSign(parpMap,
					MyApplication.getMD5_key());
			parpMap.put("sign", sign);

			String url = WebUrl.getUrlParp(null, "https://billing.example/dia/miu.jsp",
					MyApplication.getSessionid(), "");

			OkhttpUtil.okHttpPost(url, parpMap,
					new CallBackUtil.CallBackString() {
						@Override
						public void onFailure(Call call, Exception e) {
							Toast mToast = Toast.makeText(context_now,
									"网络异常，请稍后再试", Toast.LENGTH_LONG);
							mToast.show();
							MyApplication.openDuoApplication.loginOutRtm();

							gift_return = -1;

						}

						@Override
						public void onResponse(String response) {

							String u_id_my = UserUtil.myuserIdFormat(u.getId());
							MyApplication.openDuoApplication
									.loginOutRtmAndloginRtm_C(u_id_my);

							JSONObject retMap = BOkHttpJson
									.parseDataToMap(response);

							if (!ErrorData.sessionOutTime(retMap)) {
								MyApplication.iniUserUrl(retMap);

								String OP_KEY = BOkHttpJson.parseDataToStr(
										retMap, "OP_KEY");
								if (OP_KEY
										.equals(MyApplication.OP_KEY_Diamond_miu)) {
									String ret = BOkHttpJson.parseDataToStr(
											retMap, "ret");
									// ret 1 leaves gift_return at 0; every other outcome sets -1
									// and logs out of RTM.
									if (ret.equals("1")) {

										gift_return = 0;

									} else {
										String msg = BOkHttpJson
												.parseDataToStr(retMap, "msg");
										Toast mToast = Toast.makeText(
												context_now, msg, Toast.LENGTH_LONG);
										mToast.show();
										MyApplication.openDuoApplication
												.loginOutRtm();

										gift_return = -1;

									}
								} else {

									Toast mToast = Toast.makeText(context_now,
											response, Toast.LENGTH_LONG);
									mToast.show();
									MyApplication.openDuoApplication
											.loginOutRtm();

									gift_return = -1;

								}
							} else {
								MyApplication.openDuoApplication.loginOutRtm();

								gift_return = -1;

							}
						}
					});

		}

		return gift_return;
	}

	/**
	 * n*0.5*0.7
	 * 
	 * @param diamond
	 * @return Rmd
	 */
	public static int getRmdFromDiamond(int diamond) {

		// A fixed factor of 0.35, truncated toward zero: 100 gives 35, and 1 gives 0.35, which
		// becomes 0.
		return (int) (diamond * 0.5f * 0.7f);
	}
}
