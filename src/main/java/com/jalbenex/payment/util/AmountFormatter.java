/*
 * US-style number text: points get thousands commas (1250 gives "1,250"), amounts get two decimals
 * (12.5 gives "12.50").
 */
package com.jalbenex.payment.util;

import java.util.Locale;

public final class AmountFormatter
{
  public static String formatPoints(long points)
  {
    return String.format(Locale.US, "%,d", points);
  }
  
  public static String formatAmount(double amount)
  {
    return String.format(Locale.US, "%,.2f", amount);
  }
}
