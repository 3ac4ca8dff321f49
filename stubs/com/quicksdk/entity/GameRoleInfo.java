/* Stand-in for the channel SDK's GameRoleInfo (the channel's sign-in service is not rebuilt): it keeps
 * what is set, and toString lists it for the channel's log. */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRoleInfo {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void setServerID(String value) {
        fields.put("serverID", String.valueOf(value));
    }

    public void setServerName(String value) {
        fields.put("serverName", String.valueOf(value));
    }

    public void setGameRoleName(String value) {
        fields.put("gameRoleName", String.valueOf(value));
    }

    public void setGameRoleID(String value) {
        fields.put("gameRoleID", String.valueOf(value));
    }

    public void setGameUserLevel(String value) {
        fields.put("gameUserLevel", String.valueOf(value));
    }

    public void setVipLevel(String value) {
        fields.put("vipLevel", String.valueOf(value));
    }

    public void setRoleCreateTime(String value) {
        fields.put("roleCreateTime", String.valueOf(value));
    }

    public void setGameBalance(String value) {
        fields.put("gameBalance", String.valueOf(value));
    }

    public void setPartyName(String value) {
        fields.put("partyName", String.valueOf(value));
    }

    public void setPartyId(String value) {
        fields.put("partyId", String.valueOf(value));
    }

    public void setGameRoleGender(String value) {
        fields.put("gameRoleGender", String.valueOf(value));
    }

    public void setGameRolePower(String value) {
        fields.put("gameRolePower", String.valueOf(value));
    }

    public void setPartyRoleId(String value) {
        fields.put("partyRoleId", String.valueOf(value));
    }

    public void setPartyRoleName(String value) {
        fields.put("partyRoleName", String.valueOf(value));
    }

    public void setProfessionId(String value) {
        fields.put("professionId", String.valueOf(value));
    }

    public void setProfession(String value) {
        fields.put("profession", String.valueOf(value));
    }

    public void setFriendlist(String value) {
        fields.put("friendlist", String.valueOf(value));
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
