/*
 * Shows a full-screen dialog that lets a user cash out a red packet of a given amount to one of
 * two payout channels, wx (channel 1) or ali (channel 2). The constructor stores the caller's
 * values, initView inflates and sizes every panel from the screen size, initListener wires the
 * clicks, and initData fills the ID line last. Inside the card, bottom1 is the channel picker;
 * tapping a channel asks WachatRedNet.bindStatus whether an account is bound and then shows either
 * a binding panel or the confirm panel bottomTip, while the ali binding panel leads to its own
 * confirm panel bottomTip2. The shared fields type and account carry the picked channel and bound
 * account from the status query to the payout call WachatRedNet.bindAccount. The caller's
 * ElreVanCallBack receives 200 after a successful payout, or -1 when the user closes the dialog
 * from the picker.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSDeviceUtil;
import com.elrevan.utils.WSToastUtil;

public class RedPacketDialog extends Dialog {
    private int bottom_wx;
    private LinearLayout bottomWX;
    /**
     * Bound account id taken from the "third_account" entry of a successful bindStatus reply;
     * tipBtnTX sends it to bindAccount, but the ali confirm panel sends the typed text instead.
     */
    String account;
    private LinearLayout wxBindLL1, wxBindLL2, wxBindLL3, wxBindLL4, wxBindLL5;
    private LinearLayout bottom1;
    private int bottom_1;
    private LinearLayout bottomAli;
    private int bottom_ali;
    private LinearLayout aliBindLL;
    private int redPAcketAliBindLL;
    private EditText aliBindEdt;
    private int redPAcketAliBindEdt;
    private TextView aliBindText1, aliBindText2;
    private int redPAcketAliBindText1, redPAcketAliBindText2;
    private int redPAcketAliBindBtn;
    private TextView aliBindBtn;
    private LinearLayout bottomTip;
    private int bottom_tip;
    private LinearLayout tipLL1, tipLL2;
    private int recPacketTipLL1, recPacketTipLL2;
    private TextView tipText1, tipText2;
    private int recPacketTipText1, recPacketTipText2;
    private TextView tipBtnTX;
    private int recPacketTipBtnTX;
    private LinearLayout bottomTip2;
    private int bottom_tip2;

    private LinearLayout tipAliLL1, tipAliLL2;
    private int recPacketTipLL21, recPacketTipLL22;
    private TextView tipAliText1, tipAliText2;
    private int recPacketTipText21, recPacketTipText22;
    private TextView tipAliBtnCancel;
    private int recPacketTip2BtnCanel;
    private TextView tipAliBtnOk;
    private int recPacketTip2BtnOk;


    private TextView wxText1;
    private int wxBindText1;

    private TextView wxText12;
    private int wxBindText12;

    private TextView wxText21;
    private int wxBindText21;

    private TextView wxNameCopyBtn;
    private int wxNameCopy;

    private TextView wxText31;
    private int wxBindText31;

    private TextView wxText32;
    private int wxBindText32;

    private TextView wxIDText;
    private int wxIdText;

    private TextView wxIdCopyBtn;
    private int wxIdCopy;

    private TextView wxText41;
    private int wxBindText41;

    private TextView wxText42;
    private int wxBindText42;


    /**
     * The close button is not a plain dismiss: it steps back from any inner panel to the picker,
     * and it only dismisses the dialog when the picker itself is showing.
     */
    private ImageButton close, imgWx, imgAli;
    private TextView title;
    private RelativeLayout topTitle;
    private LinearLayout baseLL;


    Context mContext;
    private int baseLayout;
    private int recPacket_wx, recPacket_ali;
    ElreVanCallBack mCallBack;

    /**
     * Resource ids looked up by name through MyResource in initView, then used once with
     * findViewById.
     */
    private int redPacketTopTitle, redPacketTitle, redPacketColse, redPacketBaseLL;
    String userId;
    String nickName;
    /**
     * Pixel size of the centered card, 7/9 of the screen width and 4/6 of its height; every panel
     * size in the init methods is derived from these two values.
     */
    int baseWidth, baseHeight;
    /**
     * Picked channel: 0 until the user taps a channel icon, then 1 (wx) or 2 (ali); tipBtnTX
     * switches on it and does nothing while it is still 0.
     */
    int type = 0;
    /**
     * Title bar height, baseHeight / 6; initBindWX, initBindAli, initTip and initAliTip subtract
     * it to size their panels, so initView must set it before calling them.
     */
    int topTitleHeight;

    /**
     * Takes the payout amount cash and the opaque passback string, which are stored and forwarded
     * unchanged to every bindAccount call. If userId is empty, a toast is shown and the
     * constructor returns before any view is inflated or any listener is set, so the dialog has no
     * content in that case.
     */
    public RedPacketDialog(Context context, String userId, String nick_name, int cash, String passback, ElreVanCallBack callBack) {
        // The dialog theme is looked up by name at runtime through MyResource rather than through
        // a generated R constant.
        super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
        mContext = context;
        mCallBack = callBack;
        if (TextUtils.isEmpty(userId)) {
            WSToastUtil.showToastLong(mContext, "请传入userId");
            return;
        }
        this.userId = userId;
        this.nickName = nick_name;
        this.cash = cash;
        this.passBack = passback;
        // Order matters: initView must run first because initListener and initData use the views
        // it finds, and the fields above must already be set because the listeners read userId,
        // nickName, cash and passBack.
        initView();
        initListener();
        initData();
    }

    /**
     * Inflates the layout, resolves every view by name, and sizes the card and each panel in
     * pixels from the display size. It ends by hiding every panel except the picker bottom1 and
     * then running the four panel-sizing methods.
     */
    private void initView() {
        baseLayout = MyResource.getLayoutId("ws_red_packet_dialog");
        // The window fills the whole screen with no decor padding, so the visible card is baseLL,
        // which is sized explicitly further down.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        // Panning, rather than resizing, keeps the pixel sizes computed here intact when the
        // keyboard opens for the ali account field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(baseLayout);
        // Tapping outside the card does not dismiss the dialog, so leaving goes through the close
        // button and its step-back logic.
        setCanceledOnTouchOutside(false);
        redPacketTopTitle = MyResource.getViewID("redPacketTopTitle");
        redPacketTitle = MyResource.getViewID("redPacketTitle");
        redPacketColse = MyResource.getViewID("redPacketColse");
        bottom_1 = MyResource.getViewID("bottom_1");
        recPacket_wx = MyResource.getViewID("recPacket_wx");
        recPacket_ali = MyResource.getViewID("recPacket_ali");
        redPacketBaseLL = MyResource.getViewID("redPacketBaseLL");


        topTitle = findViewById(redPacketTopTitle);
        title = findViewById(redPacketTitle);
        close = findViewById(redPacketColse);
        bottom1 = findViewById(bottom_1);
        imgWx = findViewById(recPacket_wx);
        imgAli = findViewById(recPacket_ali);
        baseLL = findViewById(redPacketBaseLL);

        wxBindText1 = MyResource.getViewID("wxBindText1");
        wxBindText12 = MyResource.getViewID("wxBindText12");
        wxBindText21 = MyResource.getViewID("wxBindText21");
        wxNameCopy = MyResource.getViewID("wxNameCopy");
        wxBindText31 = MyResource.getViewID("wxBindText31");
        wxBindText32 = MyResource.getViewID("wxBindText32");
        wxIdText = MyResource.getViewID("wxIdText");
        wxIdCopy = MyResource.getViewID("wxIdCopy");
        wxBindText41 = MyResource.getViewID("wxBindText41");
        wxBindText42 = MyResource.getViewID("wxBindText42");
        redPAcketWXBindLL1 = MyResource.getViewID("redPAcketWXBindLL1");
        redPAcketWXBindLL2 = MyResource.getViewID("redPAcketWXBindLL2");
        redPAcketWXBindLL3 = MyResource.getViewID("redPAcketWXBindLL3");
        redPAcketWXBindLL4 = MyResource.getViewID("redPAcketWXBindLL4");
        redPAcketWXBindLL5 = MyResource.getViewID("redPAcketWXBindLL5");

        bottom_wx = MyResource.getViewID("bottom_wx");
        bottomWX = findViewById(bottom_wx);

        wxText1 = findViewById(wxBindText1);
        wxText12 = findViewById(wxBindText12);
        wxText21 = findViewById(wxBindText21);
        wxNameCopyBtn = findViewById(wxNameCopy);
        wxText31 = findViewById(wxBindText31);
        wxText32 = findViewById(wxBindText32);
        wxIDText = findViewById(wxIdText);
        wxIdCopyBtn = findViewById(wxIdCopy);
        wxText41 = findViewById(wxBindText41);
        wxText42 = findViewById(wxBindText42);
        wxBindLL1 = findViewById(redPAcketWXBindLL1);
        wxBindLL2 = findViewById(redPAcketWXBindLL2);
        wxBindLL3 = findViewById(redPAcketWXBindLL3);
        wxBindLL4 = findViewById(redPAcketWXBindLL4);
        wxBindLL5 = findViewById(redPAcketWXBindLL5);


        bottom_ali = MyResource.getViewID("bottom_ali");
        redPAcketAliBindLL = MyResource.getViewID("redPAcketAliBindLL");
        redPAcketAliBindText1 = MyResource.getViewID("redPAcketAliBindText1");
        redPAcketAliBindEdt = MyResource.getViewID("redPAcketAliBindEdt");
        redPAcketAliBindText2 = MyResource.getViewID("redPAcketAliBindText2");
        redPAcketAliBindBtn = MyResource.getViewID("redPAcketAliBindBtn");

        bottomAli = findViewById(bottom_ali);
        aliBindLL = findViewById(redPAcketAliBindLL);
        aliBindEdt = findViewById(redPAcketAliBindEdt);
        aliBindText1 = findViewById(redPAcketAliBindText1);
        aliBindText2 = findViewById(redPAcketAliBindText2);
        aliBindBtn = findViewById(redPAcketAliBindBtn);


        bottom_tip = MyResource.getViewID("bottom_tip");
        recPacketTipLL1 = MyResource.getViewID("recPacketTipLL1");
        recPacketTipText1 = MyResource.getViewID("recPacketTipText1");
        recPacketTipText2 = MyResource.getViewID("recPacketTipText2");
        recPacketTipLL2 = MyResource.getViewID("recPacketTipLL2");
        recPacketTipBtnTX = MyResource.getViewID("recPacketTipBtnTX");
        bottomTip = findViewById(bottom_tip);
        tipLL1 = findViewById(recPacketTipLL1);
        tipLL2 = findViewById(recPacketTipLL2);
        tipText1 = findViewById(recPacketTipText1);
        tipText2 = findViewById(recPacketTipText2);
        tipBtnTX = findViewById(recPacketTipBtnTX);

        //当ali 绑定后显示确认提现
        bottom_tip2 = MyResource.getViewID("bottom_tip2");
        recPacketTipLL21 = MyResource.getViewID("recPacketTipLL21");
        recPacketTipText21 = MyResource.getViewID("recPacketTipText21");
        recPacketTipText22 = MyResource.getViewID("recPacketTipText22");
        recPacketTipLL22 = MyResource.getViewID("recPacketTipLL22");
        recPacketTip2BtnCanel = MyResource.getViewID("recPacketTip2BtnCanel");
        recPacketTip2BtnOk = MyResource.getViewID("recPacketTip2BtnOk");
        bottomTip2 = findViewById(bottom_tip2);
        tipAliLL1 = findViewById(recPacketTipLL21);
        tipAliLL2 = findViewById(recPacketTipLL22);
        tipAliText1 = findViewById(recPacketTipText21);
        tipAliText2 = findViewById(recPacketTipText22);
        tipAliBtnCancel = findViewById(recPacketTip2BtnCanel);
        tipAliBtnOk = findViewById(recPacketTip2BtnOk);


        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int windowWidth = outSize.x;
        int windowHeight = outSize.y;
        // Integer division runs before the multiplication. For example, a 1080x1920 display gives
        // baseWidth = 1080 / 9 * 7 = 840 and baseHeight = 1920 / 6 * 4 = 1280. For a 1081 px
        // width, the remainder is dropped first and the result is still 840.
        baseWidth = windowWidth / 9 * 7;
        baseHeight = windowHeight / 6 * 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(baseWidth, baseHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        baseLL.setLayoutParams(layoutParams);

        //标题占整体的 1/6
        topTitleHeight = baseHeight / 6;
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topTitleHeight);
        topTitle.setLayoutParams(layoutParams1);

        //内侧空间占用剩余的 3/5
        int bottomHeight = (int) ((baseHeight - topTitleHeight) * 0.6);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
        layoutParams2.topMargin = (baseHeight - bottomHeight - topTitleHeight) / 2;
        layoutParams2.bottomMargin = (baseHeight - bottomHeight - topTitleHeight) / 2;
        bottom1.setLayoutParams(layoutParams2);

        // Each channel icon is a square one third of the card height (426 px for a card height of
        // 1280), and the ali icon is pushed right by one icon width so the two are spaced apart.
        int imgSize = baseHeight / 3;
        LinearLayout.LayoutParams layoutParamsWX = new LinearLayout.LayoutParams(imgSize, imgSize);
        imgWx.setLayoutParams(layoutParamsWX);
        LinearLayout.LayoutParams layoutParamsAli = new LinearLayout.LayoutParams(imgSize, imgSize);
        layoutParamsAli.leftMargin = imgSize;
        imgAli.setLayoutParams(layoutParamsAli);

        // Only one panel is visible at a time and the picker starts visible; the close handler
        // relies on this when it checks isShown to decide which panel to leave.
        bottomAli.setVisibility(View.GONE);
        bottomWX.setVisibility(View.GONE);
        bottomTip.setVisibility(View.GONE);
        bottomTip2.setVisibility(View.GONE);
        bottom1.setVisibility(View.VISIBLE);

        initBindWX();
        initBindAli();
        initTip();
        initAliTip();

    }

    /**
     * Wires every click handler. The handlers move the dialog between panels by toggling
     * visibility, and they change the title text to match.
     */
    void initListener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and the first visible panel wins. From the
                // picker, the dialog closes and reports -1. From any other panel, that panel is
                // hidden and the picker comes back with its title, "choose withdrawal method",
                // restored.
                if (bottom1.isShown()) {
                    RedPacketDialog.this.dismiss();
                    callBack(-1);
                } else if (bottomWX.isShown()) {
                    bottomWX.setVisibility(View.GONE);
                    bottom1.setVisibility(View.VISIBLE);
                    title.setText("选择提现方式");
                } else if (bottomAli.isShown()) {
                    bottomAli.setVisibility(View.GONE);
                    bottom1.setVisibility(View.VISIBLE);
                    title.setText("选择提现方式");
                } else if (bottomTip.isShown()) {
                    bottomTip.setVisibility(View.GONE);
                    bottom1.setVisibility(View.VISIBLE);
                    title.setText("选择提现方式");
                } else if (bottomTip2.isShown()) {
                    bottomTip2.setVisibility(View.GONE);
                    bottom1.setVisibility(View.VISIBLE);
                    title.setText("选择提现方式");
                }
            }
        });
        imgWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the wx binding status of this user. Any code other than 200 is treated
                // as not bound and opens the wx binding steps panel. A 200 reply opens the confirm
                // panel with the bound nickname and stores third_account for the later payout.
                WachatRedNet.bindStatus(mContext, userId, 1, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult bindDatas) {
                        if (bindDatas.code != 200) {
                            bottomWX.setVisibility(View.VISIBLE);
                            bottom1.setVisibility(View.GONE);
                            title.setText("微信绑定流程");
                        } else {
                            tipText1.setText("您已绑定微信账号：" + bindDatas.getData().get("nickname"));

                            bottom1.setVisibility(View.GONE);
                            bottomTip.setVisibility(View.VISIBLE);
                            title.setText("确认提现");
                            account = (String) bindDatas.getData().get("third_account");
                        }
                        // The channel is recorded whether or not an account is bound, so tipBtnTX
                        // later pays out through channel 1.
                        type = 1;
                    }
                });
            }
        });
        wxNameCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                String text = wxText21.getText().toString();
                ClipData myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                WSToastUtil.showToastLong(mContext, "复制成功");
            }
        });
        wxIdCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // initData writes the id as "ID:" followed by userId, so removing that prefix
                // copies just the user id.
                String text = wxIDText.getText().toString().replace("ID:", "");
                ClipData myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                WSToastUtil.showToastLong(mContext, "复制成功");
            }
        });
        imgAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same decision as the wx icon but with channel 2. When the account is not bound,
                // the account field is cleared so text from an earlier attempt does not carry
                // over. When it is bound, the confirm panel shows third_account itself, since no
                // nickname is displayed for this channel.
                WachatRedNet.bindStatus(mContext, userId, 2, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(final ElreVanResult bindDatas) {
                        if (bindDatas.code != 200) {
                            bottomAli.setVisibility(View.VISIBLE);
                            bottom1.setVisibility(View.GONE);
                            title.setText("绑定支付宝");
                            aliBindEdt.setText("");
                        } else {
                            tipText1.setText("您已绑定支付宝账号：" + bindDatas.getData().get("third_account"));
                            bottom1.setVisibility(View.GONE);
                            bottomTip.setVisibility(View.VISIBLE);
                            title.setText("确认提现");
                            account = (String) bindDatas.getData().get("third_account");
                        }
                        type = 2;

                    }
                });
            }
        });
        // Only checks that the field is not empty and moves to the ali confirm panel showing the
        // typed account; nothing is sent to the network until tipAliBtnOk is pressed.
        aliBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              String aliName = aliBindEdt.getText().toString();
                if(!TextUtils.isEmpty(aliName)){
                    bottomAli.setVisibility(View.GONE);
                    bottomTip2.setVisibility(View.VISIBLE);
                    tipAliText1.setText("您确认提现到账号：" + aliName + "吗？");
                }else{
                    WSToastUtil.showToastShort(mContext,"请输入您的支付宝账号");
                }
            }
        });
        // Pays out to the account stored by the last bindStatus reply, on the channel stored in
        // type. On code 200 a success toast is shown, the caller is told 200, and the dialog
        // closes. Any other code shows the server's message and leaves the dialog open so the user
        // can retry.
        tipBtnTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (type) {
                    case 1:
                        WachatRedNet.bindAccount(mContext, userId, account, nickName, cash, 1,passBack, new ElreVanCallBack() {
                            @Override
                            public void onFinshed(ElreVanResult bindDatas) {
                                if(bindDatas.code==200){
                                    WSToastUtil.showToastLong(mContext,"您已成功兑换红包，红包已发放到您的微信账号中");
                                    callBack(200);
                                    RedPacketDialog.this.dismiss();
                                }else{
                                    WSToastUtil.showToastShort(mContext,bindDatas.getMsg());
                                }
                            }
                        });
                        break;
                    case 2:
                        WachatRedNet.bindAccount(mContext, userId, account, nickName, cash,2,passBack, new ElreVanCallBack() {
                            @Override
                            public void onFinshed(ElreVanResult bindDatas) {
                                if(bindDatas.code==200){
                                    WSToastUtil.showToastLong(mContext,"您已成功兑换红包，红包已发放到您的支付宝账号中");
                                    callBack(200);
                                    RedPacketDialog.this.dismiss();
                                }else{
                                    WSToastUtil.showToastShort(mContext,bindDatas.getMsg());
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        // Reads the account field again at click time instead of using the account field of the
        // class, so the payout goes to whatever ali account the user typed, always on channel 2.
        tipAliBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String aliName = aliBindEdt.getText().toString();
                WachatRedNet.bindAccount(mContext, userId, aliName, nickName,cash,2,passBack, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult bindDatas) {
                        if(bindDatas.code==200){
                            WSToastUtil.showToastLong(mContext,"您已成功兑换红包，红包已发放到您的支付宝账号中");
                            callBack(200);
                            RedPacketDialog.this.dismiss();
                        }else{
                            WSToastUtil.showToastShort(mContext,bindDatas.getMsg());
                        }
                    }
                });
            }
        });
        // Goes back from the ali confirm panel to the account entry panel. The typed text is kept,
        // so the user can correct it.
        tipAliBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAli.setVisibility(View.VISIBLE);  //显示ali输入界面
                bottomTip2.setVisibility(View.GONE);
            }
        });
    }

    //回调
    private void callBack(int code) {
        ElreVanResult elreVanResult = new ElreVanResult();
        elreVanResult.code = code;
        mCallBack.onFinshed(elreVanResult);
    }

    /**
     * Must run after initView has found wxIDText; the "ID:" prefix added here is the one the id
     * copy button strips off.
     */
    void initData() {
         wxIDText.setText("ID:"+userId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }



    /**
     * Ids of the five wx binding rows. They are resolved in initView before initBindWX sizes the
     * rows.
     */
    private int redPAcketWXBindLL1, redPAcketWXBindLL2, redPAcketWXBindLL3, redPAcketWXBindLL4, redPAcketWXBindLL5;
    /**
     * Sizes the wx binding steps panel. It takes the card height minus two title heights, which is
     * 1280 - 426 = 854 px for a card height of 1280. Row heights and text sizes are then cut from
     * that height.
     */
    private void initBindWX() {
        int bottomWXHeight = baseHeight - topTitleHeight * 2;
        LinearLayout.LayoutParams layoutParamsWX = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomWXHeight);
        bottomWX.setLayoutParams(layoutParamsWX);
        // The step text height is one twelfth of the panel: 854 / 12 = 71 px. It goes through
        // px2sp because setTextSize(float) reads its value as sp.
        int wxBindSize = bottomWXHeight / 12;
        wxText1.setTextSize(WSDeviceUtil.px2sp(mContext, wxBindSize));
        wxText12.setTextSize(WSDeviceUtil.px2sp(mContext, wxBindSize));
        wxText31.setTextSize(WSDeviceUtil.px2sp(mContext, wxBindSize));
        wxText32.setTextSize(WSDeviceUtil.px2sp(mContext, wxBindSize));
        wxText41.setTextSize(WSDeviceUtil.px2sp(mContext, wxBindSize));
        wxText42.setTextSize(WSDeviceUtil.px2sp(mContext, wxBindSize));
        // The numbered step labels are square boxes 1.5 times the text size: (int)(71 * 1.5) = 106
        // px.
        int circularTextSize = (int) (wxBindSize * 1.5);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(circularTextSize, circularTextSize);
        wxText1.setLayoutParams(layoutParams3);
        wxText31.setLayoutParams(layoutParams3);
        wxText41.setLayoutParams(layoutParams3);

        // The width left beside a step label after reserving 100 dp is split 60/40: the name and
        // id text get textWidth / 2.5 * 1.5, and each copy button gets textWidth / 2.5. The text
        // is indented by the label width plus 10 dp so it lines up under the step text.
        int textWidth = baseWidth - circularTextSize - WSDeviceUtil.dip2px(mContext, 100.0F);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams((int) (textWidth / 2.5 * 1.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams4.leftMargin = WSDeviceUtil.dip2px(mContext, 10.0F) + circularTextSize;
        wxText21.setLayoutParams(layoutParams4);
        wxIDText.setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams((int) (textWidth / 2.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams5.leftMargin = WSDeviceUtil.dip2px(mContext, 10.0F);
        layoutParams5.rightMargin = WSDeviceUtil.dip2px(mContext, 10.0F);
        wxNameCopyBtn.setLayoutParams(layoutParams5);
        wxIdCopyBtn.setLayoutParams(layoutParams5);


        // The plain step rows 1, 3 and 5 are one sixth of the panel tall (142 px for 854), and the
        // rows 2 and 4 holding copy buttons are 1.5 times that (213 px). Together they take 3 *
        // 142 + 2 * 213 = 852 px, which fits within 854.
        int wxBindLLHeight = (bottomWXHeight / 6);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, wxBindLLHeight);
        layoutParams6.leftMargin = WSDeviceUtil.dip2px(mContext, 20.0F);
        layoutParams6.rightMargin = WSDeviceUtil.dip2px(mContext, 20.0F);
        wxBindLL1.setLayoutParams(layoutParams6);
        wxBindLL1.setGravity(Gravity.BOTTOM);
        wxBindLL3.setLayoutParams(layoutParams6);
        wxBindLL3.setGravity(Gravity.BOTTOM);
        wxBindLL5.setLayoutParams(layoutParams6);
        wxBindLL5.setGravity(Gravity.TOP);

        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (wxBindLLHeight * 1.5));
        layoutParams7.leftMargin = WSDeviceUtil.dip2px(mContext, 20.0F);
        layoutParams7.rightMargin = WSDeviceUtil.dip2px(mContext, 20.0F);
        wxBindLL2.setLayoutParams(layoutParams7);
        wxBindLL2.setGravity(Gravity.CENTER_VERTICAL);
        wxBindLL4.setLayoutParams(layoutParams7);
        wxBindLL4.setGravity(Gravity.CENTER_VERTICAL);

    }

    /**
     * Sizes the ali account entry panel. The float product is cast to int before the division by
     * 2. With baseHeight 1280 and a title of 213: (int)(1280 - 319.5) / 2 = 960 / 2 = 480 px.
     */
    private void initBindAli() {
        int linearHeight = (int) (baseHeight - topTitleHeight * 1.5) / 2;

        LinearLayout.LayoutParams layoutParamsAli = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, linearHeight);
        aliBindLL.setLayoutParams(layoutParamsAli);
        LinearLayout.LayoutParams layoutParamsAliT1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, linearHeight / 2);
        aliBindText1.setTextSize(WSDeviceUtil.px2sp(mContext, linearHeight / 5));
        aliBindText1.setLayoutParams(layoutParamsAliT1);
        aliBindText2.setTextSize(WSDeviceUtil.px2sp(mContext, linearHeight / 6));

        // The account field is half the card wide (420 px for 840) and 480 / 2.5 = 192 px tall,
        // with its text one fifth of the block height.
        LinearLayout.LayoutParams layoutParamsAliEt = new LinearLayout.LayoutParams(baseWidth / 2, (int) (linearHeight / 2.5));
        aliBindEdt.setTextSize(WSDeviceUtil.px2sp(mContext, linearHeight / 5));
        aliBindEdt.setLayoutParams(layoutParamsAliEt);

        int aliBindBtnHeight = linearHeight / 2;
        // The bind button is 50 px narrower than the field and half the block tall. With a block
        // of 480 that is 370 x 240 px, with a top margin of 60 px.
        LinearLayout.LayoutParams layoutParamsAliBtn = new LinearLayout.LayoutParams(baseWidth / 2 - 50, aliBindBtnHeight);
        aliBindBtn.setTextSize(WSDeviceUtil.px2sp(mContext, linearHeight / 3));
        layoutParamsAliBtn.topMargin = aliBindBtnHeight / 4;

        aliBindBtn.setLayoutParams(layoutParamsAliBtn);
    }

    /**
     * Sizes the confirm panel bottomTip. Its two rows each take half the height below the title:
     * (1280 - 213) / 2 = 533 px. The text is a fifth of a row, and the payout button is a third of
     * the card wide and half a row tall.
     */
    private void initTip() {
        int tipHeightLL = (baseHeight - topTitleHeight) / 2;
        LinearLayout.LayoutParams layoutParamsTipLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tipHeightLL);
        tipLL1.setLayoutParams(layoutParamsTipLL);
        tipLL2.setLayoutParams(layoutParamsTipLL);
        tipText1.setTextSize(WSDeviceUtil.px2sp(mContext, tipHeightLL / 5));
        tipText2.setTextSize(WSDeviceUtil.px2sp(mContext, tipHeightLL / 5));

        LinearLayout.LayoutParams layoutParamsTipBtn = new LinearLayout.LayoutParams(baseWidth / 3, tipHeightLL / 2);
        tipBtnTX.setLayoutParams(layoutParamsTipBtn);
        tipBtnTX.setTextSize(WSDeviceUtil.px2sp(mContext, tipHeightLL / 4));
    }
    /**
     * Sizes the ali confirm panel bottomTip2 with the same row maths as initTip. The cancel
     * button, which comes second in the layout, is spaced from the OK button by an eighth of the
     * card width: 840 / 8 = 105 px.
     */
    private void initAliTip() {
        int tipHeightLL = (baseHeight - topTitleHeight) / 2;
        LinearLayout.LayoutParams layoutParamsTipLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tipHeightLL);
        tipAliLL1.setLayoutParams(layoutParamsTipLL);
        tipAliLL2.setLayoutParams(layoutParamsTipLL);
        tipAliText1.setTextSize(WSDeviceUtil.px2sp(mContext, tipHeightLL / 5));
        tipAliText2.setTextSize(WSDeviceUtil.px2sp(mContext, tipHeightLL / 5));

        LinearLayout.LayoutParams layoutParamsTipBtn = new LinearLayout.LayoutParams(baseWidth / 3, tipHeightLL / 2);
        tipAliBtnOk.setLayoutParams(layoutParamsTipBtn);
        LinearLayout.LayoutParams layoutParamsTipBtn2 = new LinearLayout.LayoutParams(baseWidth / 3, tipHeightLL / 2);
        layoutParamsTipBtn2.leftMargin = baseWidth / 8;
        tipAliBtnCancel.setLayoutParams(layoutParamsTipBtn2);
        tipAliBtnCancel.setTextSize(WSDeviceUtil.px2sp(mContext, tipHeightLL / 4));
        tipAliBtnOk.setTextSize(WSDeviceUtil.px2sp(mContext, tipHeightLL / 4));
    }

    /**
     * Payout amount and opaque passback value from the constructor, forwarded unchanged to every
     * bindAccount call.
     */
    int cash;
    String passBack;

}
