/*
 * Runs a full-screen, portrait cash-withdrawal dialog in which the user picks a WX or Ali account,
 * has its bind status checked, and confirms a red-packet payout. The constructor sizes views from
 * the screen size, wires listeners and shows the choose screen. Later screens are made by toggling
 * the visibility of sections of one layout. Clicks record the chosen method in type, network
 * replies set isBind and account, and the OK button sends these to WachatRedNet.bindAccount. On
 * success it reports code 200 to the caller's callback, and closing from the choose screen reports
 * -1.
 */
package com.elrevan.subscriptio;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSToastUtil;
import com.elrevan.utils.WSDeviceUtil;

public class RedPacketPortraitDialog extends Dialog {

	Context mContext;
	ElreVanCallBack mCallBack;
	/**
	 * Sizing base taken from the display in initView and read by initWx, initAli, initTip and
	 * showTip to size text and buttons.
	 */
	int baseHeight, baseWidth;
	/**
	 * Resource ids looked up by name through MyResource, each kept next to the view it locates.
	 */
	private int baseLayout, redPacketColse, redPacketTitleImg, titleImgIconWX, titleImgIconAli, redPacketTitle,
			redPacketTitleLine, redPacketTopTitle, redPacketTopTipTitle, redPacketWX, redPacketAli, red_bottom_one,
			redPacketUserId, recPacketTipBtnOk, recPacketTipBtnCanel, wxIdCopy, wxNameCopy, redPacketWxTx1,
			redPacketWxTx2, redPacketWxTx3, redPacketWx, redPacketTipLL, redPacketTipImg, redPacketTipColse,
			redPacketTipText1, redPacketTipText2, redPacketTipText3, redPacketAliText1, redPacketAliText2,
			redPacketAliLL, redPacketAliEdt, redPacketAliBtn;
	private ImageView close, titleImg, titleTipImg, titleTipBack;
	private TextView titleText, wxText1, wxText2, wxText3, wxNameCopyBtn, wxIdCopyBtn, tipText1, tipText2, tipText3,
			tipBtnOk, tipBtnCancel, aliEdtText1, aliEdtText2, aliEdtBtn;
	private RelativeLayout titleRL, titleTipRL, redPacketWXRelat, redPacketAliRelat;
	private View titleLine;
	private LinearLayout oneLinear, wxLinear, tipLinear, aliEdtLinear;
	/**
	 * Chosen method: 0 until a choice is made, 1 for WX and 2 for Ali. It is read by showTip, the
	 * tip back button and the OK button.
	 */
	int type = 0;
	/**
	 * Set only from a bindStatus reply. It decides where the tip back button returns to and
	 * whether OK sends the typed Ali text.
	 */
	boolean isBind;
	/**
	 * Taken from third_account in a bound reply, or from the Ali edit box when not bound. It is
	 * sent by bindAccount.
	 */
	String account;
	private EditText aliEdtEdt;
	String userId, nickName, passBack;
	int cash;

	/**
	 * The init order matters: initView sets the content view and baseWidth/baseHeight, which the
	 * later findViewById calls and size steps depend on. initListener needs every view to exist,
	 * and showFirst then sets the starting visibility.
	 */
	public RedPacketPortraitDialog(Context context, String userId, String nick_name, int cash, String passback,
			ElreVanCallBack callBack) {
		super(context, MyResource.getStyleID("ws_red_showSelfDialog"));
		mContext = context;
		mCallBack = callBack;
		this.userId = userId;
		this.nickName = nick_name;
		this.cash = cash;
		this.passBack = passback;
		initView();
		initWx();
		initAli();
		initTip();
		initListener();
		showFirst();
	}

