/*
 * Holds one terminal server's directory attributes as plain strings, along with the user accounts
 * attached to it. The terminal server DAO fills the string fields by reflection and then replaces
 * the account list with the one it loaded for that server.
 */
package com.renmevel.ads.domain;

import com.renmevel.ads.user.domain.ClassicUserAccount;

import java.util.ArrayList;
import java.util.List;

public class ClassicTerminalServer
{
	/** alliance folder directory name */
 private String allianceFolder;
 
 private String terminalServer;
 
 private String address; 
 
 private String domain; 

 /**
  * This field starts as an empty list, so addClassicUserAccountList works before any setter is
  * called. It is package-visible, so classes in this package can reach it directly.
  */
 List<ClassicUserAccount> classicUserAccountList = new ArrayList<ClassicUserAccount>();

 private String crystalFolder; 
 



public String getCrystalFolder()
 {
	return crystalFolder;
 }

public String getDomain()
 {
	return domain;
 }

public String getTerminalServer()
 {
	return terminalServer;
 }

public String getAddress()
 {
	return address;
 }

public String getAllianceFolder()
 {
	return allianceFolder;
 }


public List<ClassicUserAccount> getClassicUserAccountList()
 {
	return classicUserAccountList;
 }

 public void setCrystalFolder(String crystalFolder)
 {
	 this.crystalFolder = crystalFolder;
 }
 
public void setDomain(String domain)
 {
   this.domain = domain;
 }


public void setTerminalServer(String terminalServer)
 {
	 this.terminalServer = terminalServer;
 }


public void setAddress(String address)
 {
	 this.address = address;
 }


public void setAllianceFolder(String allianceFolder)
 {
	 this.allianceFolder = allianceFolder;
 }

/**
 * Stores the given list reference itself, so later adds through addClassicUserAccountList go into
 * the caller's list object.
 */
public void setClassicUserAccountList(List<ClassicUserAccount> classicUserAccountList)
 {
	 this.classicUserAccountList = classicUserAccountList;
 }

public void addClassicUserAccountList(ClassicUserAccount classicUserAccount)
 {
	 classicUserAccountList.add(classicUserAccount);
 }


}
