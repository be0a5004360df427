/*
 * Gathers the data of one purchase in plain fields that the getters return unchanged. Nothing is
 * validated or computed here, so any check on the amount, product or sign lies with whoever reads
 * the order. Strings left unset are null and the int fields default to 0.
 */
package com.dorratia.cdk;

/** A purchase the game asks for: role, area, product, amount and the game's signed order. */
public class PayOrder {
    private String openId;
    private String snOpenId;
    private String areaId;
    private String areaName;
    private String familyId;
    private String familyName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel and vipGrade are primitive ints, so an unset value reads as 0 and cannot be told
     * apart from a real 0, unlike rolePower below.
     */
    private int roleLevel;
    private int vipGrade;
    /**
     * Boxed Integer so that a missing power can stay null; unboxing it into an int without a null
     * check throws NullPointerException.
     */
    private Integer rolePower;
    private String productId;
    private String productName;
    private String productDescribe;
    /**
     * No unit or range is enforced; a zero or negative amount is stored as given.
     */
    private int amount;
    private String gameOrderNo;
    /**
     * As an int it tops out at 2147483647.
     */
    private int timestamp;
    private String extension;
    /**
     * Stored as the game supplies it; this class neither computes nor verifies the signature.
     */
    private String sign;

    /** Null: the channel's logged-in openId is used. */
    public String getOpenId() {
        return openId;
    }

    /** Null: the channel's logged-in snOpenId is used. */
    public String getSnOpenId() {
        return snOpenId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVipGrade() {
        return vipGrade;
    }

    public void setVipGrade(int vipGrade) {
        this.vipGrade = vipGrade;
    }

    /** Null when the game gives none. */
    public Integer getRolePower() {
        return rolePower;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
