/*
 * Builds a host activity, shows the wallet pay page for an account with two wallets, and walks the
 * dialog's view tree depth-first, printing the text of each visible TextView. Nothing is asserted;
 * the pay callback only prints the paying wallet's name.
 */
package com.jalbenex.payment.wallet;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.jalbenex.payment.model.BalanceInfo;
import com.jalbenex.payment.model.UserAccount;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Example: a host program shows the wallet pay page for an account with two wallets and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class WalletPayPageExample {
  @Test
  public void showPage()
  {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // Wrapped in an ArrayList because List.of cannot change and the chooser reorders the wallets
    // in place.
    ArrayList wallets = new ArrayList(List.of(new BalanceInfo("MOL Wallet", "PHP", 1250, 12.5, 500),
        new BalanceInfo("Gift Wallet", "PHP", 100, 1, 500)));
    UserAccount account = new UserAccount("ana@example.com", "PHP", 250, wallets);
    WalletPayPage page = new WalletPayPage(host, wallet -> System.out.println("paid with " + wallet.getName()), account, "300 gems");
    page.show();
    print(page.getWindow().getDecorView());
  }
  
  private static void print(View view)
  {
    // A hidden view's whole subtree is skipped, e.g. the folder content, which starts hidden.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      System.out.println(((TextView)view).getText());
    }
    // The type check comes first in the loop condition, so a plain view ends the recursion without
    // a cast.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
      print(((ViewGroup)view).getChildAt(i));
    }
  }
}
