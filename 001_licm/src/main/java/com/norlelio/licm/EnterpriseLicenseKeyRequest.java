package com.norlelio.licm;

/**
 * License request contains the sub set of elements within a license.
 */
public interface EnterpriseLicenseKeyRequest extends EnterpriseLicense
{
	/**
	 * Get the product type. Different implementations of a license themselves
	 * can define the supported product types.
	 */
	public String getProduct();

	/**
	 * Set the product type. Different implementations of a license
	 * themselves can define the supported types.
	 */
	public void setProduct(String product);
}
