package com.norlelio.licm.util;

import de.schlichtherle.util.ObfuscatedString;

public final class Obfuscator {

	/**
	 * Private so the class cannot be instantiated; main is its only entry point.
	 */
	private Obfuscator() {	
	}
	
	/**
	 * Ignores args, and the output order matches the order of the calls below.
	 */
	public static void main(String[] args)  {
		
		System.out.println("license.lic -->" + ObfuscatedString.obfuscate("license.lic"));
		System.out.println("ExampleVendor Enterprise Edition -->" + ObfuscatedString.obfuscate("ExampleVendor Enterprise Edition"));
		System.out.println("ExampleVendor Inc. -->" + ObfuscatedString.obfuscate("ExampleVendor Inc."));
		System.out.println("ExampleVendor -->" + ObfuscatedString.obfuscate("ExampleVendor"));
		System.out.println("CA -->" + ObfuscatedString.obfuscate("CA"));
		System.out.println("US -->" + ObfuscatedString.obfuscate("US"));
		System.out.println("/conf/licenseKeyStore -->" + ObfuscatedString.obfuscate("/conf/licenseKeyStore"));
		System.out.println("/conf/privateLicenseKeyStore -->" + ObfuscatedString.obfuscate("/conf/privateLicenseKeyStore"));	
		System.out.println("/licenseKeyStore -->" + ObfuscatedString.obfuscate("/licenseKeyStore"));
		System.out.println("/privateLicenseKeyStore -->" + ObfuscatedString.obfuscate("/privateLicenseKeyStore"));	
		System.out.println("mule-ee -->" + ObfuscatedString.obfuscate("mule-ee"));	
		System.out.println("PASSWORD_PLACEHOLDER -->" + ObfuscatedString.obfuscate("PASSWORD_PLACEHOLDER"));
		System.out.println(".lic-mule -->" + ObfuscatedString.obfuscate(".lic-mule"));
		System.out.println("mule_evaluation -->" + ObfuscatedString.obfuscate("mule_evaluation"));	
		
	}
}
