/*
 * The order a game hands to pay: the payment fields plus the keys that sign it (the game's RSA
 * private key, or "" to take SDK_RSAPRIVATEKEY from the manifest) and encrypt it (the pay server's
 * public key). The keys stay out of the encrypted Payment text.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

import com.dalritra.sdk.upay_inland.base.commonbean.Payment;

public class UserOrder extends Payment {

    private String RSA_PRIVATE = "";
    private String RSA_UPAY_PUBLIC;

    public String getRSA_PRIVATE() {
        return RSA_PRIVATE;
    }

    public void setRSA_PRIVATE(String RSA_PRIVATE) {
        this.RSA_PRIVATE = RSA_PRIVATE;
    }

    public String getRSA_UPAY_PUBLIC() {
        return RSA_UPAY_PUBLIC;
    }

    public void setRSA_UPAY_PUBLIC(String RSA_UPAY_PUBLIC) {
        this.RSA_UPAY_PUBLIC = RSA_UPAY_PUBLIC;
    }
}
