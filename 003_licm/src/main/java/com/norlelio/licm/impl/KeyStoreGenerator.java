package com.norlelio.licm.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the two key stores that TrueLicenseHelper and MuleLicenseKeyParam open, in the folder
 * named by the only argument, with the JDK's keytool. They stand in for the vendor's own stores;
 * stores that are already there are left as they are.
 */
public final class KeyStoreGenerator
{
    private KeyStoreGenerator()
    {
    }

    public static void main(String[] args) throws Exception
    {
        File publicStore = new File(args[0], TrueLicenseHelper.PUBLIC_KEYSTORE);
        File privateStore = new File(args[0], TrueLicenseHelper.PRIVATE_KEYSTORE);
        if (publicStore.exists())
        {
            return;
        }
        publicStore.getParentFile().mkdirs();
        privateStore.getParentFile().mkdirs();
        File certificate = File.createTempFile("licm", ".cer");
        certificate.delete();

        // The private store signs licences; the public one verifies them and signs the evaluation
        // licence on the spot.
        keytool(privateStore, "-genkeypair", TrueLicenseHelper.ALIAS);
        keytool(privateStore, "-exportcert", TrueLicenseHelper.ALIAS, "-file", certificate.getPath());
        keytool(publicStore, "-importcert", TrueLicenseHelper.ALIAS, "-noprompt", "-file",
                certificate.getPath());
        keytool(publicStore, "-genkeypair", TrueLicenseHelper.EVAL_ALIAS);
        certificate.delete();
    }

    /**
     * Runs keytool with the passwords in its environment; its output, which names the stores'
     * entries, is dropped.
     */
    private static void keytool(File store, String command, String alias, String... options)
        throws Exception
    {
        List<String> line = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/keytool").getPath(), command,
            "-keystore", store.getPath(), "-storetype", "JKS", "-storepass:env", "STORE_PASSWORD",
            "-alias", alias));
        if (command.equals("-genkeypair"))
        {
            // TrueLicense signs with SHA1withDSA.
            line.addAll(Arrays.asList("-keypass:env", "KEY_PASSWORD", "-keyalg", "DSA",
                "-keysize", "1024", "-validity", "3650",
                "-dname", TrueLicenseHelper.getIssuerDetails().getName()));
        }
        line.addAll(Arrays.asList(options));

        ProcessBuilder builder = new ProcessBuilder(line).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD);
        builder.environment().put("STORE_PASSWORD", TrueLicenseHelper.STORE_PASSWORD);
        builder.environment().put("KEY_PASSWORD", TrueLicenseHelper.KEY_PASSWORD);
        if (builder.start().waitFor() != 0)
        {
            throw new IllegalStateException("keytool " + command + " failed");
        }
    }
}
