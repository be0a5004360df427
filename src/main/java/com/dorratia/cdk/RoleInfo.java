/*
 * Holds a role's details in package-private fields that the setters fill. Classes in the same
 * package can read the fields directly, which is the only way to reach the several fields that
 * have no getter. Unset strings and createTime stay null and the ints stay 0.
 */
package com.dorratia.cdk;

import java.util.Date;

/** The game's role as reported to the channel. areaId and roleId are read directly by AbstractSDK.report. */
public class RoleInfo {
    String openId;
    String snOpenId;
    String areaId;
    String areaName;
    String roleId;
    String roleName;
    int roleLevel;
    int vipGrade;
    /**
     * Date is mutable, and the setter stores the caller's object itself while the getter returns
     * that same object, so a change made through either reference shows in the other.
     */
    Date createTime;
    int moneyNum;
    int roleTurnup;
    /**
     * A primitive int here, so it cannot be null and reads 0 when unset, unlike the Integer
     * rolePower in PayOrder.
     */
    int rolePower;
    String propId;
    String propName;
    /**
     * Spelled familyID, with a setter but no getter, so only same-package code reads it.
     */
    String familyID;
    String familyName;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleTurnup(int roleTurnup) {
        this.roleTurnup = roleTurnup;
    }

    public void setRolePower(int rolePower) {
        this.rolePower = rolePower;
    }

    public String getPropId() {
        return propId;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setFamilyID(String familyID) {
        this.familyID = familyID;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
