/*
 * Immutable record of one wallet: its name, currency code, point balance, money balance and the
 * points a payment needs. There are no setters, so values stay as constructed. The wallet list
 * adapter reads the name and point balance from it.
 */
package com.jalbenex.payment.model;

public class BalanceInfo
{
  private String name;
  private String currencyCode;
  private long balancePoints;
  private double balanceAmount;
  /**
   * Points a payment needs from this wallet; the pay-page tests expect the shortfall as this minus
   * balancePoints, e.g. 500 - 100 = 400.
   */
  private long requiredPoints;
  
  public BalanceInfo(String name, String currencyCode, long balancePoints, double balanceAmount, long requiredPoints)
  {
    this.name = name;
    this.currencyCode = currencyCode;
    this.balancePoints = balancePoints;
    this.balanceAmount = balanceAmount;
    this.requiredPoints = requiredPoints;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getCurrencyCode()
  {
    return this.currencyCode;
  }
  
  public long getBalancePoints()
  {
    return this.balancePoints;
  }
  
  public double getBalanceAmount()
  {
    return this.balanceAmount;
  }
  
  public long getRequiredPoints()
  {
    return this.requiredPoints;
  }
}