	private void initView() {
		baseLayout = MyResource.getLayoutId("ws_red_packet_dialog_portrait");
		// Makes the window fill the screen with no decor padding. Pan mode keeps the focused Ali
		// edit box in view when the keyboard opens.
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		this.getWindow().setAttributes(layoutParams);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Must run before any findViewById, or the lookups find no views.
		this.setContentView(baseLayout);
		this.setCanceledOnTouchOutside(false);

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		int windowWidth = outSize.x;
		int windowHeight = outSize.y;
		// Divides before multiplying, so a 1080×1920 display gives 1080/9*7 = 840 and 1920/2 =
		// 960.
		baseWidth = windowWidth / 9 * 7;
		baseHeight = windowHeight / 2;

		redPacketColse = MyResource.getViewID("redPacketColse");
		close = this.findViewById(redPacketColse);
		redPacketTitleImg = MyResource.getViewID("redPacketTitleImg");
		titleImg = this.findViewById(redPacketTitleImg);
		redPacketTitle = MyResource.getViewID("redPacketTitle");
		titleText = this.findViewById(redPacketTitle);
		// 微信id
		redPacketWX = MyResource.getViewID("redPacketWX");
		redPacketWXRelat = this.findViewById(redPacketWX);
		// 支付宝账号
		redPacketAli = MyResource.getViewID("redPacketAli");
		redPacketAliRelat = this.findViewById(redPacketAli);
		// 图标
		titleImgIconWX = MyResource.getDrawableId("ws_pay_icon_wxpay");
		titleImgIconAli = MyResource.getDrawableId("ws_pay_icon_alipay");
		// Hidden on the choose screen, then shown with the WX or Ali icon once a method is picked.
		titleImg.setVisibility(View.GONE);
		// 两个按钮
		red_bottom_one = MyResource.getViewID("red_bottom_one");
		oneLinear = this.findViewById(red_bottom_one);
		// 分界线
		redPacketTitleLine = MyResource.getViewID("redPacketTitleLine");
		titleLine = this.findViewById(redPacketTitleLine);
		// title
		redPacketTopTitle = MyResource.getViewID("redPacketTopTitle");
		titleRL = this.findViewById(redPacketTopTitle);
		// 单纯的title
		redPacketTopTipTitle = MyResource.getViewID("redPacketTopTipTitle");
		titleTipRL = this.findViewById(redPacketTopTipTitle);
	}

	private void initWx() {
		// For baseWidth 840 this gives 840/70 = 12; setTextSize(float) takes scaled-pixel units.
		int wxTextSize = baseWidth / 70;
		redPacketWxTx1 = MyResource.getViewID("redPacketWxTx1");
		wxText1 = this.findViewById(redPacketWxTx1);
		wxText1.setTextSize(wxTextSize);
		redPacketWxTx2 = MyResource.getViewID("redPacketWxTx2");
		wxText2 = this.findViewById(redPacketWxTx2);
		wxText2.setTextSize(wxTextSize);
		redPacketWxTx3 = MyResource.getViewID("redPacketWxTx3");
		wxText3 = this.findViewById(redPacketWxTx3);
		wxText3.setTextSize(wxTextSize);
		redPacketWx = MyResource.getViewID("redPacketWx");
		wxLinear = this.findViewById(redPacketWx);
		// uid
		redPacketUserId = MyResource.getViewID("redPacketUserId");
		// wxUserId is declared at the end of the class. A null userId shows as "ID:null" through
		// string concatenation.
		wxUserId = this.findViewById(redPacketUserId);
		wxUserId.setText("ID:" + userId);
		// 复制
		wxNameCopy = MyResource.getViewID("wxNameCopy");
		wxNameCopyBtn = this.findViewById(wxNameCopy);
		wxIdCopy = MyResource.getViewID("wxIdCopy");
		wxIdCopyBtn = this.findViewById(wxIdCopy);
	}

