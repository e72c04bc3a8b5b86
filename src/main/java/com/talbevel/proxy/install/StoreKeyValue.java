package com.talbevel.proxy.install;

/**
 * Holds a key's value and its comment. Both start as empty strings.
 */
class StoreKeyValue
  {
    /**
     * comment value of key in uio
     */
    private String commentValue="";  
    /**
     * string value of key value
     */
    private String keyValue="";

    /**Explicit setter   for comment value */
    public void setCommentValue(String str) { commentValue = str;}

    /**Explicit getter  for comment value */
    public String getCommentValue() { return commentValue;}

     /**Explicit setter  for key value */
    public void setKeyValue(String str) { keyValue = str;}

    /**Explicit getter  for key value */
    public String getKeyValue() { return keyValue;}

  }
