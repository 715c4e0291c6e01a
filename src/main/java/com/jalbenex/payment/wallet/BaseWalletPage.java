/*
 * Dialog base that keeps the payment callback where same-package subclasses and listeners can
 * reach it.
 */
package com.jalbenex.payment.wallet;

import android.app.Dialog;
import android.content.Context;

import com.jalbenex.payment.callback.PayCallback;

public class BaseWalletPage
  extends Dialog
{
  final PayCallback payCallback;
  
  public BaseWalletPage(Context context, PayCallback payCallback)
  {
    super(context);
    this.payCallback = payCallback;
  }
}
