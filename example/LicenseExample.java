import com.norlelio.licm.EnterpriseLicenseKey;
import com.norlelio.licm.EnterpriseLicenseKeyRequest;
import com.norlelio.licm.LicenseManagementFactory;
import com.norlelio.licm.LicenseManager;
import com.norlelio.licm.feature.Feature;
import com.norlelio.licm.feature.FeatureValidator;

import de.schlichtherle.license.LicenseContentException;

import java.util.Date;

/**
 * The library's jobs from the command line:
 *   create licence-file name company email telephone country [feature ...]
 *   validate [feature ...]
 *   uninstall
 */
public class LicenseExample
{
    public static void main(String[] args)
    {
        try
        {
            run(args);
        }
        catch (Exception e)
        {
            // the exception alone: its causes may quote the licence's subject
            System.out.println(e);
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception
    {
        LicenseManagementFactory factory = LicenseManagementFactory.getInstance();
        LicenseManager manager = factory.createLicenseManager(LicenseManagementFactory.MULE_EE);

        if (args[0].equals("create"))
        {
            EnterpriseLicenseKeyRequest request =
                factory.createLicenseRequest(LicenseManagementFactory.MULE_EE);
            request.setLicenseKeyFile(args[1]);
            request.setContactName(args[2]);
            request.setContactCompany(args[3]);
            request.setContactEmailAddress(args[4]);
            request.setContactTelephone(args[5]);
            request.setContactCountry(args[6]);
            // valid for a year
            request.setExpirationDate(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
            for (int i = 7; i < args.length; i++)
            {
                request.setFeature(new Feature(args[i], args[i]));
            }
            EnterpriseLicenseKey key = manager.create(request);
            manager.install(key);
            System.out.println(key);
        }
        else if (args[0].equals("validate"))
        {
            EnterpriseLicenseKey key = manager.validate(LicenseManagementFactory.MULE_EE);
            System.out.println(key);
            for (int i = 1; i < args.length; i++)
            {
                try
                {
                    new FeatureValidator(new Feature(args[i], args[i])).validate(key);
                    System.out.println(args[i] + ": permitted");
                }
                catch (LicenseContentException e)
                {
                    System.out.println(args[i] + ": " + e.getMessage());
                }
            }
        }
        else if (args[0].equals("uninstall"))
        {
            manager.unInstall();
        }
    }
}
