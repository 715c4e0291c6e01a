/*
 * Callback that receives the wallet in use when the user pays.
 */
package com.jalbenex.payment.callback;

import com.jalbenex.payment.model.BalanceInfo;

public abstract interface PayCallback
{
  public abstract void onPay(BalanceInfo wallet);
}