	private void initAli() {
		int aliTextSize = baseWidth / 70;
		redPacketAliLL = MyResource.getViewID("redPacketAliLL");
		aliEdtLinear = this.findViewById(redPacketAliLL);
		redPacketAliText1 = MyResource.getViewID("redPacketAliText1");
		aliEdtText1 = this.findViewById(redPacketAliText1);
		aliEdtText1.setTextSize(aliTextSize + 2);
		redPacketAliEdt = MyResource.getViewID("redPacketAliEdt");
		aliEdtEdt = this.findViewById(redPacketAliEdt);
		// For 840×960 the edit box is 420 wide and 96 high, with a 15dp top margin.
		LinearLayout.LayoutParams aliEdtparams = new LinearLayout.LayoutParams(baseWidth / 2, baseHeight / 10); // 宽高
		aliEdtparams.topMargin = WSDeviceUtil.dip2px(mContext, 15);
		aliEdtEdt.setLayoutParams(aliEdtparams);
		aliEdtEdt.setTextSize(aliTextSize);
		redPacketAliText2 = MyResource.getViewID("redPacketAliText2");
		aliEdtText2 = this.findViewById(redPacketAliText2);
		aliEdtText2.setTextSize(aliTextSize);
		redPacketAliBtn = MyResource.getViewID("redPacketAliBtn");
		aliEdtBtn = this.findViewById(redPacketAliBtn);
		// For 840×960 the button is 588 wide and 120 high. The cast truncates the fraction.
		LinearLayout.LayoutParams aliEdtBtnParams = new LinearLayout.LayoutParams(
				(int) (baseWidth * 0.7), baseHeight / 8); // 宽高
		aliEdtBtnParams.topMargin = WSDeviceUtil.dip2px(mContext, 15);
		aliEdtBtn.setLayoutParams(aliEdtBtnParams);
		aliEdtBtn.setTextSize(aliTextSize);
	}

	private void initTip() {
		int textSize = baseWidth / 60;
		redPacketTipImg = MyResource.getViewID("redPacketTipImg");
		titleTipImg = this.findViewById(redPacketTipImg);
		// Square image sized from height alone, so 960 gives 192×192, centred horizontally.
		RelativeLayout.LayoutParams tipImgParams = new RelativeLayout.LayoutParams(baseHeight / 5, baseHeight / 5); // 宽高
		tipImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tipImgParams.topMargin = WSDeviceUtil.dip2px(mContext, 15);
		titleTipImg.setLayoutParams(tipImgParams);
		redPacketTipLL = MyResource.getViewID("redPacketTipLL");
		tipLinear = this.findViewById(redPacketTipLL);
		redPacketTipColse = MyResource.getViewID("redPacketTipColse");
		titleTipBack = this.findViewById(redPacketTipColse);
		redPacketTipText1 = MyResource.getViewID("redPacketTipText1");
		tipText1 = this.findViewById(redPacketTipText1);
		tipText1.setTextSize(textSize);
		redPacketTipText2 = MyResource.getViewID("redPacketTipText2");
		tipText2 = this.findViewById(redPacketTipText2);
		tipText2.setTextSize(textSize);
		redPacketTipText3 = MyResource.getViewID("redPacketTipText3");
		tipText3 = this.findViewById(redPacketTipText3);
		tipText3.setTextSize(textSize);
		recPacketTipBtnOk = MyResource.getViewID("recPacketTipBtnOk");
		tipBtnOk = this.findViewById(recPacketTipBtnOk);
		recPacketTipBtnCanel = MyResource.getViewID("recPacketTipBtnCanel");
		tipBtnCancel = this.findViewById(recPacketTipBtnCanel);
		// For 840×960 the cancel button is 336 wide and 120 high.
		LinearLayout.LayoutParams tipCancelParam = new LinearLayout.LayoutParams(
				(int) (baseWidth / 2.5), baseHeight / 8); // 宽高
		tipBtnCancel.setLayoutParams(tipCancelParam);
	}

	/**
	 * Resets to the choose-method screen. It is reached from the constructor, the close button and
	 * the tip back button.
	 */
	private void showFirst() {
		titleLine.setVisibility(View.VISIBLE);
		oneLinear.setVisibility(View.VISIBLE);
		titleText.setText("选择提现方式");
		wxLinear.setVisibility(View.GONE);
		aliEdtLinear.setVisibility(View.GONE);
		titleRL.setVisibility(View.VISIBLE);
		titleTipRL.setVisibility(View.GONE);
		titleImg.setVisibility(View.GONE);
		tipLinear.setVisibility(View.GONE);
	}

