package com.elvitro.mypayrollmaster;

/**
 * Holds a name and a whole-number unit price, with no checks on either.
 */
public class Product {
    private String pName;
    private int uPrice;
    public void setpName(String stru){pName=stru;}
    public void setuPrice(int stru){uPrice=stru;}
    public String getpName(){return pName;}
    public int getuPrice(){return uPrice;}

}
