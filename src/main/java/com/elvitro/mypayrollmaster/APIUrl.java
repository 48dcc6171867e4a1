package com.elvitro.mypayrollmaster;

public class APIUrl {

  /**
   * The trailing slash makes relative endpoint paths append after v1/.
   */
  public static final String BASE_URL = "https://login.staffledger.example/api/v1/";
}