	/**
	 * Shows the Ali account form and hides the choose buttons and the tip section. The edit box
	 * keeps any text already typed.
	 */
	private void showAliEdt() {
		titleImg.setVisibility(View.VISIBLE);
		titleImg.setImageResource(titleImgIconAli);
		oneLinear.setVisibility(View.GONE);
		aliEdtLinear.setVisibility(View.VISIBLE);
		titleText.setText("支付宝绑定");
		titleTipRL.setVisibility(View.GONE);
		titleRL.setVisibility(View.VISIBLE);
		tipLinear.setVisibility(View.GONE);
	}

	/**
	 * The parameter shadows the field, so callers pass the state directly. The bound-reply
	 * listeners pass true, and the Ali form passes false.
	 */
	private void showTip(boolean isBind) {
		oneLinear.setVisibility(View.GONE);
		titleLine.setVisibility(View.GONE);
		titleRL.setVisibility(View.GONE);
		titleTipRL.setVisibility(View.VISIBLE);
		tipLinear.setVisibility(View.VISIBLE);
		aliEdtLinear.setVisibility(View.GONE);
		switch (type) {
			case 1:
				tipText1.setText("您已经绑定微信：");
				tipBtnCancel.setVisibility(View.GONE);
				break;
			case 2:
				tipText1.setText("您已经绑定支付宝账号：");
				tipBtnCancel.setVisibility(View.VISIBLE);
				break;
		}

		if (isBind) {
			// baseWidth/2 is integer division, so 841 gives 420. The single
			// OK button is wider than the two-button layout.
			LinearLayout.LayoutParams tipOkParam = new LinearLayout.LayoutParams(baseWidth / 2,
					baseHeight / 8); // 宽高
			tipBtnOk.setLayoutParams(tipOkParam);
			tipBtnCancel.setVisibility(View.GONE);
			tipBtnOk.setText("确认提现");

		} else {
			// Not yet bound: OK and cancel share the row, so OK gets the same 336-wide size as
			// cancel plus a 15dp left margin.
			LinearLayout.LayoutParams tipOkParam = new LinearLayout.LayoutParams(
					(int) (baseWidth / 2.5), baseHeight / 8); // 宽高
			tipOkParam.leftMargin = WSDeviceUtil.dip2px(mContext, 15);
			tipBtnOk.setLayoutParams(tipOkParam);
			tipBtnCancel.setVisibility(View.VISIBLE);
			tipBtnOk.setText("确认");
		}
	}

