package com.norlelio.licm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ObfuscatorTest
{
    @Test
    public void printsAnObfuscatedExpressionForEachString() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try
        {
            Obfuscator.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }

        String[] lines = printed.toString("UTF-8").split("\n");
        assertEquals(14, lines.length);
        for (int i = 0; i < lines.length; i++)
        {
            assertTrue(lines[i].matches(".+ -->new ObfuscatedString\\(new long\\[\\] \\{.+\\}\\)\\.toString\\(\\).*"));
        }
    }
}
