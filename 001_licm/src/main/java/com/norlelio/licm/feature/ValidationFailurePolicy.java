package com.norlelio.licm.feature;

/**
 * Exactly three instances exist, because the constructor is private, so policies can be compared
 * with ==.
 */
public class ValidationFailurePolicy
{
	public static final ValidationFailurePolicy SHUTDOWN = new ValidationFailurePolicy("SHUTDOWN"); 
	public static final ValidationFailurePolicy DISABLE_FEATURE = new ValidationFailurePolicy("DISABLE_FEATURE");
	public static final ValidationFailurePolicy CONTINUE = new ValidationFailurePolicy("CONTINUE");
	
	private final String policy;
	
	private ValidationFailurePolicy(String policy)
	{
		this.policy = policy;
	}
	
	public String toString()
	{
		return this.policy;
	}
}
