/*
 * Carries one snapshot of the game's role for IDyApi.uploadRoleInfo. It holds the event type, the
 * zone, the role's identity, profession, gender, level, power and VIP level, one balance entry
 * with id, name and count, and a free-form extra string. The int fields read 0 and the strings
 * read null until set, so a partial upload carries those defaults.
 */
package com.melvilia.gamesdk.openapi;

/**
 * A role upload; type is one of createRole, enterServer, levelUp, exitServer.
 */
public class DyRoleInfo {
    /**
     * A free string rather than an enum, so nothing here rejects a value outside the four listed
     * names.
     */
    private String type;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private int professionId;
    private String profession;
    private String gender;
    private int roleLevel;
    private int power;
    private int vip;
    /**
     * balanceId, balanceName and balanceNum describe a single balance, so each upload can report
     * only one balance.
     */
    private int balanceId;
    private String balanceName;
    private int balanceNum;
    private int turn;
    private String dyUserId;
    /**
     * A plain string. Any structure inside it is left to whoever builds and reads it.
     */
    private String extra;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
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

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getBalanceId() {
        return balanceId;
    }

    public void setBalanceId(int balanceId) {
        this.balanceId = balanceId;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    public int getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public String getDyUserId() {
        return dyUserId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
