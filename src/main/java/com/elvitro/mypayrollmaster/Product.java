/*
 * Holds a product name and an integer unit price, each with a plain getter and setter.
 */
package com.elvitro.mypayrollmaster;

public class Product {
    private String pName;
    private int uPrice;
    public void setpName(String name){pName=name;}
    public void setuPrice(int price){uPrice=price;}
    public String getpName(){return pName;}
    public int getuPrice(){return uPrice;}

}
