// Stand-in for the ElrevanSDK's role-report bean: the fields that reportThirdSTAT sets.
package com.elrevan.init.common.bean;

public class ThirdInitBean {
    private String gameName;
    private int gameLevel;
    private String gameRoleId;
    private String extendParams;
    private String orderType;
    private String areaId;
    private String areaName;
    private String roleCreatTime;
    private String gameMoneyName;
    private String roleVip;
    private String roleUserparty;
    private int roleBalance;
    private int sex;
    private int doType;
    private String professionId;
    private String profession;
    private String power;
    private String friendList;
    private String partyroleid;
    private String partyrolename;
    private String balanceJson;

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setRoleCreatTime(String roleCreatTime) {
        this.roleCreatTime = roleCreatTime;
    }

    public void setGameMoneyName(String gameMoneyName) {
        this.gameMoneyName = gameMoneyName;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setRoleUserparty(String roleUserparty) {
        this.roleUserparty = roleUserparty;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setDoType(int doType) {
        this.doType = doType;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    public void setPartyroleid(String partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public void setBalanceJson(String balanceJson) {
        this.balanceJson = balanceJson;
    }
}
