package com.norlelio.licm.feature;

/**
 * A licensed feature, known by its id.
 */
public class Feature
{
	private final String id;
	private final String name;

	public Feature(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getId()
	{
		return id;
	}
}
