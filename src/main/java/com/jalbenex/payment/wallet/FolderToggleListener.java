/*
 * Click handler that opens or closes the pay page's folder section, switching its visibility,
 * folder icon and plus or minus sign together.
 */
package com.jalbenex.payment.wallet;

import android.content.Context;
import android.view.View;

import com.jalbenex.payment.util.ResourceHelper;

final class FolderToggleListener
  implements View.OnClickListener
{
  private final WalletPayPage page;
  private final Context context;
  
  FolderToggleListener(WalletPayPage page, Context context)
  {
    this.page = page;
    this.context = context;
  }
  
  public void onClick(View v)
  {
    // Any state but VISIBLE, whether GONE or INVISIBLE, counts as closed, so the click opens it.
    boolean open = this.page.folderContent.getVisibility() != View.VISIBLE;
    this.page.folderContent.setVisibility(open ? View.VISIBLE : View.GONE);
    this.page.folderImage.setImageResource(ResourceHelper.getDrawableId(this.context, open ? "mol_folder_open" : "mol_folder_close"));
    this.page.pointOperatorText.setText(open ? "-" : "+");
  }
}
