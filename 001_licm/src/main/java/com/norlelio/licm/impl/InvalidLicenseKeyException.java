package com.norlelio.licm.impl;

import com.norlelio.licm.LicenseKeyException;

/**
 * An InvalidLicenseKeyException is thrown when the License Manager has tried
 * but is unable to verify the authenticity of a license, or the General
 * Validation has failed for any reason.
 */
public class InvalidLicenseKeyException extends LicenseKeyException
{
    /**
     * Fixed serialization id; changing it stops instances serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 7909962250496533452L;

    public InvalidLicenseKeyException()
    {
        super();
    }

    public InvalidLicenseKeyException(String message)
    {
        super(message);
    }

    public InvalidLicenseKeyException(Throwable cause)
    {
        super(cause);
    }

    public InvalidLicenseKeyException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
