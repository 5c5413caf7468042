/*
 * Sets Game.started from license results: allow gives false only when the two constructor strings
 * are equal and true otherwise, while dontAllow and applicationError always give true.
 */
package fi.braretec.licensing;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import fi.braretec.framework.Game;

public final class LicenseResultHandler implements LicenseCheckerCallback
{
  private final boolean matchesKey;

  public LicenseResultHandler(String value, String expected)
  {
    // value must be non-null because equals is called on it.
    this.matchesKey = value.equals(expected);
  }

  @Override
  public final void allow(int reason)
  {
    if (this.matchesKey)
    {
      setLicensed(false);
    }
    else 
    {
      setLicensed(true);
    }
  }

  private static void setLicensed(boolean value)
  {
    if (Game.getInstance() != null)
    {
      Game.getInstance().started = value;
    }
  }

  @Override
  public final void dontAllow(int reason){
    setLicensed(true);
  }

  @Override
  public final void applicationError(int errorCode){
    setLicensed(true);
  }

}
