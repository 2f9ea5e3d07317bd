/*
 * Uploads a cropped avatar in two server steps. checkHeadUpload first posts to HttpCode.isPutIMg
 * to ask whether an upload is allowed, and only on an OK reply calls uploadHead, which posts the
 * image to HttpCode.putHeadIng. Both build a form map with the token, type 1 and isElrevanJson
 * true. Both report to the caller's ElreVanCallBack: an empty token through notifyEmptyToken, a
 * network failure as -3, and server replies through onFinshed. Replies arrive through
 * SubscriberListener's onNext or onError rather than as return values.
 */
package com.alravia;

import android.app.Activity;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.init.ResultNotifier;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;

import java.util.HashMap;
import java.util.Map;

public class HeadUploader {

	/**
	 * imageBase64 is already a Base64 string (JPEG, from BitmapUtil.toBase64) and is sent as "data"
	 * with ext "jpg" and type 1. An empty token is reported through notifyEmptyToken and no
	 * request is sent.
	 */
	public static void uploadHead(final Activity activity, final String token,
			String imageBase64, final ElreVanCallBack callBack) {
		// An exception while building or sending the request is only printed, and the callback is
		// not called.
		try {
			if (!TextUtils.isEmpty(token)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("data", imageBase64);
				params.put("ext", "jpg");
				params.put("token", token);
				params.put("type", 1);
				params.put("isElrevanJson", true);
				// The reply body is typed as Map; on success that map becomes result.data.
				GameSDKApiNetManager.getInstance().requestPost(activity,
						HttpCode.putHeadIng, false, Map.class, params,
						new SubscriberListener() {

							@Override
							public void onError(Throwable e) {
								super.onError(e);
								ResultNotifier.notifyError(callBack, -3, "通信错误");
							}

							@Override
							public void onNext(Object o) {
								// The cast relies on the network layer delivering a
								// GameSDKBaseResponse for this request.
								handleResponse((GameSDKBaseResponse<Map>) o);
							}

							public void handleResponse(GameSDKBaseResponse<Map> t) {
								// The result is created before the try so that the finally block
								// can still deliver it if reading the reply throws; fields that
								// were not set keep their defaults.
								ElreVanResult elreVanResult = new ElreVanResult();
								try {
									if (t != null && t.isOk()) {
										// Success is reported as 200 whatever code the server
										// itself sent.
										elreVanResult.code = 200;
										elreVanResult.msg = t.getMessage();
										elreVanResult.data = t.getData();
									} else {
										elreVanResult.code = t.getCode();
										elreVanResult.msg = t.getMessage();
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// Called once per reply, on success, on refusal and when
									// reading the reply throws.
									callBack.onFinshed(elreVanResult);
								}
							}
						});
			} else {
				ResultNotifier.notifyEmptyToken(callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 上传前看看能不能上传？
	 * 
	 * @param activity
	 * @param token
	 * @param imageBase64
	 */
	public static void checkHeadUpload(final Activity activity,
			final String token, final String imageBase64, final ElreVanCallBack callBack) {
		// As in uploadHead, an exception here is only printed and the callback is not called.
		try {
			if (!TextUtils.isEmpty(token)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("token", token);
				params.put("type", 1);
				params.put("isElrevanJson", true);
				// The reply is typed as WSResultUser, but only isOk, the code and the message are
				// read.
				GameSDKApiNetManager.getInstance().requestPost(activity,
						HttpCode.isPutIMg, false, WSResultUser.class, params,
						new SubscriberListener() {

							@Override
							public void onError(Throwable e) {
								super.onError(e);
								ResultNotifier.notifyError(callBack, -3, "通信错误");
							}

							@Override
							public void onNext(Object o) {
								handleResponse((GameSDKBaseResponse<WSResultUser>) o);
							}

							public void handleResponse(
									GameSDKBaseResponse<WSResultUser> t) {
								try {
									ElreVanResult elreVanResult = new ElreVanResult();
									// On refusal the server code and message go to the callback
									// and nothing is uploaded. A null reply is reported as -4.
									if (t != null && t.isOk()) {
										// On approval the same activity, token, image and callback
										// go to uploadHead, so the result the caller finally sees
										// comes from the upload and not from this check.
										uploadHead(activity, token, imageBase64,
												callBack);
									} else {
										elreVanResult.code = t.getCode();
										elreVanResult.msg = t.getMessage();
										callBack.onFinshed(elreVanResult);
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Also reached if the callback itself throws while handling a
									// refusal.
									ResultNotifier.notifyError(callBack, -4, "服务器返回的未知错误");
								}
							}
						});
			} else {
				ResultNotifier.notifyEmptyToken(callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
