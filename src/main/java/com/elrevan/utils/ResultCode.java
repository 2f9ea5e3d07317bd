/*
 * Defines the result outcomes for SDK-style operations such as login, payment, logout, ads and
 * rewarded video, each pairing an integer code with a Chinese message. Codes of zero or above mark
 * successes or events, and negative codes mark failures.
 */
package com.elrevan.utils;

public enum ResultCode {
    SUCCESS(200, "成功"),

    ExitSuccess100(100, "无界面退出成功"),

    LogoutSwitch(201, "切换账号退出成功"),

    AdGetSuccess(202, "广告获取成功"),
    AdCloseSuccess(203, "广告关闭成功"),

    AdClick(204, "广告点击"),
    AdISPay(205, "广告已购买"),

    AdNoPay(206, "广告未购买"),

    //=============激励视频=====
    AdEncouragLoadSucces(101, "激励视频加载成功"),
    /**
     * Rewarded-video events use codes 101 to 106, kept apart from the 200-range ad results.
     */
    AdEncouragPlayCompletion(102, "激励视频完成播放"),
    AdEncouragClick(103, "激励视频LP被点击"),
    AdEncouragClose(104, "激励视频点击关闭"),
    AdEncouragShow(105, "激励视频显示"),
    AdEncouragNoPlayClose(106, "激励视频未播放完成关闭"),

    /**
     * Failure codes are negative but not contiguous: -2, -10 and -12 have no constant.
     */
    ERROR(-1, "错误"),
    ERROR3(-3, "sdk通信错误"),
    ERROR4(-4, "服务器返回的未知错误"),
    LoginFail(-5, "登录失败"),
    LoginCannle(-6, "取消登录"),
    NoWachat(-7, "未安装微信"),
    PayCannle(-8, "支付取消"),
    PayFail(-9, "支付失败"),
    LogoutFail(-11, "注销失败"),
    ExitCannle(-13, "退出取消"),
    //广告信息
    AdGetFail(-14, "广告获取失败"),
    InitFail(-15, "初始化失败");

    private Integer code;
    private String msg;

    ResultCode(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Each enum constant is one shared instance, so a new code here is seen by every user of that
     * constant for the rest of the run.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Like setCode, this changes the message globally for this constant.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
