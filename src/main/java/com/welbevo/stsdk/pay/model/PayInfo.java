/*
 * Mutable holder for the game's order. Each field has a getter and setter that store and return
 * the value unchanged, with no checks, defaults or derived values. Every String field is null
 * until it is set, and payType is 0.
 */
package com.welbevo.stsdk.pay.model;

/**
 * The game's order, passed to STSDK.doPay. Prices and the timestamp are kept as text. sign is
 * computed by the game and sent with the order as is.
 */
public class PayInfo {
    private String gameOrderId;
    private String productName;
    private String callBackUrl;
    /**
     * Kept as the game gives it: "0.99" stays "0.99", with no parsing or rounding here.
     */
    private String productPrices;
    private String productId;
    private String gameCode;
    /**
     * Field names mix camelCase and snake_case, and each accessor follows its field's spelling
     * exactly, as in getChannel_code and getGame_platform.
     */
    private String channel_code;
    private String gameName;
    private String balanceNum;
    /**
     * The only non-text field. When unset it reads 0.
     */
    private int payType;
    private String payPassword;
    private String ext;
    private String serverCode;
    private String serverName;
    /**
     * Stored separately from sign. Neither value is computed or checked by this class.
     */
    private String verifySign;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String appId;
    private String uid;
    /**
     * Like channel_code, this name uses an underscore, so search for it by the exact spelling.
     */
    private String game_platform;
    /**
     * Nothing recomputes this when another field changes. Setting a field after sign leaves sign
     * exactly as the game passed it.
     */
    private String sign;
    /**
     * Written with a capital P, so its accessors are getPassPort and setPassPort.
     */
    private String passPort;
    /**
     * Stored as text, with no unit or format enforced here.
     */
    private String timeStamp;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getProductPrices() {
        return productPrices;
    }

    public void setProductPrices(String productPrices) {
        this.productPrices = productPrices;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(String balanceNum) {
        this.balanceNum = balanceNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        // No range check is made. Any int is stored, including negative values.
        this.payType = payType;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVerifySign() {
        return verifySign;
    }

    public void setVerifySign(String verifySign) {
        this.verifySign = verifySign;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGame_platform() {
        return game_platform;
    }

    public void setGame_platform(String game_platform) {
        this.game_platform = game_platform;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Replaces the previous value outright. Passing null clears it.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPassPort() {
        return passPort;
    }

    public void setPassPort(String passPort) {
        this.passPort = passPort;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * No format check is made. Whatever text is passed, null included, is returned unchanged by
     * getTimeStamp.
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