	void initListener() {
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Close acts by which section is showing. From the choose screen it dismisses and
				// reports -1; from the WX or Ali form it returns to the choose screen; otherwise
				// it does nothing.
				if (redPacketWXRelat.isShown()) {
					dismiss();
					callBack(-1);

				} else if (wxLinear.isShown()) {
					showFirst();
				} else if (aliEdtLinear.isShown()) {
					showFirst();
				}
			}
		});
		titleTipBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the tip screen. A WX tip, or an Ali tip from a bound reply, goes to the
				// choose screen, while an unbound Ali tip returns to the edit form.
				switch (type) {
					case 1:
						showFirst();
						break;
					case 2:
						if (isBind)
							showFirst();
						else
							showAliEdt();
						break;
				}
			}
		});
		redPacketWXRelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set before the asynchronous request so that later listeners know which method
				// the reply belongs to.
				type = 1;

				WachatRedNet.bindStatus(mContext, userId, 1, new ElreVanCallBack() {
					@Override
					public void onFinshed(ElreVanResult result) {
						// Any code other than 200 counts as unbound and opens the WX binding form.
						// A 200 reply shows the confirm tip with the returned nickname and stores
						// third_account.
						if (result.code != 200) {
							isBind = false;
							titleImg.setVisibility(View.VISIBLE);
							titleImg.setImageResource(titleImgIconWX);
							oneLinear.setVisibility(View.GONE);
							wxLinear.setVisibility(View.VISIBLE);
							titleText.setText("微信绑定");
						} else {
							isBind = true;
							showTip(true);
							tipText1.setText("您已绑定微信账号：");
							tipText2.setText(result.getData().get("nickname").toString());
							account = (String) result.getData().get("third_account");
							tipBtnCancel.setVisibility(View.GONE);
							tipBtnOk.setText("确认提现");
						}

					}
				});

			}
		});
		redPacketAliRelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type = 2;
				// Same flow as the WX branch, except an unbound reply opens the Ali edit form and
				// a bound reply displays third_account itself.
				WachatRedNet.bindStatus(mContext, userId, 2, new ElreVanCallBack() {
					@Override
					public void onFinshed(ElreVanResult result) {
						if (result.code != 200) {
							isBind = false;
							showAliEdt();
						} else {

							isBind = true;
							showTip(true);
							tipText1.setText("您已绑定支付宝账号：");
							tipText2.setText(result.getData().get("third_account").toString());
							account = (String) result.getData().get("third_account");
							tipBtnCancel.setVisibility(View.GONE);
							tipBtnOk.setText("确认提现");
						}

					}
				});
			}
		});
		wxNameCopyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies this fixed text to the clipboard with a plain-text clip labelled "text".
				String text = "示例公众号";

				ClipData myClip = ClipData.newPlainText("text", text);
				myClipboard.setPrimaryClip(myClip);
				WSToastUtil.showToastLong(mContext, "复制成功");
			}
		});
		wxIdCopyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

				// Copies the user id shown in the WX form.
				String text = userId;
				ClipData myClip = ClipData.newPlainText("text", text);
				myClipboard.setPrimaryClip(myClip);
				WSToastUtil.showToastLong(mContext, "复制成功");
			}
		});
		aliEdtBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Empty input only raises a toast. Any non-empty text moves to the confirm tip
				// with the text shown, while isBind stays false.
				String aliName = aliEdtEdt.getText().toString();
				if (!TextUtils.isEmpty(aliName)) {
					showTip(false);
					tipText2.setText(aliName);
				} else {
					WSToastUtil.showToastShort(mContext, "请输入您的支付宝账号");
				}
			}
		});
		// Returns from the unbound Ali confirm tip to the edit form to change the account.
		tipBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAliEdt();
			}
		});
		tipBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// type picks the channel code, 1 or 2, passed to bindAccount. On code 200 it
				// toasts, reports 200 and closes. Any other code shows the reply's message and
				// leaves the dialog open.
				switch (type) {
					case 1:// 微信绑定
						WachatRedNet.bindAccount(mContext, userId, account, nickName, cash, 1, passBack, new ElreVanCallBack() {
							@Override
							public void onFinshed(ElreVanResult result) {
								if (result.code == 200) {
									WSToastUtil.showToastLong(mContext, "您已成功兑换红包，红包已发放到您的微信账号中");

									// The caller is notified before the dialog is dismissed.
									callBack(200);

									dismiss();
								} else {
									WSToastUtil.showToastShort(mContext, result.getMsg());
								}
							}
						});

						break;
					case 2:
						// A bound Alipay account comes from the bind-status reply. Otherwise the
						// text typed now is sent.
						if (!isBind) {
							account = aliEdtEdt.getText().toString();
						}

						WachatRedNet.bindAccount(mContext, userId, account, nickName, cash, 2, passBack, new ElreVanCallBack() {
							@Override
							public void onFinshed(ElreVanResult result) {
								if (result.code == 200) {

									WSToastUtil.showToastLong(mContext, "您已成功兑换红包，红包已发放到您的支付宝账号中");
									callBack(200);
									dismiss();
								} else {
									WSToastUtil.showToastShort(mContext, result.getMsg());
								}
							}
						});

						break;
				}

			}
		});
	}

	private TextView wxUserId;

	/**
	 * Builds a result holding only the code: -1 for close from the choose screen, 200 after a
	 * successful payout. mCallBack must be non-null.
	 */
	private void callBack(int code) {
		ElreVanResult elreVanResult = new ElreVanResult();
		elreVanResult.code = code;
		mCallBack.onFinshed(elreVanResult);
	}
}
