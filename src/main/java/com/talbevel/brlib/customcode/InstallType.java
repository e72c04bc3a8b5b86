package com.talbevel.brlib.customcode;

/**
 * Compares a product and an existing Version over iPieces[0..3], the fourth being the build
 * number.
 */
public class InstallType {

  String sInstallTypeVariable;
  String sInstallType;
  Version vProd, vExis;
  private int iCount;

  public InstallType(Version vProd, Version vExis) {
    this.vProd = vProd;
    this.vExis = vExis;
    this.sInstallTypeVariable = "$INSTALL_TYPE$";
    this.sInstallType = "NONE";
  }

  /**
   * Only the first three pieces count, so versions differing just in build are never an upgrade.
   */
  public boolean isUpgrade() {
    for (iCount = 0; iCount < 3; iCount++) {
      if (vProd.iPieces[iCount] > vExis.iPieces[iCount]) { //Product has a higher version
        return true;
      }
      else if (vProd.iPieces[iCount] < vExis.iPieces[iCount]) { //Existing has a higher version
        return false;
      }
    }

    return false;
  }

  public boolean isNewBuildNumberHigher() {
    //The first three pieces must be equal
    for (iCount = 0; iCount < 3; iCount++) {
      if (vProd.iPieces[iCount] != vExis.iPieces[iCount]) { //If any one of them is not equal, then this check fails
        return false;
      }
    }

    //If the above succeeds, check the build number (piece 4)
    if (vProd.iPieces[3] > vExis.iPieces[3]) {
      return true;
    }
    else {
      return false;
    }

  }

  /**
   * Requires the same first two pieces and a higher third piece in the same hundred: 103 over 101
   * is true, 201 over 103 is false.
   */
  public boolean isCRUpgrade() {
    for (iCount = 0; iCount < 2; iCount++) {
      if (vProd.iPieces[iCount] != vExis.iPieces[iCount]) { //If any one of them is not equal, then isCRUpgrade() fails
        return false;
      }
    }
    //If the above succeeds, the product's third piece must be higher within the same hundred
    if (vProd.iPieces[2] > vExis.iPieces[2]) {
      if ( (vProd.iPieces[2] / 100) == (vExis.iPieces[2] / 100)) {
        return true;
      }
      else {
        return false;
      }
    }
    else
      return false;

  }


  /**
   * Unlike isUpgrade, all four pieces count, so a lower build alone is a downgrade.
   */
  public boolean isDowngrade() {
    for (iCount = 0; iCount < 4; iCount++) {
      if (vProd.iPieces[iCount] < vExis.iPieces[iCount])
        return true; //Product has a lower version
      else if (vProd.iPieces[iCount] > vExis.iPieces[iCount])
        return false; //Existing has a lower version
    }
    return false;
  }

  public boolean isEqual() {
    for (iCount = 0; iCount < 4; iCount++) {
      if (vProd.iPieces[iCount] != vExis.iPieces[iCount])
        return false;
    }

    return true;
  }

  public void show() {
    vProd.show();
    vExis.show();

    if (sInstallType.equals("NONE")) {
      System.out.println(sInstallTypeVariable + " = " + sInstallType + "---> It may be CR_UPGRADE or invalid existing versions");
    }
    else {
      System.out.println(sInstallTypeVariable + " = " + sInstallType);
    }

  }

  public void test() {
    if (isUpgrade())
      System.out.println("Upgrade");
    if (isNewBuildNumberHigher())
      System.out.println("NewBuildNumberHigher");
    if (isDowngrade())
      System.out.println("Downgrade");
    if (isEqual())
      System.out.println("Equal");
  }

}
