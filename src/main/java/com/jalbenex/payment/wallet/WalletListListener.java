package com.jalbenex.payment.wallet;

import android.content.Context;
import android.content.DialogInterface;

final class WalletListListener
  implements DialogInterface.OnClickListener
{
  private final WalletPayPage page;
  private final Context context;
  
  WalletListListener(WalletPayPage page, Context context)
  {
    this.page = page;
    this.context = context;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.page.selectedIndex = which;
    // The account's wallet in use is the first of the list that it shares with the page
    this.page.wallets.add(0, this.page.wallets.remove(which));
    dialog.dismiss();
    this.page.updateBalanceViews(this.context);
  }
}
