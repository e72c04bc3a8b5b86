package com.talbevel.brlib.customcode;

/**
 * Determines what type of WebLogic install it is.
 *
 * Determines if install is Install, Upgrade, Reinstall, Downgrade
 */

public class WebLogicInstallType
{
	Version vProd;
	Version vExis;
	private int iCount;
	String sInstallTypeVariable;
	String sWebLogicInstallType;
	
	/**
	 * vp is the product version and vx the existing one. sWebLogicInstallType starts as "ERROR",
	 * and nothing in this class changes it.
	 */
	public WebLogicInstallType(Version vp, Version vx)
	{
		vProd = vp;
		vExis = vx;
		sInstallTypeVariable = "$WEBLOGIC_INSTALL_TYPE$";
		sWebLogicInstallType = "ERROR";
	}

    /**
	 * Determines if the Product Version is an Upgrade vs. the existing version of 
	 * WebLogic.
	 *
	 * @return true if product is ugprade to existing WebLogic.	
	 */
	public boolean isUpgrade()
	{
		for(iCount=0; iCount<3; iCount++)
		{
			if (vProd.iPieces[iCount] > vExis.iPieces[iCount])
				return true;
			else
			if (vProd.iPieces[iCount] < vExis.iPieces[iCount])
				return false;
		}
		return false;
	}

    /**
	 * Determines if the Product Version is a higher patch level vs. the existing version of 
	 * WebLogic.
	 *
	 * @return true if product is higher patch level to existing WebLogic.	
	 */	
	public boolean isPatchLevelHigher()
	{
		for(iCount=0; iCount<3; iCount++)
			if (vProd.iPieces[iCount] != vExis.iPieces[iCount])
				return false;
		if (vProd.iPieces[3] > vExis.iPieces[3])
			return true;
		
		return false;
	}
	
    /**
	 * Determines if the Product Version is a service level upgrade vs. the existing version of 
	 * WebLogic.
	 *
	 * @return true if product is service level upgrade to existing WebLogic.	
	 */		
	public boolean isServiceLevelUpgrade()
	{
		for(iCount=0; iCount<2; iCount++)
		{
			if (vProd.iPieces[iCount] != vExis.iPieces[iCount])
				return false;
		}
		
		if (vProd.iPieces[2] > vExis.iPieces[2])
		{
			// The third pieces must share the same hundreds. For example, 105 against 101 gives
			// true, but 201 against 199 gives false.
			if (vProd.iPieces[2]/100 == vExis.iPieces[2]/100)
				return true;
		}
		
		return false;
	}

    /**
	 * Determines if the Product Version is a downgrade vs. the existing version of 
	 * WebLogic.
	 *
	 * @return true if product is downgrade to existing WebLogic.	
	 */
	public boolean isDowngrade()
	{
		// All four pieces count, so a lower build alone is a downgrade, unlike isUpgrade.
		for(iCount=0; iCount<4; iCount++)
		{
			if (vProd.iPieces[iCount] < vExis.iPieces[iCount])
				return true;
			else
			if (vProd.iPieces[iCount] > vExis.iPieces[iCount])
				return false;
		}
		return false;
	}

    /**
	 * Determines if the Product Version is equal to the existing version of 
	 * WebLogic.
	 *
	 * @return true if product Version is equal to existing WebLogic.	
	 */	
	public boolean isEqual()
	{
		for(iCount=0; iCount<4; iCount++)
			if (vProd.iPieces[iCount] != vExis.iPieces[iCount])
				return false;

		return true;
	}

	public void show()
	{
		vProd.show();
		vExis.show();
		System.out.println(sInstallTypeVariable + " = " + sWebLogicInstallType);
	}

	public void test()
	{
		if (isUpgrade())
			System.out.println("Upgrade");

		if (isPatchLevelHigher())
			System.out.println("PatchLevelHigher");

		if (isDowngrade())
			System.out.println("Downgrade");

		if (isEqual())
			System.out.println("Equal");
	}
}
