/*
 * Holds a user's name, currency code, amount and the list of wallets, and treats the first wallet
 * of that list as the one in use.
 */
package com.jalbenex.payment.model;

import java.util.ArrayList;

public class UserAccount
{
  private String userName;
  private String currencyCode;
  private double amount;
  /**
   * Raw list kept by reference: getWallets returns this same object, not a copy, so anyone who
   * reorders it changes what getBalanceInfo returns.
   */
  private ArrayList wallets;
  
  public UserAccount(String userName, String currencyCode, double amount, ArrayList wallets)
  {
    this.userName = userName;
    this.currencyCode = currencyCode;
    this.amount = amount;
    this.wallets = wallets;
  }
  
  public String getUserName()
  {
    return this.userName;
  }
  
  public ArrayList getWallets()
  {
    return this.wallets;
  }
  
  /** The wallet in use is the first of the wallets; null when there is none. */
  public BalanceInfo getBalanceInfo()
  {
    return this.wallets.isEmpty() ? null : (BalanceInfo)this.wallets.get(0);
  }
  
  public String getCurrencyCode()
  {
    return this.currencyCode;
  }
  
  public double getAmount()
  {
    return this.amount;
  }
}
