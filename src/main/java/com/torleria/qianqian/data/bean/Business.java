/*
 * Holds two int values, merchant and annualFee, which the only constructor requires together;
 * after that, either one can change through its setter or its public field.
 */
package com.torleria.qianqian.data.bean;

public class Business {
    public int merchant;
    public int annualFee;

    public Business(int merchant, int annualFee) {
        super();
        this.merchant = merchant;
        this.annualFee = annualFee;
    }

    public int getAnnualFee() {
        return annualFee;
    }

    public int getMerchant() {
        return merchant;
    }

    public void setAnnualFee(int annualFee) {
        this.annualFee = annualFee;
    }

    public void setMerchant(int merchant) {
        this.merchant = merchant;
    }
}
