/*
 * Holds a login or token-refresh reply as plain mutable data. The outer object carries an
 * authenticated flag and an error text. Its DataBean carries the session token, a connection flag,
 * a CashierBean of cashier fields and three lists of string-keyed maps. Every field is public, so
 * a parser can fill it by direct assignment or reflection, and callers can read it through the
 * getters or the fields alike. No method checks or converts a value: each getter returns what was
 * stored and each setter stores what it is given.
 */
package com.sytanix.mpos.Np.model.response;

import java.util.List;
import java.util.Map;

/**
 * The answer to login and to the token refresh: the session's data, or the error to show.
 */
public final class LoginResponse {
    /**
     * False unless set, so a reply that never fills it reads as not authenticated. The outer class
     * has getters only, so its three fields change only by direct assignment.
     */
    public boolean authenticated;
    public String error;
    /**
     * Null when no data block was assigned, so getData().getToken() throws NullPointerException
     * unless data is checked first.
     */
    public DataBean data;

    public final boolean getAuthenticated() {
        return this.authenticated;
    }

    public final String getError() {
        return this.error;
    }

    public final DataBean getData() {
        return this.data;
    }

/**
 * Static and nested, so it is created without an outer LoginResponse instance. Its three list
 * fields hold maps, not typed beans, so their entries are read by string key. A key that is absent
 * yields null from Map.get rather than an error.
 */
public static final class DataBean {
    /**
     * Same element type as d and terminalversion. Each list is null until set, and an empty list
     * is distinct from null, so a loop over getC() needs a null check but not an emptiness check.
     */
    public List<Map<String, String>> c;
    public CashierBean cashier;
    /**
     * Separate from the outer authenticated flag. Nothing here ties the two together, so each has
     * to be checked on its own.
     */
    public boolean connected;
    public List<Map<String, String>> d;
    /**
     * Typed Object, unlike the String msg in PosLoginStatus, so it may hold any assigned value.
     * Callers must test it with instanceof before casting, or a wrong cast throws
     * ClassCastException.
     */
    public Object msg;
    public String mv;
    public List<Map<String, String>> terminalversion;
    /**
     * Plain text with no format check; an empty string and null both pass through getToken
     * unchanged.
     */
    public String token;

    /**
     * Flat record of cashier fields with a getter and a setter for each, unlike the outer class.
     * Its int fields default to 0 and its String and Object fields to null. A field absent from
     * the reply therefore reads as 0 or null and cannot be told apart from an explicit 0 or null.
     */
    public static final class CashierBean {
        public String apn;
        public String appurl;
        /**
         * Stored as an int, so comparing values is numeric: 12 is greater than 9, whereas the same
         * values as strings would order "12" before "9".
         */
        public int appver;
        public int campaign;
        public int confirmCurrency;
        public String country;
        public int id;
        public int ipos;
        public String iposmsg;
        public String location;
        public String logo;
        public String logourl;
        /**
         * The only upper-case field name here; it is read and written through getMCC and setMCC.
         */
        public String MCC;
        public String mcopy;
        public String md5check;
        public String merchant;
        public String mpesaTill;
        public int mpesake;
        /**
         * Boxed Boolean rather than boolean, so it can be null as well as true or false. Unboxing
         * a null, as in if (getMultiLogin()), throws NullPointerException;
         * Boolean.TRUE.equals(getMultiLogin()) treats null as false instead.
         */
        public Boolean multiLogin;
        public String mvisaId;
        public String mvisaPan;
        public String name;
        public String partialAuth;
        public int preauth;
        public int rb;
        public String refLbl;
        public int refRequired;
        public String restaurant;
        public int rp;
        public int sh;
        /**
         * smis and topic are typed Object, so their content is whatever was assigned and needs an
         * instanceof check before casting.
         */
        public Object smis;
        /**
         * Date and time are kept as two separate strings and are not parsed, so an invalid value
         * is stored as given.
         */
        public String szdate;
        public String sztime;
        public Object topic;
        public int txrp;
        public String usd;

        public final String getApn() {
            return this.apn;
        }

        public final String getAppurl() {
            return this.appurl;
        }

        public final int getAppver() {
            return this.appver;
        }

        public final int getCampaign() {
            return this.campaign;
        }

        public final int getConfirmCurrency() {
            return this.confirmCurrency;
        }

        public final String getCountry() {
            return this.country;
        }

        public final int getId() {
            return this.id;
        }

        public final int getIpos() {
            return this.ipos;
        }

        public final String getIposmsg() {
            return this.iposmsg;
        }

        public final String getLocation() {
            return this.location;
        }

        public final String getLogo() {
            return this.logo;
        }

        public final String getLogourl() {
            return this.logourl;
        }

        public final String getMCC() {
            return this.MCC;
        }

        public final String getMcopy() {
            return this.mcopy;
        }

        public final String getMd5check() {
            return this.md5check;
        }

        public final String getMerchant() {
            return this.merchant;
        }

        public final String getMpesaTill() {
            return this.mpesaTill;
        }

        public final int getMpesake() {
            return this.mpesake;
        }

        public final Boolean getMultiLogin() {
            return this.multiLogin;
        }

        public final String getMvisaId() {
            return this.mvisaId;
        }

        public final String getMvisaPan() {
            return this.mvisaPan;
        }

        public final String getName() {
            return this.name;
        }

