/*
 * Builds a wallet payment screen from an inflated layout and fills it from a UserAccount and its
 * BalanceInfo. Each child view is looked up by its resource name at runtime through
 * ResourceHelper. The constructor sets the labels and decides whether the other-wallets row is
 * shown. It then attaches listener objects that receive this page, which is why several fields are
 * package-private. When balance info exists, updateBalanceViews compares required and held points
 * to enable or disable the pay button, and the wallet list adapter is created.
 */
package com.jalbenex.payment.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbenex.payment.model.BalanceInfo;
import com.jalbenex.payment.model.UserAccount;
import com.jalbenex.payment.callback.PayCallback;
import com.jalbenex.payment.util.AmountFormatter;
import com.jalbenex.payment.util.ResourceHelper;

import java.util.ArrayList;

public final class WalletPayPage
  extends BaseWalletPage
{
  int selectedIndex;
  private UserAccount user;
  ArrayList wallets;
  private String description;
  private BalanceInfo balanceInfo;
  private LayoutInflater inflater;
  private View view;
  private RelativeLayout folderLayout;
  LinearLayout folderContent;
  ImageButton folderImage;
  private TextView otherWalletsText;
  private TextView pointsText;
  private TextView emailText;
  private Button walletPayButton;
  private TextView descriptionText;
  private TextView needPointsText;
  private TextView ownPointsText;
  private RelativeLayout otherWalletsLayout;
  private LinearLayout balanceLayout;
  private TextView balanceStateText;
  TextView pointOperatorText;
  private TextView moneyTypeText;
  WalletListAdapter walletAdapter;
  
  public WalletPayPage(Context context, PayCallback payCallback, UserAccount account, String description)
  {
    super(context, payCallback);
    // This empty list is replaced as soon as the account's wallets are read below.
    this.wallets = new ArrayList();
    this.inflater = LayoutInflater.from(context);
    this.user = account;
    this.description = description;
    
    // Inflated with no parent; setContentView attaches the view after every child has been found.
    this.view = this.inflater.inflate(ResourceHelper.getLayoutId(context, "mol_wall_pay"), null);
    // Views are found by string name, so each name here must match an id in the inflated layout.
    this.folderLayout = this.view.findViewById(ResourceHelper.getViewId(context, "mol_isfolder"));
    this.folderContent = this.view.findViewById(ResourceHelper.getViewId(context, "mol_folder_content"));
    this.folderImage = this.view.findViewById(ResourceHelper.getViewId(context, "mol_folder_image"));
    this.otherWalletsText = this.view.findViewById(ResourceHelper.getViewId(context, "mol_other_wallets"));
    this.pointsText = this.view.findViewById(ResourceHelper.getViewId(context, "mol_pay_points"));
    this.emailText = this.view.findViewById(ResourceHelper.getViewId(context, "mol_email"));
    this.walletPayButton = this.view.findViewById(ResourceHelper.getViewId(context, "mol_wallet_pays"));
    this.descriptionText = this.view.findViewById(ResourceHelper.getViewId(context, "mol_descriptionId"));
    this.needPointsText = this.view.findViewById(ResourceHelper.getViewId(context, "mol_you_need_points"));
    this.ownPointsText = this.view.findViewById(ResourceHelper.getViewId(context, "mol_you_own_points"));
    this.otherWalletsLayout = this.view.findViewById(ResourceHelper.getViewId(context, "mol_other_wallets_btn"));
    this.balanceLayout = this.view.findViewById(ResourceHelper.getViewId(context, "mol_is_banlance"));
    this.balanceStateText = this.view.findViewById(ResourceHelper.getViewId(context, "mol_balance_state"));
    this.pointOperatorText = this.view.findViewById(ResourceHelper.getViewId(context, "mol_point_opertor"));
    this.moneyTypeText = this.view.findViewById(ResourceHelper.getViewId(context, "mol_money_type"));
    
    setContentView(this.view);
    
    // The user and description fields must be set before this point, because the labels read them.
    this.wallets = this.user.getWallets();
    this.emailText.setText("(" + this.user.getUserName() + ")");
    this.descriptionText.setText(this.description);
    
    this.balanceInfo = this.user.getBalanceInfo();
    // The other-wallets row appears only for two or more wallets, for example two shows it and one
    // hides it; the list returned by the account must not be null.
    if (this.wallets.size() > 1) {
      this.otherWalletsLayout.setVisibility(View.VISIBLE);
    } else {
      this.otherWalletsLayout.setVisibility(View.GONE);
    }
    // With no balance info, the balance views keep their layout defaults and walletAdapter stays
    // null.
    if (this.balanceInfo != null)
    {
      updateBalanceViews(context);
      
      WalletListListener listener = new WalletListListener(this, context);
      this.walletAdapter = new WalletListAdapter(context, this.wallets, listener);
    }
    this.folderLayout.setOnClickListener(new FolderToggleListener(this, context));
    this.walletPayButton.setOnClickListener(new WalletPayClickListener(this, payCallback));
    
    this.otherWalletsText.setOnClickListener(new OtherWalletsClickListener(this, context));
  }
  
  /**
   * Repeats the constructor's label and visibility setup, but leaves the balance views, pay button
   * and adapter untouched.
   */
  private void refreshWallets()
  {
    this.wallets = this.user.getWallets();
    this.emailText.setText("(" + this.user.getUserName() + ")");
    this.descriptionText.setText(this.description);
    this.balanceInfo = this.user.getBalanceInfo();
    if (this.wallets.size() > 1) {
      this.otherWalletsLayout.setVisibility(View.VISIBLE);
    } else {
      this.otherWalletsLayout.setVisibility(View.GONE);
    }
  }
  
  /**
   * Re-reads balance info and wallets from the account before drawing. It reads getBalanceInfo()
   * again for the name, so it needs non-null balance info; the constructor calls it only after
   * that check.
   */
  final void updateBalanceViews(Context context)
  {
    this.balanceInfo = this.user.getBalanceInfo();
    this.wallets = this.user.getWallets();
    this.moneyTypeText.setText(this.user.getBalanceInfo().getName());
    // Shows the account's own currency code and amount, which may differ from the balance currency
    // used on the balance line below.
    this.pointsText.setText(this.user.getCurrencyCode() + " " + AmountFormatter.formatAmount(this.user.getAmount()));
    this.emailText.setText("(" + this.user.getUserName() + ")");
    this.descriptionText.setText(this.description);
    
    this.needPointsText.setText(AmountFormatter.formatPoints(this.balanceInfo.getRequiredPoints()) + " MOLPoints");
    // Not enough points: show the missing amount and disable paying
    if (this.balanceInfo.getRequiredPoints() - this.balanceInfo.getBalancePoints() > 0L)
    {
      // Example: required 500 and balance 320 give 180 shown as missing, the shortfall panel shown
      // and the button disabled with the unable background.
      this.ownPointsText.setText(AmountFormatter.formatPoints(this.balanceInfo.getRequiredPoints() - this.balanceInfo.getBalancePoints()) + " MOLPoints");
      this.balanceLayout.setVisibility(View.VISIBLE);
      this.walletPayButton.setEnabled(false);
      this.walletPayButton.setBackgroundResource(ResourceHelper.getDrawableId(context, "mol_btn_unable"));
    }
    else
    {
      // When the balance covers the requirement, such as 500 required and 500 held, the difference
      // 0 is not above zero, so the button is re-enabled.
      this.ownPointsText.setText("0 MOLPoints");
      this.balanceLayout.setVisibility(View.GONE);
      this.walletPayButton.setEnabled(true);
      this.walletPayButton.setBackgroundResource(ResourceHelper.getDrawableId(context, "mol_btn_bg"));
    }
    // Combines the balance in points with the balance's own currency code and amount in one line.
    this.balanceStateText.setText("Balance: " + AmountFormatter.formatPoints(this.balanceInfo.getBalancePoints()) + " MOLPoints / " + this.balanceInfo.getCurrencyCode() + " " + AmountFormatter.formatAmount(this.balanceInfo.getBalanceAmount()));
  }
}
