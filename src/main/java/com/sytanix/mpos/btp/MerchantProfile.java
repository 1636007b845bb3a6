/*
 * Plain field holder for a merchant profile: identifiers, location and name strings, plus
 * confirmCurrency, mpesake and refRequired held as ints.
 */
package com.sytanix.mpos.btp;

public class MerchantProfile {
    public String MCC;
    public String campaign;
    public String city;
    public int confirmCurrency;
    public String country;

    public int id;
    public String location;
    public String merchant;
    public String mvisaId;
    public String mvisaPan;
    public String name;
    public String partialAuth;
    public String restaurant;
    public int rp;
    public int mpesake;
    public String smis;
    public String topic;
    public String usd;
    public int refRequired;
}
