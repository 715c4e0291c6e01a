/*
 * Shows an alert listing the page's wallets through its adapter; a tap on a row goes to the
 * listener the adapter carries, which makes that wallet the one in use.
 */
package com.jalbenex.payment.wallet;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

final class OtherWalletsClickListener
  implements View.OnClickListener
{
  private final WalletPayPage page;
  private final Context context;
  
  OtherWalletsClickListener(WalletPayPage page, Context context)
  {
    this.page = page;
    this.context = context;
  }
  
  public void onClick(View v)
  {
    new AlertDialog.Builder(this.context).setTitle("Other wallets").setAdapter(this.page.walletAdapter, this.page.walletAdapter.listener).show();
  }
}
