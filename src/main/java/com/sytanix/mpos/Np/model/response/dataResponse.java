/*
 * Holds a session data block as plain mutable beans: the token, a connection flag, a CashierBean
 * and three lists. d is typed as a list of DBean, so its entries are read through getters instead
 * of by map key. c, msg and terminalversion stay loosely typed, so their content is whatever was
 * assigned and callers must check it before use. Every field is public and no method validates or
 * converts anything; each getter returns the stored reference and each setter stores its argument,
 * null included.
 */
package com.sytanix.mpos.Np.model.response;

import java.util.List;

/**
 * Same field layout as LoginResponse.DataBean, but the nested CashierBean and DBean are separate
 * classes. Objects of one cannot be passed where the other is expected.
 */
public final class dataResponse {
    /**
     * Typed Object where LoginResponse.DataBean uses List<Map<String, String>>, so passing it to
     * that class's setC needs a cast. The cast is unchecked because of erasure, so a mismatch
     * throws ClassCastException only later, when an element is used as a map.
     */
    public Object c;
    public CashierBean cashier;
    public boolean connected;
    /**
     * Typed list, so getD().get(0).getDomain() works directly, though on an empty list get(0)
     * throws IndexOutOfBoundsException. Moving it into LoginResponse.DataBean.d needs one
     * Map<String, String> built per DBean: two DBeans give a list of two maps, each with three
     * entries.
     */
    public List<DBean> d;
    public Object msg;
    public String mv;
    /**
     * Wildcard element type, so elements read back only as Object and nothing except null can be
     * added through this reference.
     */
    public List<?> terminalversion;
    /**
     * Null until set; copying it to LoginResponse.DataBean.setToken needs no conversion, since
     * both are String.
     */
    public String token;

    /**
     * Mirrors LoginResponse.DataBean.CashierBean, except that the code field is named mCC and
     * multiLogin is a String rather than a Boolean.
     */
    public static final class CashierBean {
        public String apn;
        public String appurl;
        /**
         * Int fields such as this one default to 0, and String and Object fields to null. A field
         * never set therefore copies across to LoginResponse.DataBean.CashierBean as 0 or null and
         * cannot be told apart from a real 0 or null.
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
         * Its accessors keep the names getMCC and setMCC, the same as in
         * LoginResponse.DataBean.CashierBean, so code that uses only those methods compiles
         * against either class.
         */
        public String mCC;
        public String mcopy;
        public String md5check;
        public String merchant;
        public String mpesaTill;
        public int mpesake;
        /**
         * A String here, so copying it into LoginResponse.DataBean.CashierBean needs an explicit
         * conversion. Boolean.valueOf returns true only for "true" in any letter case, and false
         * for anything else, including null.
         */
        public String multiLogin;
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
         * smis and topic are Object in both CashierBean classes, so copying them across is a plain
         * reference assignment with no cast, and both copies then share one object.
         */
        public Object smis;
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
            return this.mCC;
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

        /**
         * Returns the raw text unchanged, so code written against the Boolean getter of
         * LoginResponse.DataBean.CashierBean does not compile against this one without a
         * conversion.
         */
        public final String getMultiLogin() {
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

        /**
         * The parameter shares the field's name, so this. is what makes the assignment reach the
         * field; without it the parameter would be assigned to itself. The same holds for every
         * setter in this file.
         */
        public final void setMCC(String mCC) {
            this.mCC = mCC;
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

        public final void setMultiLogin(String multiLogin) {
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
     * A separate class from LoginResponse.DataBean.DBean even though the fields match, so values must
     * be copied across, not assigned.
     */
    public static final class DBean {
        /**
         * Each field is null until set, so a DBean built from partial data keeps null in the
         * missing fields, and getDomain then returns null rather than an empty string.
         */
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
     * Returns the stored reference as Object, so even reading it as a list needs an instanceof
     * List check first.
     */
    public final Object getC() {
        return this.c;
    }

    public final CashierBean getCashier() {
        return this.cashier;
    }

    public final boolean getConnected() {
        return this.connected;
    }

    /**
     * Returns the stored list itself, so add or remove on the result changes this object's d.
     */
    public final List<DBean> getD() {
        return this.d;
    }

    public final Object getMsg() {
        return this.msg;
    }

    public final String getMv() {
        return this.mv;
    }

    public final List<?> getTerminalversion() {
        return this.terminalversion;
    }

    public final String getToken() {
        return this.token;
    }

    /**
     * Accepts any object, including a String or a Map, since nothing narrows the type.
     */
    public final void setC(Object c) {
        this.c = c;
    }

    public final void setCashier(CashierBean cashierBean) {
        this.cashier = cashierBean;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes the caller makes show
     * through getD.
     */
    public final void setD(List<DBean> d) {
        this.d = d;
    }

    public final void setMsg(Object msg) {
        this.msg = msg;
    }

    public final void setMv(String mv) {
        this.mv = mv;
    }

    /**
     * Takes a list of any element type; that element type is not recorded, so getTerminalversion
     * cannot restore it.
     */
    public final void setTerminalversion(List<?> terminalversion) {
        this.terminalversion = terminalversion;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
