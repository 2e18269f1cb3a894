// Stand-in for the Protection! licensing library's RemoteLicensingServer: only the members the license module calls.
package com.jp.protection.pub.pro.lserver.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface RemoteLicensingServer extends Remote
{
	RemoteLicensingService createLicensingService( Map attributes ) throws RemoteException;
}
