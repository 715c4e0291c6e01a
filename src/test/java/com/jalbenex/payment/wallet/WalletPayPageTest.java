/*
 * Robolectric tests for the wallet pay page. Each test shows a page for an account holding the
 * given wallets, looks views up by resource name and checks their text, visibility and state after
 * clicks. The first wallet passed is the one in use, and the pay callback stores the wallet it
 * receives in paid.
 */
package com.jalbenex.payment.wallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.view.*;
import android.widget.*;

import com.jalbenex.payment.model.BalanceInfo;
import com.jalbenex.payment.model.UserAccount;
import com.jalbenex.payment.util.ResourceHelper;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WalletPayPageTest {
  /**
   * RICH covers the 500 required points with 1250; POOR has 100, which is 400 short, and another
   * currency.
   */
  private static final BalanceInfo RICH = new BalanceInfo("MOL Wallet", "PHP", 1250, 12.5, 500);
  private static final BalanceInfo POOR = new BalanceInfo("Gift Wallet", "USD", 100, 1, 500);
  private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
  private BalanceInfo paid;
  private WalletPayPage page;
  
  private void show(BalanceInfo... wallets)
  {
    // A fresh mutable list each time, since choosing a wallet moves it within the list and List.of
    // cannot be changed.
    UserAccount account = new UserAccount("ana", "PHP", 250, new ArrayList(List.of(wallets)));
    this.page = new WalletPayPage(this.host, wallet -> this.paid = wallet, account, "300 gems");
    this.page.show();
  }
  
  private View view(String name)
  {
    // Resolves the id by name at run time; an unknown name makes getIdentifier return 0.
    return this.page.findViewById(ResourceHelper.getViewId(this.host, name));
  }
  
  private String text(String name)
  {
    return ((TextView)view(name)).getText().toString();
  }
  
  private void assertPayable(boolean payable)
  {
    assertEquals(payable, view("mol_wallet_pays").isEnabled());
    // Visibility as numbers, 8 for View.GONE and 0 for View.VISIBLE: mol_is_banlance is hidden
    // exactly when paying is possible.
    assertEquals(payable ? 8 : 0, view("mol_is_banlance").getVisibility());
    int background = ResourceHelper.getDrawableId(this.host, payable ? "mol_btn_bg" : "mol_btn_unable");
    // Checks which drawable resource the pay button's background was created from.
    assertEquals(background, shadowOf(view("mol_wallet_pays").getBackground()).getCreatedFromResId());
  }
  
  @Test
  public void enoughPointsShowTheAccountAndEnablePaying()
  {
    show(RICH);
    assertEquals("(ana)", text("mol_email"));
    assertEquals("300 gems", text("mol_descriptionId"));
    assertEquals("PHP 250.00", text("mol_pay_points"));
    assertEquals("500 MOLPoints", text("mol_you_need_points"));
    // 1250 points and 12.5 money show as 1,250 and 12.50.
    assertEquals("Balance: 1,250 MOLPoints / PHP 12.50", text("mol_balance_state"));
    assertPayable(true);
    // With one wallet there is nothing else to pick, and the button is expected hidden.
    assertEquals(8, view("mol_other_wallets_btn").getVisibility());
  }
  
  @Test
  public void tooFewPointsShowTheShortfallAndDisablePaying()
  {
    show(POOR, RICH);
    // POOR is in use: 500 required minus 100 owned gives 400.
    assertEquals("400 MOLPoints", text("mol_you_own_points"));
    assertPayable(false);
    assertEquals(0, view("mol_other_wallets_btn").getVisibility());
  }
  
  @Test
  public void folderRowShowsAndHidesTheFolderContent()
  {
    show(RICH);
    view("mol_isfolder").performClick();
    assertEquals(0, view("mol_folder_content").getVisibility());
    assertEquals("-", text("mol_point_opertor"));
    // A second click must return to the start: hidden content and a plus sign.
    view("mol_isfolder").performClick();
    assertEquals(8, view("mol_folder_content").getVisibility());
    assertEquals("+", text("mol_point_opertor"));
  }
  
  @Test
  public void chosenWalletBecomesTheWalletInUse()
  {
    show(POOR, RICH);
    view("mol_other_wallets").performClick();
    AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
    // Row 1 is RICH, the second entry of the list when the chooser opened.
    shadowOf(list).clickOnItem(1);
    assertFalse(list.isShowing());
    assertEquals("MOL Wallet", text("mol_money_type"));
    assertEquals("Balance: 1,250 MOLPoints / PHP 12.50", text("mol_balance_state"));
    // After the pick RICH sits at index 0, so the page shows its balance and paying becomes
    // possible.
    assertPayable(true);
  }
  
  @Test
  public void payButtonHandsTheWalletInUseToTheCallback()
  {
    show(RICH);
    view("mol_wallet_pays").performClick();
    // The callback gets the very object passed in, not a copy, and the page closes.
    assertSame(RICH, this.paid);
    assertFalse(this.page.isShowing());
  }
}
