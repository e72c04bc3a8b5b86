// Stand-in for the installer framework's custom code API (the host is not available here).
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception
{
}