        public final String getPartialAuth() {
            return this.partialAuth;
        }

        public final int getPreauth() {
            return this.preauth;
        }

        public final int getRb() {
            return this.rb;
        }

        public final String getRefLbl() {
            return this.refLbl;
        }

        public final int getRefRequired() {
            return this.refRequired;
        }

        public final String getRestaurant() {
            return this.restaurant;
        }

        public final int getRp() {
            return this.rp;
        }

        public final int getSh() {
            return this.sh;
        }

        public final Object getSmis() {
            return this.smis;
        }

        public final String getSzdate() {
            return this.szdate;
        }

        public final String getSztime() {
            return this.sztime;
        }

        public final Object getTopic() {
            return this.topic;
        }

        public final int getTxrp() {
            return this.txrp;
        }

        public final String getUsd() {
            return this.usd;
        }

        public final void setApn(String apn) {
            this.apn = apn;
        }

        public final void setAppurl(String appurl) {
            this.appurl = appurl;
        }

        public final void setAppver(int appver) {
            this.appver = appver;
        }

        public final void setCampaign(int campaign) {
            this.campaign = campaign;
        }

        public final void setConfirmCurrency(int confirmCurrency) {
            this.confirmCurrency = confirmCurrency;
        }

        public final void setCountry(String country) {
            this.country = country;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final void setIpos(int ipos) {
            this.ipos = ipos;
        }

        public final void setIposmsg(String iposmsg) {
            this.iposmsg = iposmsg;
        }

        public final void setLocation(String location) {
            this.location = location;
        }

        public final void setLogo(String logo) {
            this.logo = logo;
        }

        public final void setLogourl(String logourl) {
            this.logourl = logourl;
        }

        public final void setMCC(String mcc) {
            this.MCC = mcc;
        }

        public final void setMcopy(String mcopy) {
            this.mcopy = mcopy;
        }

        public final void setMd5check(String md5check) {
            this.md5check = md5check;
        }

        public final void setMerchant(String merchant) {
            this.merchant = merchant;
        }

        public final void setMpesaTill(String mpesaTill) {
            this.mpesaTill = mpesaTill;
        }

        public final void setMpesake(int mpesake) {
            this.mpesake = mpesake;
        }

        public final void setMultiLogin(Boolean multiLogin) {
            this.multiLogin = multiLogin;
        }

        public final void setMvisaId(String mvisaId) {
            this.mvisaId = mvisaId;
        }

        public final void setMvisaPan(String mvisaPan) {
            this.mvisaPan = mvisaPan;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setPartialAuth(String partialAuth) {
            this.partialAuth = partialAuth;
        }

        public final void setPreauth(int preauth) {
            this.preauth = preauth;
        }

        public final void setRb(int rb) {
            this.rb = rb;
        }

        public final void setRefLbl(String refLbl) {
            this.refLbl = refLbl;
        }

        public final void setRefRequired(int refRequired) {
            this.refRequired = refRequired;
        }

        public final void setRestaurant(String restaurant) {
            this.restaurant = restaurant;
        }

        public final void setRp(int rp) {
            this.rp = rp;
        }

        public final void setSh(int sh) {
            this.sh = sh;
        }

        public final void setSmis(Object smis) {
            this.smis = smis;
        }

        public final void setSzdate(String szdate) {
            this.szdate = szdate;
        }

        public final void setSztime(String sztime) {
            this.sztime = sztime;
        }

        public final void setTopic(Object topic) {
            this.topic = topic;
        }

        public final void setTxrp(int txrp) {
            this.txrp = txrp;
        }

        public final void setUsd(String usd) {
            this.usd = usd;
        }
    }

    /**
     * Declared inside DataBean, yet a DBean and the Map<String, String> entries of d are unrelated
     * types. Moving a value between them means copying each of the three fields by hand.
     */
    public static final class DBean {
        public String country;
        public String domain;
        public String provider;

        public final String getCountry() {
            return this.country;
        }

        public final String getDomain() {
            return this.domain;
        }

        public final String getProvider() {
            return this.provider;
        }

        public final void setCountry(String country) {
            this.country = country;
        }

        public final void setDomain(String domain) {
            this.domain = domain;
        }

        public final void setProvider(String provider) {
            this.provider = provider;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * object.
     */
    public final List<Map<String, String>> getC() {
        return this.c;
    }

    public final CashierBean getCashier() {
        return this.cashier;
    }

    public final boolean getConnected() {
        return this.connected;
    }

    public final List<Map<String, String>> getD() {
        return this.d;
    }

    public final Object getMsg() {
        return this.msg;
    }

    public final String getMv() {
        return this.mv;
    }

    public final List<Map<String, String>> getTerminalversion() {
        return this.terminalversion;
    }

    public final String getToken() {
        return this.token;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getC.
     */
    public final void setC(List<Map<String, String>> c) {
        this.c = c;
    }

    public final void setCashier(CashierBean cashierBean) {
        this.cashier = cashierBean;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    public final void setD(List<Map<String, String>> d) {
        this.d = d;
    }

    public final void setMsg(Object msg) {
        this.msg = msg;
    }

    public final void setMv(String mv) {
        this.mv = mv;
    }

    public final void setTerminalversion(List<Map<String, String>> terminalversion) {
        this.terminalversion = terminalversion;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
}
