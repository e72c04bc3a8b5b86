/*
 * Parses a dotted version string into up to four integers, kept both in the iPieces array and in
 * named public fields that other custom actions read. The constructor does all the parsing, and
 * show prints the raw string beside the four pieces.
 */
package com.talbevel.brlib.customcode;

/**
 * Version Management Class
 *
 * Objects of the class are used as properties or in other Custom Code Actions.
 */

public class Version
{
    int[] iPieces = { 0,0,0,0 };
    public String sVersion;
    public int iMajor;
    public int iMinor;
    public int iSPQMR;
    public int iBuild;

    public Version(String sv) 
    {
        // Null or empty input returns at once, leaving sVersion null and every piece zero.
        if( null == sv || "".equals(sv) )
        {
            return;
        }
        sv = sv.trim();
        sVersion = sv;

        String sep = new String(".");
        int index = 0;
        int pos = 0;
        int i;
        int next = sv.indexOf(sep, pos);
        // At most three dots are consumed here, and the text after the last one used becomes the
        // final piece, so "10.2.3" gives 10,2,3,0, while "1.2.3.4.5" throws NumberFormatException
        // on "4.5".
        for( i = 0; next != -1 && i < 3; i++ )
        {
            int iPiece = Integer.parseInt(sv.substring(pos, next));
            iPieces[i] = iPiece;
            pos=next+1;
            next = sv.indexOf(sep, pos);
        }
        iPieces[i] = Integer.parseInt(sv.substring(pos));

        iMajor = iPieces[0];
        iMinor = iPieces[1];
        iSPQMR = iPieces[2];
        iBuild = iPieces[3];

    }

    public void show(){
        System.out.println("String: " + sVersion + "  Pieces: " + iPieces[0] + "," + iPieces[1] + "," + iPieces[2] + "," + iPieces[3] );
    }
}
