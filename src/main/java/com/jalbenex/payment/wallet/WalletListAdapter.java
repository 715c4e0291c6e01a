/*
 * List adapter over the wallets for the chooser alert; it also carries the alert's click listener
 * so the two are handed over together.
 */
package com.jalbenex.payment.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbenex.payment.model.BalanceInfo;
import com.jalbenex.payment.util.AmountFormatter;

import java.util.ArrayList;

final class WalletListAdapter
  extends ArrayAdapter
{
  final WalletListListener listener;
  
  WalletListAdapter(Context context, ArrayList wallets, WalletListListener listener)
  {
    super(context, android.R.layout.simple_list_item_1, wallets);
    this.listener = listener;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The stock simple_list_item_1 row is a TextView; the base class fills and recycles it, then
    // its text is replaced with name and points, e.g. "MOL Wallet  1,250 MOLPoints".
    TextView row = (TextView)super.getView(position, convertView, parent);
    BalanceInfo wallet = (BalanceInfo)getItem(position);
    row.setText(wallet.getName() + "  " + AmountFormatter.formatPoints(wallet.getBalancePoints()) + " MOLPoints");
    return row;
  }
}
