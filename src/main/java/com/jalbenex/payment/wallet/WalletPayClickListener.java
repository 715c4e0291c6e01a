/*
 * Pay-button handler: hands the wallet at index 0 of the page's list, the one in use, to the
 * callback, then closes the page.
 */
package com.jalbenex.payment.wallet;

import android.view.View;

import com.jalbenex.payment.callback.PayCallback;
import com.jalbenex.payment.model.BalanceInfo;

final class WalletPayClickListener
  implements View.OnClickListener
{
  private final WalletPayPage page;
  private final PayCallback payCallback;
  
  WalletPayClickListener(WalletPayPage page, PayCallback payCallback)
  {
    this.page = page;
    this.payCallback = payCallback;
  }
  
  public void onClick(View v)
  {
    this.payCallback.onPay((BalanceInfo)this.page.wallets.get(0));
    this.page.dismiss();
  }
}
