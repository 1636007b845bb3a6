/*
 * Login reply holding an authenticated flag, a LoginData payload and the store as a raw Gson
 * JsonObject. LoginData carries the cashier's MerchantProfile, a token string and several lists of
 * string maps.
 */
package com.sytanix.mpos.btp;

import com.sytanix.mpos.c.MposApiEntity;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class LoginResponse2 {
    public boolean authenticated;
    public LoginData data;
    public JsonObject store;

    public static class LoginData implements MposApiEntity {
        public List<Map<String, String>> c;
        public MerchantProfile cashier;
        public String mv;
        public String e;
        public List<Map<String, String>> terminalversion;
        public String token;
        public List<Map<String, String>> d;
    }
}
