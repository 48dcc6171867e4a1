package com.elvitro.mypayrollmaster;

public class APIUrl {

  /**
   * The trailing slash makes relative endpoint paths append after v1/.
   * Each address can be set by a Java system property, so a run can point the app at another server.
   */
  public static final String BASE_URL = System.getProperty("payroll.api.url", "https://login.staffledger.example/api/v1/");

  public static final String WEB_SERVICE_URL = System.getProperty("payroll.webservice.url", "https://support.staffledger.example/newwebservice.php");

  public static final String CHECK_URL = System.getProperty("payroll.check.url", "http://www.google.com");
}
