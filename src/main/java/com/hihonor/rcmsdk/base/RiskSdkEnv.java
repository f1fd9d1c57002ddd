/*
 * Deployment targets; ScasCheckClient.getHostUrl maps each one to a host string resource.
 */
package com.hihonor.rcmsdk.base;

public enum RiskSdkEnv {
  DEV_ENV, TEST_ENV, OS_TEST_ENV, CN_PROD_ENV, EU_PROD_ENV, AP_PROD_ENV, RU_PROD_ENV;
}
